/*
 * onCreate reads shop, tax-display, printer, currency, user and logo settings from the local
 * posystem database into fields that every print path then shares. The keypad compares the typed
 * amount with the amount due to decide which buttons show. A confirm press adds a payment entry
 * and picks a transport from barport and barip: USBAdapter for port 99919, a Bluetooth RFCOMM
 * socket when the address contains ':', otherwise a TCP socket. Each transport builds its text
 * from the table's KITCHEN rows before SaveTicket copies those rows into the receipt, sales and
 * stock tables and deletes them, so building must come before saving. The table's remaining rows
 * are then deleted, SendOrder and the SendData upload run, and Sales_Mobile starts. Print,
 * Print_Ticket2 and Print_TicketBluethooth2 print the same layout without saving or clearing
 * anything.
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
import java.util.Map;
import java.util.UUID;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.Normalizer;
import java.text.DateFormat;
import java.util.Date;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment dialog for splitting a mobile order: a numeric keypad enters the amount paid, and at
 * creation it loads shop, tax and printer settings and prepares USB or Bluetooth printing for the
 * bar printer.
 *
 * Payment dialog for the mobile split flow: digit keys build the tendered amount, the change is
 * shown against the total, and a confirm button prints the ticket by USB, Bluetooth or network,
 * then clears the table's pending rows and reopens Sales_Mobile.
 *
 * Dialog that closes a split bill on mobile. It saves the ticket, prints it over USB, network or
 * Bluetooth, clears the table's working rows and then returns to Sales_Mobile.
 */
public class Split_Valide_Mobile  extends Dialog implements android.view.View.OnClickListener {
   //Variables
   public Activity c;
   public Dialog d;
   /**
    * Set by SendData.postData to each Mobile in turn while it turns the saved items into JSON
    * records.
    */
   public  Mobile element;
   /**
    * Keypad and action buttons, all bound in onCreate. valide and valide_paiement_smal both
    * confirm the payment; the big one prints the full ticket and the small one a short ticket.
    * splite is shown only while the typed amount is below the amount due.
    */
   public Button valide, Cancel,clear,b0,b2,b3,
    b1, b4, b5, b6,b7,b8,b9,dzero,dote,valide_paiement_smal,splite;
   /**
    * amount holds the tendered amount typed on the keypad. change shows amount minus the amount
    * due, formatted by formatter, and its text is printed under each cash payment line when it is
    * not empty.
    */
   public EditText amount,change;
   /**
    * Holds the amount due. Every key press parses its text after replacing ',' with '.', and the
    * printed payment line parses the stored copy, so it must contain a plain number such as
    * "25,50" or "25.50" or parseDouble throws.
    */
   public TextView total_paiements;
   /**
    * Built in onCreate after Settings has set money, with US symbols, so amounts print with '.' as
    * the decimal separator whatever the device locale is.
    */
   public DecimalFormat formatter;
   private SQLiteDatabase mydb;
   /**
    * Alias to one entry of Paiement_method: key "1" holds the amount string and key "2" the method
    * name. Each loop over the list reassigns it, so after a loop it points at the last entry,
    * while SendData reads entry 0 for a single payment.
    */
   public Map<String,String> Paiement_methods;
   /**
    * Active user name from ACTIVEUSER; written into RECIEPT.USERS, the receipt upload and the
    * Sales_Mobile intent.
    */
   private String User;
   private   Cursor cursor;
    /**
     * Optional customer note. GetShop reads it once during onCreate and puts it in front of
     * your_message, so it must be set before the dialog is shown for it to reach the ticket.
     */
    public String Message_Note="";
    /**
     * Request code for the BLUETOOTH_CONNECT runtime request that onCreate makes on c.
     */
    public int RESULTBLT_PERMISSION = 5;
    /**
     * Copy of the last value getOrderNum returned; updated on every call.
     */
    private int Ticket_ID = 0;
    /**
     * Name cut-off length, concatenated into the item queries as text; PrinterWidth() sets "15"
     * for 58 mm paper and "17" for 80 mm.
     */
    public String maxlent = "17";
    /**
     * Shared between SendData's background step and onPostExecute: reset in onPreExecute, set by
     * postData, and read afterwards to decide whether the table is queued in DELETE_TABLE.
     */
    private  boolean IsOffline=false;
    /**
     * Cleared when TAXST contains DOKITCHEN; while false, getKitchenNum returns an empty string
     * and no order-number line is printed.
     */
    private  boolean isorder=true;
    /**
     * Passed unchanged to Sales_Mobile as the "fastfood" extra and to BackUpKitchens.
     */
    public String IsFast = "notfast";
    /**
     * Logo file path chosen by GetLogos; while null, every photo method skips the logo.
     */
    private String imgDecodableString = null;
    final Handler handler = new Handler();
    /**
     * Delivery customer key (TELD), set by Delivery when the table has a DELEVRY row linked to a
     * CUSTOMER. While it is non-null the ticket headers leave out the table line, and SaveTicket
     * files the sale under the customer with the takeaway label instead of the table's floor.
     */
    private String customers =null;
    /**
     * PIN and activation code read by getPin from DEVISE_APP; both go into every uploaded JSON
     * record, and pin is also handed to BackUpKitchens.
     */
    private String pin ="";
    private String activecode ="";
    /**
     * Timestamp in yyyy-MM-dd HH:mm:ss set by SaveTicket and sent as DATENOW in both uploads, so
     * SaveTicket must run before SendData posts.
     */
    private String CloudDate ="";
    /**
     * Cutter setting from the Menu preferences; any value other than the mancut resource string
     * makes each print path send a cut command after the footer.
     */
    private String cutter ="";
    /**
     * Payment mode sent with each uploaded item: "Multiple" for two or more entries, otherwise the
     * single entry's method name.
     */
    private String MODES ="";
    /**
     * Filled by SaveTicket with one Mobile per saved KITCHEN row, cleared at the start of each
     * SaveTicket, and read by SendData to build the receipt upload.
     */
    ArrayList<Mobile> mobiles = new ArrayList<>();
    /**
     * Ticket number captured once in onCreate (TICKETS row count plus one) and sent as IDTICKET in
     * both uploads.
     */
    public String TicketIDs = "";
    /**
     * Country from SETTINGS.PAYS; when it equals Switzerland, the network and Bluetooth tickets
     * drop the subtotal and tax lines.
     */
    private String Pays = "";
    /**
     * Footer text built by GetShop from the free-text TAXST value and the customer note; printed
     * above the closing centred line.
     */
    private String your_message ="";
    /**
     * Display switches, all false until GetShop finds the matching TAXST value: Dshop prints the
     * shop name, Dadres the address, Dtel the phone, Dtin the tax id, Dtax the subtotal and tax
     * lines, and Dttax the per-rate VAT table from Tva().
     */
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean Dttax = false;
    /**
     * True when the VAT table's first row holds "1"; item prices are then printed net, divided by
     * 1 plus the product's TVARATE.
     */
    private boolean vat = false;
    /**
     * Copy of tables taken just before a Bluetooth print; Print_TicketBluethooth deletes the
     * table's remaining rows by this value.
     */
    String BlueTable="";
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when connecting to the Bluetooth
     * printer.
     */
    private UUID applicationUUID = UUID.fromString( "00001101-0000-1000-8000-00805F9B34FB" );
    // global variables
    public Boolean drawer = false;
    /**
     * True for the big confirm button, false for the small one. When false, the network and
     * Bluetooth tickets skip the logo, shop name and contact and delivery block, and UsbPrinter
     * returns only the items part.
     */
    public boolean Isbig = true;
    /**
     * Every confirm press appends one entry. A press that only asks to enable Bluetooth removes its
     * entry again, so the next confirm does not add a second one.
     */
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    /**
     * Method name stored in every payment entry. It starts as "cash" and is compared
     * case-insensitively with the cash resource string to decide whether the drawer opens and a
     * change line prints.
     */
    public  String method ="cash";
    /**
     * Drawer setting from the Menu preferences, "Notdefined" when absent; "Notopen" makes the
     * print paths skip the drawer bytes.
     */
    public String cashdrawer = "";
    // end global
    public String tables = null;
    /**
     * Amount strings printed as given after the subtotal, tax and total labels; the print code
     * measures each one's length for padding, so each must be non-null.
     */
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    /**
     * Character widths used to centre text: header for whole lines and Hshop for the bold shop
     * name. PrinterWidth() sets 30 and 14 for 58 mm, 48 and 24 for 80 mm; a 10-character address
     * on 80 mm gets (48-10)/2 = 19 leading spaces.
     */
    public int header = 48;
    public int Hshop = 24;
    /**
     * Paper width in mm. Any PRINTERWIDTH value other than 58 or 80 keeps the 80 mm centring
     * defaults, but the item loops add lines only for exactly 58 or 80.
     */
    public int PrinterWidth = 80;
    /**
     * Shop name, address, phone and tax id from SETTINGS. The print methods overwrite Addrese,
     * phone and Tin in place with their centred, newline-prefixed forms.
     */
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    /**
     * Country value from SETTINGS.PAYS, used by getCurrency to look up the currency sign.
     */
    private  String Symbol = null;
    /**
     * Printer endpoints. barip and barport come from PRINTERS row 1 and pick the transport: port
     * 99919 means USB, an address containing ':' means Bluetooth, anything else a TCP socket.
     * kitchenip and kitchenport come from SETTINGS.
     */
    private  int kitchenport = 9100;
    private  String kitchenip = null;
    private  int barport = 9100;
    private  String barip = null;
    //Printer
    private String Sygns="";
    /**
     * DecimalFormat pattern; with the default "#0.00", 2.5 prints as "2.50" and 0.456 as "0.46".
     */
    private String money ="#0.00";
    /**
     * USB state filled by mUsbReceiver once permission is granted: the connection opened on the
     * device, its first interface and that interface's first endpoint.
     */
    private UsbDeviceConnection mConnection;
    private UsbManager mUsbManager;
    private HashMap<String, UsbDevice> mDeviceList;
    private Iterator<UsbDevice> mDeviceIterator;
    private PendingIntent mPermissionIntent;
    private UsbInterface mInterface;
    private UsbEndpoint mEndPoint;
    private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
    private Context mContext;
    /**
     * Wraps the USB printer; created in onCreate, Print and opendrawer when barport is 99919, and
     * closed after each printMessage.
     */
    private USBAdapter usba;
    /**
     * Bluetooth state: the default adapter, the printer device looked up from barip, and the
     * socket. Each print or drawer call opens a new socket into mBluetoothSocket and closes it at
     * its end.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;
    private static Boolean forceCLaim = true;
    /**
     * Request code for the enable-Bluetooth intent started on c.
     */
    private static final int REQUEST_ENABLE_BT  = 2;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    Button mScan, mPrint, mDisc;
    protected static final String TAG = "TAG";
    /**
     * Handles the USB permission broadcast: when the matching action arrives with permission
     * granted and a device attached, it stores the device's first interface, that interface's
     * first endpoint and an open connection.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // The device and grant flag come from the "device" and "permission" extras,
                    // the keys UsbManager uses for EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED.
                    UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra("device");
                    if (intent.getBooleanExtra("permission", false)) {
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

    /**
     * Keeps the owning activity; c supplies resources, the database, permission checks and the
     * context that starts Sales_Mobile. No settings are read until onCreate.
     */
    public Split_Valide_Mobile(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiement_mobile);
        // Opens the app's posystem database; the loaders below and every confirm path use this
        // handle.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        // total_paiements must already hold the amount due before the first key press, since every
        // key press parses it.
        splite = (Button) findViewById(R.id.splite);
        valide = (Button) findViewById(R.id.valide_paiement);
        Cancel = (Button) findViewById(R.id.cancel_paiement);
        clear = (Button) findViewById(R.id.clear_amount);
        total_paiements = (TextView) findViewById(R.id.total_paiements);
        // Loader order matters: Settings sets Symbol before getCurrency looks it up, and
        // PrinterWidth sets header before GetShop centres your_message with it.
        Settings();
        getCurrency();
        ActiveUsers();
        printers();
        PrinterWidth();
        GetLogos();
        GetShop();
        getVat();
        getPin();
        // The opendrawers and cutter settings live in the Menu preferences file, not in the
        // database.
        SharedPreferences perferences3 = c.getSharedPreferences("Menu", Activity.MODE_PRIVATE);
        cashdrawer = perferences3.getString("opendrawers", null);
        cutter=perferences3.getString("cutter", null);
        // Falls back to the autcut resource string; cutting is skipped only when the value equals
        // the mancut string.
        if(cutter==null){
            cutter = c.getResources().getString(R.string.autcut);
        }
        if(cashdrawer==null){
            cashdrawer ="Notdefined";
        }
        // Captured before anything is saved: the TICKETS row count plus one, so 41 rows give 42.
        // SaveOrdersNum later inserts the row that makes this number used.
        TicketIDs = ""+getOrderNum();
        // Port 99919 marks a USB printer, so the USB connection is prepared when the dialog opens
        // rather than at confirm time.
        if(barport == 99919){
            usba  = new USBAdapter();
            usba.createConn(c);
        }
        // a ':' in the bar printer address means a Bluetooth MAC address
        if(hexChecker(':',barip)){
            // On Android 12 and later the connect permission is requested from c asynchronously;
            // when it is missing the adapter is not fetched here, and the confirm handler checks
            // the permission again.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(c, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
                    }
                }
            } else {
                // Before Android 12 the dialog flow fetches the adapter only here, and the pre-12
                // confirm branches call isEnabled on it, so this block must have run for a
                // Bluetooth printer.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
                }
            }
        }
        // Created only after Settings has replaced money, so every amount uses the configured
        // pattern.
        formatter = new DecimalFormat(money,new DecimalFormatSymbols(java.util.Locale.US));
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
        // amount and change are bound after the loaders; none of the loaders touches them.
        amount  = (EditText) findViewById(R.id.amount);
        change  = (EditText) findViewById(R.id.change);
		 valide_paiement_smal = (Button) findViewById(R.id.valide_paiement_smal);
        // This dialog is the single listener for every button; onClick tells them apart by view
        // id.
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

        // Digit, double-zero and dot keys append to amount and recompute change; clear resets; the
        // two confirm buttons print and save; cancel saves without printing.
        switch (v.getId()) {
            case R.id.b0:
                // Appends the digit, then compares the new amount with the amount due. With 25.00
                // due, typing 2 gives 2 < 25, so confirm and cancel hide and splite shows; typing
                // 0 and 0 then gives 200 >= 25 and change shows 175.00.
                amount.setText(amount.getText() + "0");
                // Both sides swap ',' for '.' before parsing; text in total_paiements that does
                // not parse throws here.
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
                    // Amount covers the total: confirm becomes usable and split hides.
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    // Amount is short: confirm and cancel are hidden and only split is left, so a
                    // partial amount cannot close the ticket from this dialog.
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b1:
                // Each digit key repeats the same append-and-compare block, so the buttons follow
                // the amount after the latest keystroke.
                amount.setText(amount.getText() + "1");
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                // Double zero appends two characters at once, so "5" becomes "500" and is compared
                // as 500.
                amount.setText(amount.getText() + "00");
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                // A dot on an empty amount is ignored, because "." alone would not parse as a
                // double.
                if (amount.getText().length() != 0) {
                    // Any earlier '.' is removed before one is appended at the end, so "12.5"
                    // becomes "125."; Double.parseDouble accepts the trailing dot and reads 125.
                    amount.setText(amount.getText().toString().replace(".", "") + ".");
                    if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                            .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                        change.setText(formatter.format(Double
                                .parseDouble(amount.getText().toString().replace(",", "."))
                                - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                // Clearing both fields brings back the confirm and cancel buttons; no comparison
                // runs, so valide keeps the enabled state the last key left.
                amount.setText(null);
                change.setText(null);
                splite.setVisibility(View.GONE);
                valide.setVisibility(View.VISIBLE);
                Cancel.setVisibility(View.VISIBLE);
                valide_paiement_smal.setVisibility(View.VISIBLE);

                break;
            case R.id.valide_paiement:
                // All three action buttons are disabled first, so a second tap cannot add another
                // payment entry while printing starts.
                valide.setText(c.getResources().getString(R.string.wait));
                valide.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                GetTotals();
                // The big button prints the full ticket with logo, shop name and contact and
                // delivery blocks.
                Isbig = true;
                // The entry records the whole amount due, not the typed amount; the excess only
                // appears as the change line under a cash entry.
                Map<String, String> datum2 = new HashMap<>(2);
                datum2.put("1", total_paiements.getText().toString().replace(",", "."));
                datum2.put("2", method);
                Paiement_method.add(datum2);

                // Leaves Paiement_methods pointing at the entry just added.
                for (int j = 0; j < Paiement_method.size(); j++) {
                    Map<String, String> infopath2 = Paiement_method.get(j);
                    Paiement_methods = infopath2;
                }

                /*##########################################Print by USB######################*/

                if ((barport) == (99919)) {
                    try {
                        // Delivery runs first so customers is set before UsbPrinter and SaveTicket
                        // choose between the table and customer layouts.
                        Delivery();
                        // All five USB strings are built here while the table's KITCHEN rows still
                        // exist; SaveTicket below deletes them.
                        usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(),
                                UsbPrinterTotal());
                        usba.closeConnection(c);


                    } catch (Exception e) {
                        // A USB failure is only logged; the ticket is still saved and the table
                        // cleared below.
                        e.printStackTrace();
                    }

                    // SaveTicket must come before SaveOrdersNum: both go through getOrderNum, and
                    // the TICKETS insert in SaveOrdersNum raises that number, so this order keeps
                    // the receipt rows on the printed ticket number.
                    SaveTicket();
                    SaveOrdersNum();
                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                    // These deletes empty the table's delivery link, quick-table and takeaway
                    // entries, supplement prices and kitchen order numbers, all keyed by the table
                    // string.
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
                    // SendOrder runs after the deletes and starts BackUpKitchens only when a
                    // CLOUDS row has DATEBPS '1'.
                    SendOrder();
                    // Sales_Mobile receives the table without its SP_ prefix, the fast-food flag
                    // and the active user.
                    Intent p = new Intent(c.getApplicationContext(), Sales_Mobile.class);
                    p.putExtra("tables", tables.replace("SP_", ""));
                    p.putExtra("fastfood", IsFast);
                    p.putExtra("user", User);
                    c.startActivity(p);
                } else {
                    // A printer address containing ':' is a Bluetooth MAC address
                    if (hexChecker(':', barip)) {
                        // On Android 12 and later the connect permission is checked again here,
                        // because the request made in onCreate may have been denied.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                // Without the permission nothing is printed or saved: the dialog
                                // closes and an alert asks for the nearby-devices permission.
                                dismiss();
                                alertbox(
                                        c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);

                            } else {
                                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                // Bluetooth is off: the system enable screen starts on c and this
                                // press ends without printing or saving, with Cancel usable again.
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                    Paiement_method.remove(datum2);
                                    Cancel.setEnabled(true);
                                } else {
                                    // BlueTable keeps the table key that the delayed print uses
                                    // for its deletes.
                                    BlueTable = tables;
                                    Delivery();
                                    // Print_TicketBluethooth is posted 50 ms later so it runs
                                    // after this click handler returns; it prints, saves, clears
                                    // the table and starts Sales_Mobile itself.
                                    final Handler handler3 = new Handler();
                                    handler3.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Print_TicketBluethooth();
                                        }
                                    }, 50);
                                }
                            }
                        } else {
                            // Before Android 12 no permission check is needed; mBluetoothAdapter
                            // here is the one onCreate fetched for a ':' address.
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                Paiement_method.remove(datum2);
                                Cancel.setEnabled(true);
                            } else {
                                BlueTable = tables;
                                Delivery();
                                final Handler handler3 = new Handler();
                                handler3.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Print_TicketBluethooth();
                                    }
                                }, 50);
                            }
                        }


                    } else {
                        // Network printer: Print_Ticket starts the socket write on a thread and
                        // saves the ticket before it returns, so the deletes below run after the
                        // save.
                        Delivery();
                        Print_Ticket();
                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
                        mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
                        mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
                        SendOrder();
                        Intent p = new Intent(c.getApplicationContext(), Sales_Mobile.class);
                        p.putExtra("tables", tables.replace("SP_", ""));
                        p.putExtra("fastfood", IsFast);
                        p.putExtra("user", User);
                        c.startActivity(p);
                    }
                }
                break;
            case R.id.valide_paiement_smal:
                // The small button follows the same three transports as the big one, but with
                // Isbig false the ticket leaves out the logo, shop name and contact and delivery
                // blocks.
                valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                GetTotals();
                Isbig = false;
                // Same payment entry as the big button: the full amount due with the current
                // method.
                Map<String, String> datum21 = new HashMap<>(2);
                datum21.put("1", total_paiements.getText().toString().replace(",", "."));
                datum21.put("2", method);
                Paiement_method.add(datum21);

                for (int j1 = 0; j1 < Paiement_method.size(); j1++) {
                    Map<String, String> infopath1 = Paiement_method.get(j1);
                    Paiement_methods = infopath1;
                }
                if ((barport) == (99919)) {
                    try {
                        // As on the big button, Delivery first and all USB text built before
                        // SaveTicket removes the KITCHEN rows.
                        Delivery();
                        usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(),
                                UsbPrinterTotal());
                        usba.closeConnection(c);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SaveTicket();
                    SaveOrdersNum();

                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
                    SendOrder();
                    Intent p = new Intent(c.getApplicationContext(), Sales_Mobile.class);
                    p.putExtra("tables", tables.replace("SP_", ""));
                    p.putExtra("fastfood", IsFast);
                    p.putExtra("user", User);

                    c.startActivity(p);

                } else if (hexChecker(':', barip)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            // No connect permission: close and alert, with nothing printed or
                            // saved.
                            dismiss();
                            alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);

                        } else {
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                Paiement_method.remove(datum21);
                                Cancel.setEnabled(true);
                            } else {
                                BlueTable = tables;
                                // Delivery refreshes customers before the delayed Bluetooth print
                                // builds its header.
                                Delivery();
                                final Handler handler3 = new Handler();
                                handler3.postDelayed(new Runnable() {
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
                            Paiement_method.remove(datum21);
                            Cancel.setEnabled(true);
                        } else {
                            BlueTable = tables;
                            Delivery();
                            final Handler handler3 = new Handler();
                            handler3.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Print_TicketBluethooth();
                                }
                            }, 50);
                        }
                    }


                } else {
                    // Network path identical to the big button's except for Isbig.
                    Delivery();
                    Print_Ticket();
                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
                    SendOrder();
                    Intent p = new Intent(c.getApplicationContext(), Sales_Mobile.class);
                    p.putExtra("tables", tables.replace("SP_", ""));
                    p.putExtra("fastfood", IsFast);
                    p.putExtra("user", User);
                    c.startActivity(p);
                }
                break;
            case R.id.cancel_paiement:
                // Cancel still closes the sale: it disables the buttons, then after 50 ms
                // NoPrinter records the payment, saves and clears the table without printing, and
                // dismiss closes the dialog.
                Cancel.setText(c.getResources().getString(R.string.wait));
                Cancel.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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
     * Next ticket number: the TICKETS row count plus one, also stored in Ticket_ID. It counts rows
     * rather than reading the highest id, so 41 saved tickets give 42 whatever their ids. The
     * value changes only when SaveOrdersNum inserts a row, so calls between two inserts return the
     * same number.
     */
    public int getOrderNum() {
        int x = 0;

        String selectQuery = "SELECT COUNT(id) AS id FROM TICKETS ";
        Cursor cursor = mydb.rawQuery(selectQuery, null);

        // COUNT returns exactly one row, so the loop runs once; an empty table gives 0 and the
        // result 1.
        if (cursor.moveToFirst()) {
            do {
                x = cursor.getInt(cursor.getColumnIndexOrThrow("id"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        x = x + 1;
        Ticket_ID = x;
        return x;
    }

    /*############################## Save ORDERS +##################################################*/
    public void SaveOrdersNum() {

        // The upload task starts first; it reads mobiles, CloudDate and Paiement_method, which
        // SaveTicket has already filled, and runs on the thread pool while the insert below goes
        // ahead.
        new SendData(c).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String format = s.format(Calendar.getInstance().getTime());
        // Inserting the dated row raises the TICKETS count, so the next getOrderNum returns one
        // more.
        mydb.execSQL("insert into TICKETS (DATES) values(?);", new String[]{format});

    }

    /**
     * Network ticket: builds header, item lines, tax and total lines, payment lines and footer
     * from the table's KITCHEN rows, sends them with print-mode bytes over a TCP socket to barip
     * and barport on a new thread, and then saves the ticket on the calling thread.
     */
    public void Print_Ticket() {

        String taxe = "";
        String paymethods = "", total2 = "", tax2 = "";
        // Payments heading; the payment loop below appends one line per entry.
        paymethods = "\n" + c.getResources().getString(R.string.paiementm)
                + "\n";

        // subtotal and tax lines are only printed when the totals differ
        if (totals != subtotals) {

            total2 = "\n"
                    + c.getResources().getString(R.string.subts2)
                    + WidthLine(subtotals.length(), 15) + subtotals + " "+Sygns;
            tax2 = "\n"
                    + c.getResources().getString(R.string.taxes2)
                    + WidthLine(taxes.length(), 15) + taxes + " "+Sygns;
        }

        // With a country set, the subtotal and tax lines are dropped for Switzerland or when DTAX
        // is off; with no country they are kept whatever DTAX says.
        if (Pays != null && Pays.toString().length() != 0) {

            if (Pays.equalsIgnoreCase("Switzerland")) {
                tax2 = "";
                total2 = "";
            } else {
                if(!Dtax){
                    tax2 = "";
                    total2 = "";
                }
            }
        }

        // Tax block in print order: subtotal line, the VAT table from Tva() (empty unless DTTAX is
        // on), then the tax line.
        taxe = total2 + Tva() + tax2;

        // WidthLine(length, 1) only pads text shorter than one character, so a total such as
        // "25.00" follows the label directly. The line is then framed by blank lines and written
        // in the bold mode.
        total2 = "\n"
                + c.getResources().getString(R.string.totals2)
                + WidthLine(totals.length(), 1) + totals + " "+Sygns;
        total2 = "\n" + total2 + "\n";


        Calendar calendar = Calendar.getInstance();
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String dateform = dateformat.format(Calendar.getInstance().getTime());

        Cursor r = null;

        if(!vat){
            // Without VAT display: the table's rows grouped by name, status and note, so two
            // identical lines of qty 1 and price 10 print as one line of qty 2 and price 20. Names
            // of maxlent characters or more are shortened with substr; NAMECP keeps the full name
            // for supplement lookups.
            r = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(NAME)<"
                                    + maxlent
                                    + " THEN NAME WHEN length(NAME)>="
                                    + maxlent
                                    + " THEN substr(NAME, 0, "
                                    + maxlent
                                    + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
                                    + " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",
                            new String[]{String.valueOf(tables)});
        }else {

            // With VAT display each row's price is summed net, PRICE/(1+TVARATE): 11.00 at a 0.10
            // rate adds 10.00. The join leaves out KITCHEN rows whose name has no PRODUCTS row.
            r = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(KITCHEN.NAME)<"
                                    + maxlent
                                    + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="
                                    + maxlent
                                    + " THEN substr( KITCHEN.NAME, 0, "
                                    + maxlent
                                    + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
                                    + " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",
                            new String[]{String.valueOf(tables)});
        }

        String orders = "";
        String tex = "";
        int total = 0;

        if (r.moveToFirst()) {
            do {
                // 58 mm layout: name padded to 13, quantity padded to 5 against the length of the
                // raw QTY text, and price right-aligned in 6.
                if (PrinterWidth == 58) {
                    // A '#' in the note marks an item with supplements; its own line shows PRICE
                    // minus GetSupM so the supplement lines that GetSup adds below are not counted
                    // twice. PRICE 13.00 with 3.00 of supplements prints 10.00 here and 3.00 on
                    // the supplement line.
                    if (r.getString(r.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        // Accents are removed by NFD-decomposing the name and deleting non-ASCII
                        // characters, so "Crème" prints as "Creme"; the padding is measured on the
                        // stripped name.
                        orders += "\n"
                                + Normalizer
                                .normalize(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                r.getString(r
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "")
                                        .toString().length(), 13)
                                + ""
                                + r.getDouble(r
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(
                                r.getString(
                                        r.getColumnIndexOrThrow("QTY"))
                                        .length(), 5)
                                + " "
                                + WidthLine(
                                formatter.format(r.getDouble(r
                                        .getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAMECP")),
                                        r.getString(r
                                                .getColumnIndexOrThrow("NOTE")),
                                        r.getDouble(r
                                                .getColumnIndexOrThrow("QTY"))))
                                        .length(), 6)
                                + formatter
                                .format(r
                                        .getDouble(r
                                                .getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAMECP")),
                                        r.getString(r
                                                .getColumnIndexOrThrow("NOTE")),
                                        r.getDouble(r
                                                .getColumnIndexOrThrow("QTY"))));
                    } else {

                        orders += "\n"
                                + Normalizer
                                .normalize(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                r.getString(r
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "")
                                        .toString().length(), 13)
                                + ""
                                + r.getDouble(r
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(
                                r.getString(
                                        r.getColumnIndexOrThrow("QTY"))
                                        .length(), 5)
                                + " "
                                + WidthLine(formatter.format(r.getDouble(r
                                .getColumnIndexOrThrow("PRICE"))).length(), 6)
                                + formatter.format(r.getDouble(r
                                .getColumnIndexOrThrow("PRICE")));
                    }
                }
                // 80 mm layout: name padded to 15, quantity and price each padded to 9, with the
                // currency sign after the price.
                if (PrinterWidth == 80) {
                    if (r.getString(r.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        orders += "\n"
                                + Normalizer
                                .normalize(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                r.getString(r
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "")
                                        .toString().length(), 15)
                                + ""
                                + r.getDouble(r
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(
                                r.getString(
                                        r.getColumnIndexOrThrow("QTY"))
                                        .length(), 9)
                                + " "
                                + WidthLine(
                                formatter.format(r.getDouble(r
                                        .getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAMECP")),
                                        r.getString(r
                                                .getColumnIndexOrThrow("NOTE")),
                                        r.getDouble(r
                                                .getColumnIndexOrThrow("QTY"))))
                                        .length(), 9)
                                + formatter
                                .format(r
                                        .getDouble(r
                                                .getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAMECP")),
                                        r.getString(r
                                                .getColumnIndexOrThrow("NOTE")),
                                        r.getDouble(r
                                                .getColumnIndexOrThrow("QTY"))))+ " "+Sygns;
                    } else {

                        orders += "\n"
                                + Normalizer
                                .normalize(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                r.getString(r
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "")
                                        .toString().length(), 15)
                                + ""
                                + r.getDouble(r
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(
                                r.getString(
                                        r.getColumnIndexOrThrow("QTY"))
                                        .length(), 9)
                                + " "
                                + WidthLine(formatter.format(r.getDouble(r
                                .getColumnIndexOrThrow("PRICE"))).length(), 9)
                                + formatter.format(r.getDouble(r
                                .getColumnIndexOrThrow("PRICE")))+ " "+Sygns;
                    }
                }

                // Supplement lines go right below their item, using the full name and the grouped
                // quantity.
                if (r.getString(r.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    orders += GetSup(r.getString(r.getColumnIndexOrThrow("NAMECP")), r.getString(r.getColumnIndexOrThrow("NOTE")), r.getDouble(r.getColumnIndexOrThrow("QTY")));
                }

                // The item count adds QTY as an integer, so a quantity of 1.5 counts as 1.
                total += r.getInt(r.getColumnIndexOrThrow("QTY"));

            } while (r.moveToNext());
        }

        r.close();

        String pay = "";

        // One printed line per payment entry; a cash entry also sets drawer and adds the change
        // line.
        for (int x = 0; x < Paiement_method.size(); x++) {

            Paiement_methods = Paiement_method.get(x);

            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {

                drawer = true;

                // Method upper-cased and padded to 9 against its length, then " :" and the amount
                // right-aligned in 9: "cash" with 25.5 gives CASH, five spaces, " :", four spaces
                // and 25.50.
                pay += "\n"
                        + Paiement_methods.get("2").replace("", "")
                        .replace("", "").replace("", "")
                        .replace("", "").replace("", "")
                        .toUpperCase()
                        + WidthLine(
                        Paiement_methods.get("2").length(), 9)
                        + " :"
                        + WidthLine(
                        formatter.format(
                                Double.parseDouble(Paiement_methods.get("1")
                                        .toString().replace(",", ".")))
                                .length(), 9)
                        + formatter.format(Double.parseDouble(Paiement_methods.get("1")
                        .toString().replace(",", ".")))
                        + " "+Sygns;
                // The change line prints whenever the change field has text, padded by
                // WidthLine(6, 9), three spaces.
                if (change.getText().length() != 0) {

                    pay += "\n" + c.getResources().getString(R.string.changem).toUpperCase()
                            + WidthLine(6, 9)
                            + " :"
                            + WidthLine(
                            formatter.format(
                                    Double.parseDouble(change
                                            .getText().toString().replace(",", "."))).length(), 9)
                            + formatter.format(Double.parseDouble(change
                            .getText().toString().replace(",", ".")))
                            + " "+Sygns;
                }

            } else {

                // Other methods print the same layout with no change line and leave drawer alone.
                pay += "\n"
                        + Paiement_methods.get("2").replace("", "")
                        .replace("", "").replace("", "")
                        .replace("", "").replace("", "")
                        .toUpperCase()
                        + WidthLine(
                        Paiement_methods.get("2").length(), 9)
                        + " :"
                        + WidthLine(
                        formatter.format(
                                Double.parseDouble(Paiement_methods.get("1")
                                        .toString().replace(",", ".")))
                                .length(), 9)
                        + formatter.format(Double.parseDouble(Paiement_methods.get("1")
                        .toString().replace(",", ".")))
                        + " "+Sygns;

            }

        }

        String preorder = "";


        if (PrinterWidth == 58) {
            // The table line is left out when Delivery found a customer for this table.
            if (customers == null) {
                preorder = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }
            // getOrderNum is read here, before SaveTicket and SaveOrdersNum, so the printed number
            // equals the IDTICKET that SaveTicket stores.
            String order = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n"
                    + preorder
                    + c.getResources().getString(R.string.dates) + dateform + ""
                    + c.getResources().getString(R.string.itemst)
                    + "           " + c.getResources().getString(R.string.qty) + "      " + c.getResources().getString(R.string.price) + "";

            tex = order + tex;
            orders = orders + "";
        }

        if (PrinterWidth == 80) {
            if (customers == null) {
                preorder = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }
            String order = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n"
                    + preorder
                    + c.getResources().getString(R.string.dates) + dateform
                    + ""
                    + c.getResources().getString(R.string.itemst)
                    + "          " + c.getResources().getString(R.string.qty) + "               " + c.getResources().getString(R.string.price) + "";

            tex = order + tex;
            orders = orders + "";
        }

        String tex2 = "";
        if (PrinterWidth == 58) {
            orders = (orders + "");
        }
        if (PrinterWidth == 80) {
            orders = (orders + "");
        }

        // Total quantity of items, summed in the item loop.
        tex2 = "\n" + c.getResources().getString(R.string.itemsn) + total + "\n";
        // Footer: your_message, then the tnf resource string centred on header width; a
        // 12-character string on 80 mm gets (48-12)/2 = 18 spaces.
        String message = your_message + "\n\n"
                + WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2) + c.getResources().getString(R.string.tnf);

        // Contact lines: a non-null empty value stays empty; otherwise the value is centred after
        // a newline when its display switch is on, or blanked when it is off. The field itself is
        // overwritten.
        if (Addrese != null && (Addrese.length() == 0)) {
            Addrese = Addrese;
        } else {
            if (!Dadres) {
                Addrese = "";
            } else {
                Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }

        if (phone != null && (phone.length() == 0)) {
            phone = phone;
        } else {
            if (!Dtel) {
                phone = "";
            } else {
                phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
            }
        }


        if (Tin != null && (Tin.length() == 0)) {
            Tin = Tin;
        } else {
            if (!Dtin) {
                Tin = "";
            } else {
                Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
            }
        }

        final String info = (Addrese + phone + Tin + "\n\n");
        // Delivery is called again for its text; it also refreshes customers.
        final byte[] delivery = (info + Delivery()).getBytes();
        // Order-number line, read from ORDERS_TICKET before the caller deletes those rows.
        final byte[] client = (getKitchenNum()).getBytes();
        final byte[] commands = (tex + orders + tex2).getBytes();
        final byte[] paiement = (paymethods + pay).getBytes();
        final byte[] atthemercy = (message + "\n\n").getBytes();
        // Values copied into finals for the writer thread.
        final int portNo = barport;
        final String ipAddress = barip;
        final String taxLines = taxe;
        final String totalLine = total2;

        // The socket write runs off the UI thread; connection or write errors are only printed,
        // and the save after start() does not wait for it.
        new Thread() {
            public void run() {

                try {

                    Socket socket = new Socket(ipAddress, portNo);
                    PrintWriter output = new PrintWriter(
                            socket.getOutputStream());
                    DataOutputStream sos = new DataOutputStream(
                            socket.getOutputStream());
                    // All four start as the same three-byte print-mode command; the third byte of
                    // bold and un is replaced below.
                    byte[] cmd = new byte[]{0x1B, 0x21, 0x00};
                    byte[] bold = new byte[]{0x1B, 0x21, 0x00};
                    byte[] un = new byte[]{0x1B, 0x21, 0x00};
                    byte[] reset = new byte[]{0x1B, 0x21, 0x00};
                    String first = "";

                    // Shop name centred on Hshop: "Cafe" on 80 mm gets (24-4)/2 = 10 spaces. DSHOP
                    // off blanks it.
                    if (Shop.length() != 0) {

                        first = WidthLine2((Hshop - Shop.length()) / 2) + Shop;
                    }

                    if (!Dshop) {
                        first = "";
                    }

                    // cmd[2] is 0 and each assignment replaces the last, so bold ends as 1B 21 30.
                    bold[2] = (byte) (cmd[2] | 0x8);
                    bold[2] = (byte) (cmd[2] | 0x00000033);
                    bold[2] = (byte) (cmd[2] | 0x00000030);

                    // Likewise un ends as 1B 21 16.
                    un[2] = (byte) (cmd[2] | 0x8);
                    un[2] = (byte) (cmd[2] | 0x00000010);
                    un[2] = (byte) (cmd[2] | 0x00000016);

                    sos.write("".getBytes());


                    // Only the big ticket prints the logo, the bold shop name and the contact and
                    // delivery block.
                    if (Isbig) {

                        // printPhoto2 writes the logo straight to the socket's stream; since this
                        // thread does all the writing, its bytes land before the shop name.
                        printPhoto2(socket);

                        sos.write(bold);
                        sos.write(first.getBytes());

                        sos.write(reset);
                        sos.write(delivery);

                    }

                    // Order numbers, items, tax block, bold total, payments and footer follow in
                    // that order, each after a mode command.
                    sos.write(un);
                    sos.write(client);

                    sos.write(reset);
                    sos.write(commands);

                    sos.write(reset);
                    sos.write(taxLines.getBytes());
                    sos.write(bold);
                    sos.write(totalLine.getBytes());

                    sos.write(reset);
                    sos.write(paiement);
                    sos.write(un);
                    sos.write(atthemercy);

                    sos.write(reset);

                    // paper cut, unless the cutter is set to manual
                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {

                        // ActiveStar() picks between the two cut sequences: 1B 64 02 when it
                        // returns Yes, 1D 56 41 10 otherwise.
                        if (!ActiveStar().equalsIgnoreCase("Yes")) {
                            sos.write(new byte[]{29, 86, 65, 16});
                        } else {
                            sos.write(new byte[]{0x1B, 0x64, 2});

                        }

                    }

                    // open the cash drawer according to the configured drawer type
                    if (drawer) {
                        if (cashdrawer.equalsIgnoreCase("Notdefined")) {

                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("Notopen")) {

                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                            sos.write(new byte[]{});
                        } else {

                            sos.write(new byte[]{});

                        }

                    }

                    // Closing the stream and socket ends the job; nothing is retried.
                    sos.close();
                    socket.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // Saving happens right after the thread starts, so the ticket is recorded even when the
        // printer cannot be reached.
        SaveTicket();
        SaveOrdersNum();
    }

	/**
	 * Returns maxs - Max spaces to pad a column after text of length Max: WidthLine(5, 15) gives
	 * 10 spaces, and any Max >= maxs gives an empty string.
	 */
	public String WidthLine(int Max, int maxs) {

		int lent = maxs - Max;
		String lines = "";
		for (int i = 0; i < lent; i++) {
			lines = lines + " ";
		}

		return lines;
	}
	/**
	 * Returns maxs spaces, or an empty string for zero or less; callers pass (width - length)/2 to
	 * centre text, so text wider than the line gets no padding.
	 */
	public String WidthLine2( int maxs) {

		String lines = "";
		for (int i = 0; i < maxs; i++) {
			lines = lines + " ";
		}

		return lines;
	}
	/**
	 * Highest SEQUENCE value as text, cast to integer so "10" ranks above "9". The aggregate
	 * returns one row, holding NULL when the table is empty, and the result is then null.
	 */
	public String getSequence(){
		String Sequence="";
		String selectQuery = "SELECT MAX(cast("+"SEQUENCE"+" AS integer)) AS " + "SEQUENCE" +" FROM "+"SEQUENCE";

		Cursor cursor = mydb.rawQuery(selectQuery,null);

		// the last row holds the highest sequence number
		if (cursor.moveToFirst()) {
			do {

				Sequence= cursor.getString(cursor
						.getColumnIndexOrThrow("SEQUENCE"));

			} while (cursor.moveToNext());
		}
		cursor.close();
		return Sequence;
	}
	/**
	 * Moves the table's KITCHEN rows into lasting records. For each row it inserts a RECIEPT line
	 * under the current SEQUENCE and ticket number, deletes the KITCHEN row, writes the sales rows
	 * and a negative STOCK movement, and adds a Mobile to mobiles for the upload. Then it rewrites
	 * the ticket's PAIEMENT rows from Paiement_method.
	 */
	public void SaveTicket() {
// yyyyMMddHHmmss stamp stored as DATENOW locally; CloudDate holds the dashed form used by the
// upload.
DateFormat DateType = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
		DateFormat DateCloud = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		String DATENOWS = DateType.format(new Date());
		CloudDate = DateCloud.format(new Date());
// Cleared so the upload carries only this ticket's items.
mobiles.clear();
		String selectQuery = "SELECT  * FROM KITCHEN WHERE TABLES=? ";

		SQLiteDatabase db = this.mydb;
		Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(tables)});
		// SEQUENCE and ticket number are read once, before the loop, so all rows of the ticket
		// share them.
		String IDs=getSequence();
		String Numbers=getOrderNum()+"";
		String Away="";
		String Categories="";
		Mobile mobile;
		// once limits the GetFloor lookup to the first row; every table sale of this ticket reuses
		// that floor name.
		int once=0;
		if (cursor.moveToFirst()) {
			do {
				
				// Each row runs in its own try; a failing insert skips the rest of that row,
				// including its Mobile, and the loop goes on.
				try{
					db.execSQL("insert into  RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);",
		             	       new String[]{IDs, cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), DATENOWS,Numbers,User});
		 
// The KITCHEN row is deleted by id right after it is copied, so a second save of the same table
// finds nothing left to copy.
db.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ", new Object[]{tables, cursor.getString(cursor.getColumnIndexOrThrow("id"))});
					// Delivery customers get a CUSTOMER_SALES row plus a TABLES_NewSALES row filed
					// under the customer key with the takeaway label as AWAY and the product's
					// category.
					if (customers!=null) {
						Categories=GetCategory(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
						db.execSQL("insert into  CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);",
								new String[]{customers, cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), Numbers, DATENOWS});
						db.execSQL("insert into  TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
								new String[]{customers, cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), Numbers, DATENOWS, c.getResources().getString(R.string.takeaway),Categories});
					} else {
						if (once==0)
						{
							// Table sales use the floor name from GetFloor, which falls back to
							// the bar resource string when the table has no PLACES entry.
							Away=GetFloor(tables.replace("SP_",""));
							once++;
						}
						Categories=GetCategory(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
						db.execSQL("insert into  TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
								new String[]{tables.replace("SP_",""), cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), Numbers, DATENOWS, Away,Categories});
					}
					// Stock movement with the quantity negated, so 2 becomes "-2.0", and NUM set
					// to "T" plus the ticket number.
					db.execSQL("insert into  STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);",
							new String[]{cursor.getString(cursor.getColumnIndexOrThrow("NAME")), (cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")))*-1+"", cursor.getString(cursor.getColumnIndexOrThrow("PRICE"))+"", DATENOWS, "T"+Numbers});

					mobile=new Mobile();
					mobile.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
					mobile.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					mobile.setQty(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
					mobiles.add(mobile);


				}catch (Exception e){

				}
			} while (cursor.moveToNext());
		}
		cursor.close();
			// PAIEMENT rows for this ticket and the current SEQUENCE are deleted once, before the
			// first insert, so saving twice does not duplicate payments. Each entry stores key "2"
			// as PAIEMENTNAME and key "1" as PRICE.
			for (int i = 0; i < Paiement_method.size(); i++) {
				try{
if (i==0){
	db.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? ", new String[]{Numbers, getSequence()});
}
			Paiement_methods = Paiement_method.get(i);
			db.execSQL("insert into  PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);",
					new String[]{getSequence(),Paiement_methods.get("2"),Paiement_methods.get("1"), DATENOWS, Numbers});
				}catch (Exception e){
				}
			}


		}
	/**
	 * Loads shop details and kitchen printer settings from SETTINGS row id 1; a missing row leaves
	 * the field defaults in place.
	 */
	public void Settings() {
		String selectQuery = "SELECT * FROM SETTINGS  WHERE id='1' ";


		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				Symbol = cursor
						.getString(cursor.getColumnIndexOrThrow("PAYS"));
				kitchenport = cursor
						.getInt(cursor.getColumnIndexOrThrow("KITCHENPORT"));
				kitchenip = cursor
						.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));

				money=cursor
						.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
				Addrese=cursor
						.getString(cursor.getColumnIndexOrThrow("ADRESSE"));
				phone=cursor
						.getString(cursor.getColumnIndexOrThrow("PHONE"));
				Shop=cursor
						.getString(cursor.getColumnIndexOrThrow("NAME"));
				Tin=cursor
						.getString(cursor.getColumnIndexOrThrow("BARIP"));
				Pays=cursor
						.getString(cursor.getColumnIndexOrThrow("PAYS"));

			} while (cursor.moveToNext());
		}
		cursor.close();
	}
	/**
	 * Reads the first PRINTERWIDTH row: 58 or 80 sets paper width, centring widths and name
	 * cut-off together, and any other value keeps the 80 mm defaults.
	 */
	public void PrinterWidth(){
		String selectQuery = "SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1";
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				if ((cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")))==58)
				{
					header=30;
					Hshop=14;
					PrinterWidth=58;
					maxlent="15";
				}
				if ((cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")))==80)
				{
					header=48;
					Hshop=24;
					PrinterWidth=80;
					maxlent="17";
				}
			} while (cursor.moveToNext());
		}
		cursor.close();


	}
	/**
	 * Currency sign for the country in Symbol; Sygns stays empty when CURRENCY has no matching
	 * row.
	 */
	public void getCurrency(){
		String selectQuery = "SELECT * FROM CURRENCY WHERE PAYS=? ";

		Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(Symbol)});
		if (cursor.moveToFirst()) {
			do {
				Sygns = cursor
						.getString(cursor.getColumnIndexOrThrow("SIGNS"));
			} while (cursor.moveToNext());
		}
		cursor.close();


	}

	/**
	 * First non-empty ACTIVEUSER value becomes User; with no such row User stays null.
	 */
	public void ActiveUsers(){
		String selectQuery = "SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1";
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				User = cursor
						.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));
			} while (cursor.moveToNext());
		}
		cursor.close();


	}
	/**
	 * Bar printer IP and port from PRINTERS row id 1. With no row, barip stays null, hexChecker
	 * returns false, and the network path runs with the default port 9100.
	 */
	public void printers(){
		String selectQuery = "SELECT * FROM PRINTERS  WHERE id ='1' ";


		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				barip = cursor
						.getString(cursor.getColumnIndexOrThrow("IP"));

				barport = cursor
						.getInt(cursor.getColumnIndexOrThrow("PORTS"));
			} while (cursor.moveToNext());
			cursor.close();
		}}

	/**
	 * Closes the sale as one cash payment of the full amount due and prints through the configured
	 * transport, like a confirm press. The entry uses the cash resource string, so drawer is set
	 * when the ticket is built.
	 */
	public void quickcash(){
		GetTotals();
		Map<String, String> hashMap = new HashMap<String, String>(2);
		hashMap.put("1", total_paiements.getText().toString().replace(",", "."));
		hashMap.put("2",  c.getResources().getString(R.string.cash));
		Paiement_method.add(hashMap);
		for (int i = 0; i < Paiement_method.size(); i++){
			Paiement_methods = Paiement_method.get(i);
		}

		// port 99919 marks a USB printer
		if (barport == 99919) {
			try {
				Delivery();
				usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SaveTicket();
			SaveOrdersNum();
			tables.toString().replace( c.getResources().getString(R.string.barn),"");
			tables.toString().replace( c.getResources().getString(R.string.takeaway),"");
			mydb.execSQL("DELETE FROM " + "DELEVRY" + " WHERE "
					+ "TABLED" + "=?", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "QUICKTABLE" + " WHERE "
					+ "NAME" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "TAKEAWAY" + " WHERE "
					+ "NAME" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "SUPLIMENTPRICES" + " WHERE "
					+ "TABLES" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "ORDERS_TICKET" + " WHERE "
					+ "TABLES" + "=? ", new Object[]{tables});

			SendOrder();

			Intent i = new Intent(c.getApplicationContext(),
					Sales_Mobile.class);
			i.putExtra("tables", tables.replace("SP_", ""));
			i.putExtra("fastfood", IsFast);
			i.putExtra("user", User);
			c.startActivity(i);
		} else if (!hexChecker(':', barip)) {

			// Network path: Delivery, print and save, then the same deletes, sync and return to
			// Sales_Mobile as a confirm.
			Delivery();
			Print_Ticket();
			tables.toString().replace( c.getResources().getString(R.string.barn),"");
			tables.toString().replace( c.getResources().getString(R.string.takeaway),"");
			mydb.execSQL("DELETE FROM " + "DELEVRY" + " WHERE "
					+ "TABLED" + "=?", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "QUICKTABLE" + " WHERE "
					+ "NAME" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "TAKEAWAY" + " WHERE "
					+ "NAME" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "SUPLIMENTPRICES" + " WHERE "
					+ "TABLES" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "ORDERS_TICKET" + " WHERE "
					+ "TABLES" + "=? ", new Object[]{tables});

			SendOrder();

		



			Intent i = new Intent(c.getApplicationContext(),
			Sales_Mobile.class);
			i.putExtra("tables", tables.replace("SP_",""));
			i.putExtra("fastfood", IsFast);
			i.putExtra("user", User);
			c.startActivity(i);
		
		}else {
			// On Android 12 and later a missing connect permission ends this branch with nothing
			// printed or saved.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
					// mBluetoothAdapter must already be assigned, by onCreate or Print, before
					// this check.
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);

						c.startActivityForResult(enableBtIntent,
								REQUEST_ENABLE_BT);
					} else {

						BlueTable = tables;
						Delivery();
						// Called directly here rather than posted; Print_TicketBluethooth saves,
						// clears and navigates itself.
						Print_TicketBluethooth();

					}
				}
			} else {

				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);

					c.startActivityForResult(enableBtIntent,
							REQUEST_ENABLE_BT);
				} else {

					BlueTable = tables;
					Delivery();
					Print_TicketBluethooth();

				}

			}
		}
	}
	/**
	 * Completes the sale without printing: records the current method for the full amount, saves
	 * the ticket and its number, clears the table's rows, syncs and returns to Sales_Mobile.
	 */
	public void NoPrinter(){

		Map<String, String> hashMap = new HashMap<String, String>(2);
		hashMap.put("1", total_paiements.getText().toString().replace(",", "."));
		hashMap.put("2",  method);
		Paiement_method.add(hashMap);
		for (int i = 0; i < Paiement_method.size(); i++){
			Paiement_methods = Paiement_method.get(i);
		}
		// Delivery still runs so customers is known before SaveTicket picks the customer or table
		// branch.
		Delivery();
		SaveTicket();
		SaveOrdersNum();
		tables.toString().replace( c.getResources().getString(R.string.barn),"");
		tables.toString().replace( c.getResources().getString(R.string.takeaway),"");
		mydb.execSQL("DELETE FROM " + "DELEVRY" + " WHERE "
				+ "TABLED" + "=?", new Object[]{tables});
		mydb.execSQL("DELETE FROM " + "QUICKTABLE" + " WHERE "
				+ "NAME" + "=? ", new Object[]{tables});
		mydb.execSQL("DELETE FROM " + "TAKEAWAY" + " WHERE "
				+ "NAME" + "=? ", new Object[]{tables});
		mydb.execSQL("DELETE FROM " + "SUPLIMENTPRICES" + " WHERE "
				+ "TABLES" + "=? ", new Object[]{tables});
		mydb.execSQL("DELETE FROM " + "ORDERS_TICKET" + " WHERE "
				+ "TABLES" + "=? ", new Object[]{tables});

		SendOrder();



		Intent i = new Intent(c.getApplicationContext(),
				Sales_Mobile.class);
		i.putExtra("tables", tables.replace("SP_",""));
		i.putExtra("fastfood", IsFast);
		i.putExtra("user", User);
		c.startActivity(i);

	}
	/**
	 * Opens the cash drawer through the same transport choice as printing: USB through a new
	 * USBAdapter, TCP through OpenDrawer, Bluetooth through OpenDrawerBluethooth once the adapter
	 * is on.
	 */
	public void opendrawer() {

		if (barport == 99919) {
			try {
				// A new adapter is created and closed here, separate from the one onCreate
				// prepared.
				usba = new USBAdapter();
				usba.createConn(c);
				usba.OpenDrawer(c, "","","","");
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (!hexChecker(':', barip)) {


			
		OpenDrawer();
		
		} else {
			// On Android 12 and later, no connect permission means no drawer command at all.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);

						c.startActivityForResult(
								enableBtIntent, REQUEST_ENABLE_BT);
					} else {
						OpenDrawerBluethooth();

					}
				}
			} else {

				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);

					c.startActivityForResult(
							enableBtIntent, REQUEST_ENABLE_BT);
				} else {
					OpenDrawerBluethooth();

				}

			}
		}

	}
	/**
	 * Builds the delivery block for the table and sets customers. It looks up the CUSTOMER whose
	 * TELD matches the table's first DELEVRY row; with no such row it returns an empty string and
	 * customers keeps its earlier value.
	 */
	public String Delivery() {
		String DELEV="";

		DELEV="-"+c.getResources().getString(R.string.cds2)+"-";

		// Centres the delivery title on header width; an 11-character title on 80 mm gets
		// (48-11)/2 = 18 spaces.
		DELEV=  WidthLine2(
				(header-DELEV.length())/2
				) +DELEV;

		String selectQuery = "SELECT * FROM CUSTOMER WHERE TELD =(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ";
		Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(tables)});
		String DELEVS = "";
		if (cursor.moveToFirst()) {
			do {
				customers=cursor.getString(cursor.getColumnIndexOrThrow("TELD"));
				String ST="";
				String STR="";
				// The extra address lines ADRESST and ADRESSTR are added only when not empty.
				if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")).length()!=0){
					ST=cursor.getString(cursor.getColumnIndexOrThrow("ADRESST"));
				}
				if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")).length()!=0){
					STR=cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR"));
				}
				String TEL="";
				// A TELD starting with "N" prints no phone line.
				if (cursor.getString(cursor.getColumnIndexOrThrow("TELD")).startsWith("N")){
					TEL="";
				}
				else {
					TEL=c.getResources().getString(R.string.cphont) +cursor.getString(cursor.getColumnIndexOrThrow("TELD"))+"\n";
				}
				// The dashed rule depends on paper width; any width other than 58 or 80 returns an
				// empty block.
				if (PrinterWidth==58) {
					DELEVS =
							"- - - - - - - - - - - - - - - - \n"
							+ DELEV
							+ "\n" +
							c.getResources().getString(R.string.customer)+cursor.getString(cursor.getColumnIndexOrThrow("NAME"))+"\n" +TEL+
							c.getResources().getString(R.string.cadrs) +cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO"))+"\n" +ST+STR;
				}
				if (PrinterWidth==80){
					DELEVS =
							"- - - - - - - - - - - - - - - - - - - - - - - -\n"
							+ DELEV
							+ "\n" +c.getResources().getString(R.string.customer)+cursor.getString(cursor.getColumnIndexOrThrow("NAME"))+"\n" +TEL+
							c.getResources().getString(R.string.cadrs) +cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO"))+"\n" +ST+STR;
				}

			} while (cursor.moveToNext());
			cursor.close();
		}


		return DELEVS;
	}


	/**
	 * Supplement lines for one grouped item: each SUPLIMENTPRICES row for this table and product
	 * whose ITEMS text occurs in the note adds a line with qty, name and PRICES times qty. A note
	 * containing "cheese", PRICES "1,50" and qty 2 give "+ 2.0 cheese" and 3.00. The result always
	 * ends with a newline.
	 */
	public String GetSup(String PROD, String SUP,double Qtys) {
		String SUS="";
		String selectQuery = "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC";

		Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(tables), String.valueOf(PROD)});
		if (cursor.moveToFirst()) {
			do {

// A supplement is listed only when its ITEMS text appears somewhere in the item's NOTE.
if (SUP.toString().contains(cursor.getString(cursor.getColumnIndexOrThrow("ITEMS")))){
	 SUS = SUS + "\n + " + Qtys +" "+ (
					 cursor.getString(cursor.getColumnIndexOrThrow("ITEMS")))
			 + WidthLine((cursor.getString(cursor.getColumnIndexOrThrow("ITEMS")).toString().length()), 16)
			 + WidthLine(formatter.format(Double.parseDouble((cursor.getString(cursor.getColumnIndexOrThrow("PRICES"))).toString().replace(",", "."))*Qtys).length(), 2)
			 + (formatter.format(Double.parseDouble((cursor.getString(cursor.getColumnIndexOrThrow("PRICES"))).toString().replace(",", "."))*Qtys));

}
			} while (cursor.moveToNext());
		}
		return SUS + "\n";
	}


	/**
	 * Sum of the same matching supplements, PRICES times qty each, so callers can take them out of
	 * the item's own price; 0.0 when none match.
	 */
	public Double GetSupM(String PROD, String SUP,double Qtys) {
		Double SUS=0.0;
		String selectQuery = "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS";

		Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(tables), String.valueOf(PROD)});
		if (cursor.moveToFirst()) {
			do {

				if (SUP.toString().contains(cursor.getString(cursor.getColumnIndexOrThrow("ITEMS")))){
					SUS = SUS + Double.parseDouble((cursor.getString(cursor.getColumnIndexOrThrow("PRICES"))).toString().replace(",", "."))*Qtys ;


				}
			} while (cursor.moveToNext());
		}
		return SUS ;
	}



// ////////////////////////////usb printer///////////////////////
public String UsbPrinter(){
	
	
	// USB ticket body. It re-queries the table's items in the network layout with an "x" before
	// each quantity, then returns header, items, rule and item count for the small ticket, or
	// contact info, delivery block, order numbers and the same parts for the big one. Tax and
	// payment text for USB comes from UsbPrinterPay and UsbPrinterFooter.
	String totals2= c.getResources().getString(R.string.totals2);
	String subts2= c.getResources().getString(R.string.subts2);
	String paiementm= c.getResources().getString(R.string.paiementm);
	String taxes2= c.getResources().getString(R.string.taxes2);
	
	String dates= c.getResources().getString(R.string.dates);
	String itemst= c.getResources().getString(R.string.itemst);
	String qty= c.getResources().getString(R.string.qty);
	String price= c.getResources().getString(R.string.price);

      String tnf= c.getResources().getString(R.string.tnf);
      String ticketn= c.getResources().getString(R.string.ticketn);
      String itemsn= c.getResources().getString(R.string.itemsn);

    String subtotal="";
    String taxetot="";
    String total="";
    String itm="";
    String paiem="";


	if(totals!=subtotals){
    subtotal ="\n"+ subts2+ WidthLine(subtotals.length(),15) +subtotals+" "+Sygns;
    taxetot ="\n"+ taxes2+ WidthLine(taxes.length(),15) +taxes+" "+Sygns;

	}
  if(Pays!=null)
  {
    if(Pays.toString().length()!=0){
      Pays.equalsIgnoreCase("Switzerland");
    }
  }

    Tva();
   
    total ="\n"+ totals2 + WidthLine(totals.length(),1) +totals+" "+Sygns;
                            
    Calendar calendar = Calendar.getInstance();
    calendar.get(Calendar.SECOND);
    calendar.get(Calendar.MINUTE);
    calendar.get(Calendar.HOUR_OF_DAY);
    String fdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
	Cursor KITC =null;
	
	
	// Same grouped query as the network ticket, with net prices when vat is on.
	if(vat==false){
	 KITC = mydb.rawQuery("SELECT CASE " +
                              "WHEN length(NAME)<"+maxlent+" THEN NAME " +
                              "WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) " +
                              "ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)} );
	}
	else{
    KITC = mydb.rawQuery("SELECT CASE " +
                                 "WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME " +
                                 "WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) " +
                                 "ELSE KITCHEN.NAME END AS NAME," +
                                 "KITCHEN.NAME AS NAMECP," +
                                 "KITCHEN.STATUS," +
                                 "KITCHEN.NOTE," +
                                 "SUM(KITCHEN.QTY) AS QTY," +
                                 "SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE" +
                                 " FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)} );

	}
    // index sums integer quantities for the item count line.
    int index = 0;
    if (KITC.moveToFirst() ){
      do {
    	  if(PrinterWidth==58){
    		  if(KITC.getString(KITC.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
    			  itm+="\n"+Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+"  x"+KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))+ WidthLine(KITC.getString(KITC.getColumnIndexOrThrow("QTY")).length(), 5)+" "+WidthLine(
                          formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))-GetSupM(KITC.getString(KITC.getColumnIndexOrThrow("NAMECP")),
                                  KITC.getString(KITC.getColumnIndexOrThrow("NOTE")),KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))))
                          .length(), 6)+formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))-GetSupM(KITC.getString(KITC.getColumnIndexOrThrow("NAMECP")),
                          KITC.getString(KITC.getColumnIndexOrThrow("NOTE")),KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))));
    		  }
    		  else{
    			  itm+="\n"+Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+"  x"+KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))+ WidthLine(KITC.getString(KITC.getColumnIndexOrThrow("QTY")).length(), 5)+" "+WidthLine(formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))).length(), 6)+formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE")));

    		  }
		          
            }
      if(PrinterWidth==80){
    	  if(KITC.getString(KITC.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
    		  itm+="\n"+Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+"  x"+KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))+ WidthLine(KITC.getString(KITC.getColumnIndexOrThrow("QTY")).length(), 9)+" "+WidthLine(
                      formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))-GetSupM(KITC.getString(KITC.getColumnIndexOrThrow("NAMECP")),
                              KITC.getString(KITC.getColumnIndexOrThrow("NOTE")),KITC.getDouble(KITC.getColumnIndexOrThrow("QTY")))).length(), 9)+formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))-GetSupM(KITC.getString(KITC.getColumnIndexOrThrow("NAMECP")),
                      KITC.getString(KITC.getColumnIndexOrThrow("NOTE")),KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
    	  }
    	  else{
    		  itm+="\n"+Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITC.getString(KITC.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+"  x"+KITC.getDouble(KITC.getColumnIndexOrThrow("QTY"))+ WidthLine(KITC.getString(KITC.getColumnIndexOrThrow("QTY")).length(), 9)+" "+WidthLine(formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE"))).length(), 9)+formatter.format(KITC.getDouble(KITC.getColumnIndexOrThrow("PRICE")))+" "+Sygns;

    	  }
          
          
          
            }
          	      
      // Supplement lines follow their item, as on the other paths.
      if(KITC.getString(KITC.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
    	  itm+=GetSup(KITC.getString(KITC.getColumnIndexOrThrow("NAMECP")),KITC.getString(KITC.getColumnIndexOrThrow("NOTE")),KITC.getDouble(KITC.getColumnIndexOrThrow("QTY")));
    	  
      }
      index = index+KITC.getInt(KITC.getColumnIndexOrThrow("QTY"));
      } while (KITC.moveToNext());
    }

     

    // This loop also sets drawer for cash entries before printMessage runs.
    for (int index1 = 0; index1 < Paiement_method.size(); index1++) {
    	Paiement_methods = Paiement_method.get(index1);
	    	if(
                    Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){


	    		
	    		 
	    		drawer=true;
                    // Five accented vowels are swapped for plain letters before the method name is
                    // upper-cased.
                    paiem+="\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è", "e").toUpperCase() +WidthLine(Paiement_methods.get("2").length(),9)+" :"+ WidthLine( formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) )+" "+Sygns;
	  	    		  if(change.getText().length()!=0){
	      	            	paiem+="\n"+c.getResources().getString(R.string.changem).toUpperCase() +WidthLine("change".length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",","."))).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",","."))) +" "+Sygns;
	  	    		  }
	    	        
	    	} 
	    	else{
                    paiem+="\n"+Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è", "e").toUpperCase() +WidthLine(Paiement_methods.get("2").length(),9)+" :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) )+" "+Sygns;

            }
   

    }

	  String hearder = "";
	  String hearder2 = "";

     

    // The table line is left out for delivery customers; the dashed rules are sized for each paper
    // width.
    if(PrinterWidth==58){
    	String tableLine="";
    	if(customers==null){
    		tableLine=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";}
          hearder=c.getResources().getString(R.string.ticketn)+ getOrderNum() +"\n" +tableLine+ dates+fdate+"  \n- - - - - - - - - - - - - - - -\n"
                  +itemst+"           "+qty+"      "+price+"\n- - - - - - - - - - - - - - - -";
          }
      if(PrinterWidth==80){
    	  String tableLine="";
    	  if(customers==null){
    		  tableLine=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";}
              hearder=c.getResources().getString(R.string.ticketn)+ getOrderNum() +"\n" + tableLine + dates+fdate+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"
                      +itemst+"          "+qty+"               "+price+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
          }
    
   
   
    String gns = "";
    if(PrinterWidth==58){
    	gns="\n- - - - - - - - - - - - - - - -\n";
    }  
    if(PrinterWidth==80){
    	gns="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
    }
    
    
    String tnys="\n"+itemsn+index+"\n";

    
    // Closing string centred on header width.
    int centre=(header-tnf.length())/2;

    hearder2=WidthLine2(centre)+tnf;
    
    // Contact fields are reformatted in place, as in Print_Ticket.
    if(Addrese!=null && Addrese.length()==0){
	    Addrese=Addrese;
    }
    else{
	    if(Dadres==false){
	    	 
	    	Addrese="";
	    }
	    else
	    {
	    	
	    Addrese="\n"+WidthLine2(((header-Addrese.length())/2))+Addrese;
	    }
    }
    
    
    if(phone!=null && phone.length()==0){
	    this.phone=this.phone;
    }
    else{

    	if(Dtel==false){
  	    	 
  	    	this.phone="";
  	    }
  	    else
  	    {
    this.phone="  \n"+WidthLine2((header-this.phone.length())/2)+this.phone;}
    }
    
    
    if(Tin!=null && Tin.length()==0){
	    Tin=Tin;
    }
    else{
    	if(Dtin==false){
  	    	 
  	    	Tin="";
  	    }
  	    else
  	    {
    Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
  	    }
    }
    
    String hnf="";
    
   
    hnf=Addrese+this.phone+Tin+"\n\n";
    
    
    // The small ticket drops the contact and delivery block and the order-number line.
    if(Isbig==false){
    	hnf=hearder+itm+gns+tnys;
    }else{
    	  hnf=hnf+Delivery()+getKitchenNum()+hearder+itm+gns+tnys;
    }
   

    
    
      return hnf ;

	
	
	
}

	/**
	 * Centred shop name: "Cafe" on 80 mm gets (24-4)/2 = 10 spaces. Empty when DSHOP is off.
	 */
	public String UsbPrinterShop()
	{
		String shop=WidthLine2((Hshop-Shop.length())/2)+Shop;
		return Dshop ? shop : "";
	}
	/**
	 * USB footer: payments heading, one line per payment entry with the change line after cash
	 * entries, then your_message and the centred closing string. Cash entries set drawer.
	 */
	public String UsbPrinterFooter()
	{		
		String footerMachine="\n"+c.getResources().getString(R.string.paiementm)+"\n";
	
		
		if(this.totals!=this.subtotals)
		{			
			String subtotalLine="\n"+c.getResources().getString(R.string.subts2)+WidthLine(this.subtotals.length(),15)+this.subtotals+" "+Sygns;			
			String taxLine="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(this.taxes.length(),15)+this.taxes+" "+Sygns;
		}
		
		if(Pays!=null && Pays.toString().length()!=0)
		{ 
			Pays.equalsIgnoreCase("Switzerland");
		}
		Tva();
		String totalLine="\n"+c.getResources().getString(R.string.totals2)+WidthLine(this.totals.length(),1)+this.totals+" "+Sygns;
		Calendar mcurrentTime = Calendar.getInstance();
		String seconds=mcurrentTime.get(Calendar.SECOND)+"";
		String minutes=mcurrentTime.get(Calendar.MINUTE)+"";
		String hours=mcurrentTime.get(Calendar.HOUR_OF_DAY)+""; 
		String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US).format(Calendar.getInstance().getTime());	

		
		int ItemNumber=0;

		String ItemDetails="";
		Cursor cursor;
		if(!vat)
		{
			cursor=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+this.maxlent+" THEN NAME WHEN length(NAME)>="+this.maxlent+" THEN substr(NAME, 0, "+this.maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",new String[]{String.valueOf(tables)});
		}    
		else
		{
			cursor=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+this.maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+this.maxlent+" THEN substr( KITCHEN.NAME, 0, "+this.maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",new String[]{String.valueOf(tables)});	
		}		
		if(cursor.moveToFirst())
		{
			do 
			{
				if(PrinterWidth==58)
				{					
					if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
					{
						ItemDetails+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))));
					}
					else
					{
						ItemDetails+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					}
				}
				if(PrinterWidth==80)
				{
					if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
					{
						ItemDetails+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
					}
					else 
					{
						ItemDetails+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
					}
				}
				// a '#' in the note marks an item with supplements
				if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
				{
					// GetSup receives NAMECP, the untruncated name.
					ItemDetails+=GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
				}
				ItemNumber+=cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
			}while (cursor.moveToNext());
		}
		//Paiements
		String Paiementt="";
		// Payment lines use the same padding as the network ticket: method in 9, amount in 9.
		for(int p=0;p<Paiement_method.size();p++)
		{
			Paiement_methods=Paiement_method.get(p);
			if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash)))
			{
				drawer=true;
				Paiementt+="\n"+Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;				
				if(change.getText().length()!=0)
				{
					Paiementt+="\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
				}
			}
			else
			{
				Paiementt+="\n"+Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;

			}			 
		}		   
		String ticket="";
		if(PrinterWidth==58)
		{
			String tableLine;
			if(customers!=null)
			{
				tableLine="";
			}
			else
			{
				tableLine=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
			}
			ticket+=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+tableLine+ c.getResources().getString(R.string.dates)+currentDateTimeString+"  \n- - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"           "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - -"; 
		}
		if(PrinterWidth==80)
		{
			String tableLine;
			if(customers!=null)
			{
				tableLine="";
			}
			else
			{
				tableLine=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
			}
			ticket+=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+tableLine+ c.getResources().getString(R.string.dates)+currentDateTimeString+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"             "+c.getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - - - - - - -"; 
		}
		
		String itemCount="\n"+c.getResources().getString(R.string.itemsn)+ItemNumber+"\n";
		// Footer text, returned after the payment lines.
		String footer=this.your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);
		if(Addrese!=null && Addrese.length()==0)
		{
			Addrese=this.Addrese;
		}
		else
			if(Dadres)
			{
				Addrese="\n"+WidthLine2((header-this.Addrese.length())/2)+this.Addrese;
			}
			else
			{
				Addrese="";
			}
		if(this.phone!=null && this.phone.length()==0)
		{
			this.phone=this.phone;
		}
		else
			if(Dtel)
			{
				this.phone="  \n"+WidthLine2((header-this.phone.length())/2)+this.phone;
			}
			else
			{
				this.phone="";
			}
		if(this.Tin!=null && this.Tin.length()==0)
		{
			this.Tin=this.Tin;
		}
		else
			if(Dtin)
			{
				this.Tin="\n"+WidthLine2((header-this.Tin.length())/2)+this.Tin;
			}
			else
			{
				this.Tin="";
			}

		String contact=Addrese+this.phone+this.Tin+"\n\n";
		Delivery();
		getKitchenNum();
		if(this.Shop.length()!=0)
		{
			WidthLine2((Hshop-this.Shop.length())/2);
		}

		return footerMachine+Paiementt+footer+"\n\n";
	}
	/**
	 * True only when CurrentValue is non-empty and contains s; a null value is caught and gives
	 * false. Used with ':' to tell a colon-separated MAC address from a network host, which gives
	 * false.
	 */
	public boolean hexChecker(char s,String CurrentValue) {
	    Boolean check = false;
	    Boolean CountC = false;
	    try
	    {
	      if (CurrentValue.length() != 0) {
	        if (CurrentValue.indexOf(s) > -1) {
	          check = true;
	        }
	        else
	        	check = false;
	      } 
	    }
	    catch (NullPointerException e)
	    {
	    	check = false;
	    }
	    return check;
	};
	

		   /**
		    * Bluetooth ticket and sale close. It connects to barip on the calling thread, builds
		    * the ticket text, writes it as one buffer on a worker thread, then saves the ticket,
		    * deletes the table's rows by BlueTable, waits for the writer, closes the socket, syncs
		    * and opens Sales_Mobile.
		    */
		   public void Print_TicketBluethooth()
		   {
			// On Android 12 and later without the connect permission no socket is opened; onClick
			// only calls this after the permission is granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
					// getRemoteDevice throws IllegalArgumentException when barip is not a valid
					// MAC address.
					mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
					try {
						mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID );
					} catch (Exception e) {
						Log.e("", "Error creating socket");
					}
					try {
						// connect blocks the calling thread until the link is up or fails.
						mBluetoothSocket.connect();
						Log.e("", "Connected");
					} catch (Exception e) {
						try {
							// fall back to the hidden RFCOMM channel 1 socket
							mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod(
									"createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
							mBluetoothSocket.connect(); // Don't forget the connect line to connect the device
						} catch (Exception e2) {

						}
					}
				}
			} else {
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
					// Pre-12 fallback: the same reflective channel-1 socket tried when the
					// service-record connect throws.
					try {
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass()
								.getMethod("createRfcommSocket", new Class[]{int.class})
								.invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();

					} catch (Exception e2) {

					}
				}
			}


			String   paiement="\n"+ c.getResources().getString(R.string.paiementm)+"\n"; 
		     String ts="";
		     String tt="";
		     
		     String subts="";
		     String taxs="";
		     String totats="";
		     int itemsn=0;
		     String itemsh="";

			
		       if(totals !=subtotals)
		      {
		     	 subts="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
		     	 taxs="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;

		     	 }
		     
		     // Subtotal and tax lines are dropped for Switzerland or when DTAX is off, but only
		     // when a country is set.
		     if(Pays!=null&&Pays.toString().length() !=0&&(Pays.equalsIgnoreCase("Switzerland")||!Dtax))
		   	 {
		     	subts="";
			     taxs="";
		   	 }
		     
		     // Tax block: subtotal, VAT table, tax line.
		     final String taxDetails=subts+Tva()+taxs;

		     totats="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;
		 
		   
		     // Total framed by blank lines; it is written after the bold mode bytes.
		     final String totatsb="\n"+totats+"\n"; 
		     
		      
		      //Get Items and Number of items
		      Calendar cal = Calendar.getInstance();
	    	  
	    	  cal.get(Calendar.SECOND);
	    	  cal.get(Calendar.MINUTE);
	    	  cal.get(Calendar.HOUR_OF_DAY);
	    	
		      SimpleDateFormat fmd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				String dt=fmd.format(Calendar.getInstance().getTime());
		      
		      
		      Cursor cursor=null;
		      
		 		if(!vat)
		 		{
		 			cursor=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)}); 
				}
		 		else
		 		{
		 			
		 			cursor=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)}); 
		 			
		 		}
		 		// Item lines in the same layout as the network ticket, with supplements after
		 		// marked items.
		 		if (cursor.moveToFirst() ) 
			      {
				     do 
				      {
				    	  
				    	  if(PrinterWidth==58)
				   	   {

				    		if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
				    	      	{
						    	
				    			  itemsh=itemsh+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
										  .replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
							                .replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue());

							    
								    	      	}
								    	      	else
								    	      	{
								    	      	itemsh=itemsh+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
										  .replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
							                .replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
								    	      	}	    

				   	   
				   	   }
				    	  
				    	  if(PrinterWidth==80)
				   	   {
				    		
				    		if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
			    	   			{
						    	
							    	itemsh=itemsh+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
								  .replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
					                .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())+" "+Sygns;

		    
		    
			    	   			}
			    	   			else
	    	   					{
	    	   					itemsh=itemsh+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
								  .replaceAll("[^\\p{ASCII}]", "")
	    	   					+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
						                .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)
	    	   					+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))
	    	   					+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "
	    	   					+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)
	    	   					+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
	    	   					}
				   	   }
				    		
				    	  
				    		if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
			    	      		{
						    	
							    	itemsh=itemsh+GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));

						    
			    	      		}
				    	      	
			    		// Integer quantity sum for the item count line.
			    		itemsn=itemsn+cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
			
			     
				     } while ( (  cursor.moveToNext() )  );
				     
			      }
		 		
		 		
		 		int paim =Paiement_method.size();
		 		for (int i = 0; i < paim; i++) 
		 		  { 
		 			
		 			  Paiement_methods  = Paiement_method.get(i);
		 			
		 			
		 			 // Cash entries set drawer and add the change line.
		 			 if(Paiement_methods .get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash)))
		  		       {
		 				 
		 				 
		 				drawer=true;
		 				
		 				 
		 				paiement=paiement+"\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
		 				 
		 				
		    			if(change.getText().length()!=0)
		    		    {
		    			paiement =paiement+"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;  
		 				 
		    		    }
		  				
		    		   
		  		       }
		  		       else
		  		       {
		  		       paiement =paiement+"\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
		  		   
		  		       }
		 		  }
		 		
		      // Header: ticket number, table line unless a delivery customer is set, date, then
		      // column titles spaced for the paper width.
		      if(PrinterWidth==58)
		   	   {
		      if(customers==null)
		      {
		       ts=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+c.getResources().getString(R.string.tables2)+" : "+tables+"\n"+c.getResources().getString(R.string.dates)+dt+""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+""; 
		      }
		      else
		      {

		      	 ts=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+c.getResources().getString(R.string.dates)+dt+""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+""; 
		      }

		   	   }
		      
		        if(PrinterWidth==80)
		 	   {
		    	 if(customers==null)
		         {
		         ts=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+c.getResources().getString(R.string.tables2)+" : "+tables+"\n"+c.getResources().getString(R.string.dates)+dt+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+""; 
		         }
		         else
		         {
		         	ts=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+c.getResources().getString(R.string.dates)+dt+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+""; 
		         }
		 	   }
		   
		    tt="\n"+c.getResources().getString(R.string.itemsn)+""+itemsn+"\n";
		   
		  
		 
		 
		   // Footer with the closing string centred on header width.
		   String f=your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);

		    
			// An empty address is set to "" here; the printed result matches the other paths.
			if(Addrese!=null&&Addrese.length()==0)
				      {
				
				    	Addrese="";
				
				      }
				else
				{
					if(!Dadres)
					{
						Addrese="";
						
					}
					else
					{
						   Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;

					}
				     
				}

			
			if(phone!=null&&phone.length()==0)
		      {
		
		    	phone="";
		
		      }
			 else
		     {
		     	if(!Dtel)
				{
		     		phone="";
					
				}
		     	else
				{
					   phone="  \n"+WidthLine2((header-phone.length())/2)+phone;

				}
		    	 
		     }


		if(Tin!=null&&Tin.length()==0)
		      {

				Tin= "";
		
		      }
			 else
		     {
		     
				if(!Dtin)
				{
					Tin= "";
					
				}
		     	else
				{
					

					Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;

				}
		    	 
		     }
		
		    // Contact block followed by the delivery block, which also refreshes customers.
		    String nn=Addrese+""+phone+""+Tin+"\n\n";

		    nn=nn+Delivery();
		    
		    // Order numbers read before the deletes further down remove ORDERS_TICKET rows.
		    String kitchens=getKitchenNum();

		   itemsh=ts+""+itemsh;
		   tt=tt+"";
		   
		   itemsh=itemsh+tt;

		   paiement=paiement+"";
		   f=f+"\n\n";
		   
		 

		    // All ticket parts become bytes before the writer starts, so the later SaveTicket
		    // cannot change them.
		    final byte[] printNow =nn.getBytes();
		    final byte[] printNowk =kitchens.getBytes();
		    final byte[] printNowt =itemsh.getBytes();
		    final byte[] printpa =paiement.getBytes();
		    final byte[] printfo =f.getBytes();
		
   
		        Thread t = new Thread()
		         {
		        	
		

		          public  void run()
		          {
					 
		           try
		           {
		 			// bb and cc are the plain mode command; bb10 and bb11 end as 1B 21 30 and 1B
		 			// 21 16 after the assignments below.
		 			byte[] bb = new byte[]{0x1B, 0x21, 0x00};
		 			byte[] bb10 = new byte[]{0x1B, 0x21, 0x00};
		 			byte[] bb11 = new byte[]{0x1B, 0x21, 0x00};
		 			byte[] cc = new byte[]{0x1B, 0x21, 0x00};
					
					String photo = "";
					if(Shop.length()!=0)
					{
							
					  photo=WidthLine2((Hshop-Shop.length())/2)+Shop;
					}

					if(!Dshop)
					{
						photo="";
					}

					bb10[2]= (byte) (bb[2] | 0x00000008);  
					 bb10[2]= (byte) (bb[2] | 0x00000033);
		  		     bb10[2]= (byte) (bb[2] | 0x00000030);
					
					bb11[2]= (byte) (bb[2] | 0x00000008);	
		  		     bb11[2]= (byte) (bb[2] | 0x00000010);                      
		  		     bb11[2]= (byte) (bb[2] | 0x00000016); 
		  		     // Everything is collected in memory so a single write sends the whole ticket
		  		     // over the socket.
		  		     ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		  		    buffer.write("\n".getBytes()); 
		  		    
		  		   // Logo, bold shop name and contact block only for the big ticket;
		  		   // printPhotoBluetooth returns null when there is no logo.
		  		   if(Isbig)
				   {
					   
					   if(printPhotoBluetooth()!=null)
					   {
						   buffer.write(printPhotoBluetooth());  
					   }
					    buffer.write(bb10);  
					    buffer.write(photo.getBytes());
					    buffer.write(cc);
					    buffer.write(printNow);
					   
				   }
					    // Order numbers, items, tax block, bold total, payments and footer follow
					    // for both ticket sizes.
					    buffer.write(bb11);
					    buffer.write(printNowk);
				
					    buffer.write(cc);
					    buffer.write(printNowt);
		  		  
		  		    buffer.write(cc);
		  		    buffer.write(taxDetails.getBytes());
		  		    buffer.write(bb10);
		  		  
		  		  	buffer.write(totatsb.getBytes());
		  		   
		  		    buffer.write(cc);
		  		    buffer.write(printpa);
		  		    buffer.write(printfo);
		  		    
	 		  		  // Cut bytes follow the footer unless the cutter is set to manual.
	 		  		  if(!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut)))
					   {
					    
			  		    if(ActiveStar().equalsIgnoreCase("Yes"))
			      		{
					    	
					    	  buffer.write(27); 
					    	  buffer.write(100); 
					    	  buffer.write(2); 
			    			
			      				
			      		}else
				    	{
			      		// GS V A 16: feed and cut
			      		buffer.write(29);
			      		buffer.write(86);
			      		buffer.write(65);
			      		buffer.write(16);
	 		  		    }
					    
					   }
		  		    // drawer was set by the payment loop above when a cash entry exists.
		  		    if(drawer)
		   		    {
		  		    if (cashdrawer.equalsIgnoreCase("Notdefined"))
		  		    {  
					    
		  		    	buffer.write(new byte[]{});

		  		    }
		  		    else if (!cashdrawer.equalsIgnoreCase("Notopen"))  
		  		    {
		  		    	
		  		    	
		  		    	if (cashdrawer.equalsIgnoreCase("")) 
			  			{
		  		    		
		  		    		buffer.write(new byte[]{});

			  			}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    	
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    	
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))  
		  		    	{
		  		    
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
			  		    	buffer.write(new byte[]{});
                               	    
		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    	
		  		    		buffer.write(new byte[]{});
                               		 
		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (ActiveStar().equalsIgnoreCase("Yes"))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});
		  		    		
		  		    	}
		  		    	else
		  		    	{

		  		    		buffer.write(new byte[]{});
		  		    		
		  		    	}
  
		  		    }
		   		    
		   		    }

		  		 

		  		    // The whole buffer goes out in one write; a socket left unconnected above
		  		    // fails here and is only printed.
		  		    DataOutputStream outputStream = new DataOutputStream(
		  		            mBluetoothSocket.getOutputStream());
		  		    outputStream.write(buffer.toByteArray());
		  		 
					
					outputStream.flush();
					
					try {
				         Thread.sleep(200);
				      } catch (InterruptedException e) {
				         e.printStackTrace();
				      }
					
					outputStream.close();
					
		  		    
		           }
		           catch (UnknownHostException ue)
		           {
		             ue.printStackTrace();
		           }
		           catch (Exception ioe)
		           {
		             ioe.printStackTrace();
		           }
		           
		    					

		          }
		        };
		        
		        t.start();
		     
		     
		        
		        // The save runs on the calling thread while the writer thread may still be
		        // sending.
		        SaveTicket();
		        SaveOrdersNum();
        	   
		        BlueTable.toString().replace(c.getResources().getString(R.string.barn), "");
				BlueTable.toString().replace(c.getResources().getString(R.string.takeaway), "");


			    // Deletes use BlueTable, which the caller set just before this print.
			    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{BlueTable});
			    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{BlueTable});
					mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{BlueTable});
		        
				mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{BlueTable});
				mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{BlueTable});
		  		
		    
		    
		  		
		    	  // The writer is joined before the socket closes, so closing does not cut the
		    	  // ticket off; the calling thread waits through the whole write and its 200 ms
		    	  // pause.
		    	  try {
				         t.join();
				      } catch (InterruptedException e) {
				         e.printStackTrace();
				      }
		    	      
		    	      try {
		    	          BluetoothSocket socket = mBluetoothSocket;
		    	          if (socket != null)
		    	        	  socket.close();
		    	      } catch (Exception e) {
		    	          Log.e("Tag", "", e);

		    	      }
		    	 

		        // Sync runs only after the socket is closed.
		        SendOrder();
		       

		    	// Sales_Mobile gets tables, not BlueTable, without its SP_ prefix.
		    	Intent mainIntent = new Intent(c.getApplicationContext(),Sales_Mobile.class);
		    	
		    		mainIntent.putExtra("tables",tables.replace("SP_",""));
		    		mainIntent.putExtra("fastfood", IsFast);
		    		mainIntent.putExtra("user", User);
		    		
		    	   	c.startActivity(mainIntent);
		       
		 	   }


    /**
     * Order-number line. While isorder is true it joins every ORDERNUM of the table from
     * ORDERS_TICKET with commas, removes any ':' from the labelled line, upper-cases and centres
     * it; numbers 12 and 15 give the orderno label plus "12,15". It returns "" when isorder is
     * false, and on 58 or 80 mm paper when the table has no order numbers.
     */
    public String getKitchenNum() {
        String KitchenNum = "";
        String Line = "";
        String ordernum = "";

        if (this.isorder == true) {

            // The local Cursor is named c and hides the activity field, so the label below is read
            // through this.c.
            Cursor c = this.mydb.rawQuery("SELECT ORDERNUM FROM ORDERS_TICKET WHERE TABLES=? ", new String[]{String.valueOf(this.tables)});

            if (c.moveToFirst()) {

                do {

                    // The first number starts the list; later ones are added after a comma.
                    if (ordernum.length() == 0) {
                        ordernum = c.getString(c.getColumnIndexOrThrow("ORDERNUM"));
                    } else {
                        ordernum = ordernum + "," + c.getString(c.getColumnIndexOrThrow("ORDERNUM"));
                    }


                } while (c.moveToNext());
            }

            c.close();

            Line = this.c.getResources().getString(R.string.orderno) + ordernum + "\n";

            String KitchenTicket = Line.replace(":", "");

            KitchenTicket = KitchenTicket.toUpperCase();
            // Centred on header width after upper-casing.
            KitchenTicket = WidthLine2((header - KitchenTicket.length()) / 2) + KitchenTicket;

            if (ordernum.length() != 0) {

                if (this.PrinterWidth == 58) {
                    KitchenNum += KitchenTicket + "";
                } else {
                    KitchenNum += KitchenTicket;
                }


                if (this.PrinterWidth == 80) {
                    KitchenNum += "";

                }

            } else {

                if (this.PrinterWidth == 58) {
                    if (customers != null) {


                        KitchenNum += "";

                    } else {
                        KitchenNum += "";
                    }


                }


                if (this.PrinterWidth == 80) {

                    if (customers != null) {

                        KitchenNum += "";
                    }
                } else if (this.PrinterWidth != 58) {
                    // other widths still print the centered order line
                    KitchenNum += KitchenTicket;
                }

            }
        }


        return KitchenNum;

    }


    /**
     * Sends the drawer bytes to barip and barport on a new thread; connection errors are only
     * printed.
     */
    public void OpenDrawer() {
        new Thread() {

            public void run() {


                try {

                    Socket mSocket = new Socket(barip, barport);
                    PrintWriter out = new PrintWriter(mSocket.getOutputStream());
                    DataOutputStream outs = new DataOutputStream(mSocket.getOutputStream());


                    outs.write(new byte[]{});


                    outs.close();
                    mSocket.close();


                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }.start();


    }


    /**
     * Connects to the Bluetooth printer the same way the print method does, writes the drawer
     * bytes chosen by cashdrawer on a worker thread, waits for it and closes the socket.
     */
    public void OpenDrawerBluethooth() {


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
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
                        // Fallback through reflection: createRfcommSocket on channel 1, used when
                        // the service-record socket fails to connect.
                        Class<?> clazz = mBluetoothDevice.getClass();
                        Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};

                        Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                        Object[] params = new Object[]{Integer.valueOf(1)};

                        mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, params);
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
                    Class<?> clazz = mBluetoothDevice.getClass();
                    Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};

                    Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                    Object[] params = new Object[]{Integer.valueOf(1)};

                    mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, params);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {

                }
            }

        }


        Thread t = new Thread() {

            public void run() {


                try {

                    OutputStream os = mBluetoothSocket.getOutputStream();

                    if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        os.write(new byte[]{});
                    } else if (ActiveStar().equalsIgnoreCase("Yes")) {

                        os.write(new byte[]{});
                    } else {

                        os.write(new byte[]{});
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
            // join makes the caller wait until the bytes are written before the socket is closed.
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
     * Writes raw bytes to the given TCP socket's stream; an I/O error is only printed.
     */
    private void printText2(byte[] msg, Socket mSocket) {
        try {

            mSocket.getOutputStream().write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Prints the logo over a TCP socket: decodes imgDecodableString, scales it to 350x109 for 58
     * mm or 550x206 otherwise, converts it with Utils.decodeBitmap and writes the result. A file
     * that does not decode raises inside the try, so no logo prints and the caller carries on.
     */
    public void printPhoto2(Socket mSocket) {
        try {
            if (imgDecodableString != null) {
                int receiptwidth = 0;
                int logoheight = 0;
                if (this.PrinterWidth == 58) {
                    receiptwidth = 350;
                    logoheight = 109;
                } else {
                    receiptwidth = 550;
                    logoheight = 206;
                }

                if (this.PrinterWidth == 80) {
                    receiptwidth = 550;
                    logoheight = 206;
                }
                Bitmap bmp = BitmapFactory.decodeFile(imgDecodableString);


                final BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, receiptwidth, logoheight, true);
                if (bmp2 != null) {
                    byte[] command = Utils.decodeBitmap(bmp2);
                    printText2(command, mSocket);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Writes one line feed, 0x0A, to the current Bluetooth socket.
     */
    private void printNewLine() {
        // print new line
        try {
            byte[] text = new byte[]{0x0A};
            mBluetoothSocket.getOutputStream().write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes raw bytes to the current Bluetooth socket; an I/O error is only printed.
     */
    private void printText(byte[] msg) {

        try {

            mBluetoothSocket.getOutputStream().write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Bluetooth counterpart of printPhoto2 with the same sizes, written through mBluetoothSocket,
     * so that socket must already be connected.
     */
    public void printPhoto() {

        try {
            if (imgDecodableString != null) {

                int receiptwidth = 0;
                int logoheight = 0;
                if (this.PrinterWidth == 58) {
                    receiptwidth = 350;
                    logoheight = 109;
                } else {
                    receiptwidth = 550;
                    logoheight = 206;
                }

                if (this.PrinterWidth == 80) {
                    receiptwidth = 550;
                    logoheight = 206;
                }

                Bitmap bmp = BitmapFactory.decodeFile(imgDecodableString);

                final BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, receiptwidth, logoheight, true);
                if (bmp2 != null) {
                    byte[] command = Utils.decodeBitmap(bmp2);
                    printText(command);
                }
            }
        } catch (Exception e) {

        }

    }


    /**
     * True only when the path is non-null, the storage permission from
     * checkWriteExternalPermission is granted and the file exists.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        if (dir_path != null) {

            if (checkWriteExternalPermission()) {
                File dir = new File(dir_path);

                if (dir.exists()) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

        }
        return ret;
    }

    /**
     * Checks READ_MEDIA_IMAGES on Android 13 and later, WRITE_EXTERNAL_STORAGE on earlier
     * versions.
     */
    private boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU)) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        int res = this.c.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Logo path from the first LOGOS row, kept only when the file exists and the storage
     * permission is granted. A path that resolves to "/null", or an empty LOGOS table, gives no
     * logo.
     */
    public void GetLogos() {

        Cursor cursor = this.mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);

        if (cursor.moveToFirst()) {
            do {


                if ((cursor.getString(cursor.getColumnIndexOrThrow("LOGO")) != null) && (dir_exists(cursor.getString(cursor.getColumnIndexOrThrow("LOGO")))) == true) {
                    File imgFile = new File(cursor.getString(cursor.getColumnIndexOrThrow("LOGO")));

                    if (imgFile.getAbsolutePath().equalsIgnoreCase("/null")) {

                        imgDecodableString = null;
                    } else {

                        imgDecodableString = cursor.getString(cursor.getColumnIndexOrThrow("LOGO"));

                    }

                }

            } while (cursor.moveToNext());
        } else {

            imgDecodableString = null;
        }
        cursor.close();
    }


    /**
     * Prints a ticket for the given total, subtotal, tax and table without saving or clearing
     * anything. It reloads settings, currency, user, printer, paper width, logo and formatter,
     * then prints over USB, Bluetooth (Print_TicketBluethooth2) or TCP (Print_Ticket2) with the
     * entries already in Paiement_method. GetShop and getVat are not called here, so the display
     * switches and vat keep their current values.
     */
    public void Print(String tot, String subtot, String ta, String table) {


        // These fields are overwritten with the caller's values, so any later print from this
        // object uses them too.
        this.tables = table;
        this.totals = tot;
        this.subtotals = subtot;
        this.taxes = ta;


        // Opens the database itself, so the loaders below work even if onCreate never ran.
        this.mydb = this.c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

        Settings();

        getCurrency();

        ActiveUsers();


        printers();

        PrinterWidth();


        GetLogos();


        // formatter is rebuilt after Settings reloads money.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));


        if (this.barport == 99919) {


            this.usba = new USBAdapter();
            this.usba.createConn(this.c);
        }


        // The adapter is fetched on every call here, whatever the printer type.
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Map<String, String> Other = new HashMap<String, String>(2);


        // Leaves Paiement_methods at the last entry; Print adds no entry, so the printed payments
        // are whatever the list already holds.
        for (int j = 0; j < Paiement_method.size(); ++j) {

            Paiement_methods = Paiement_method.get(j);
        }


        // USB print: the same five-part message as the confirm path, then the connection closes.
        if (this.barport == 99919) {
            try {
                Delivery();


                this.usba.printMessage(this.c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
                this.usba.closeConnection(this.c);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {


            if (hexChecker(':', this.barip)) {


                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        // Adapter off: the enable request starts on c and nothing is printed.
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            this.c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

                        } else {

                            BlueTable = this.tables;
                            Delivery();
                            Print_TicketBluethooth2();


                        }

                    }
                } else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        this.c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

                    } else {
                        BlueTable = this.tables;
                        Delivery();
                        Print_TicketBluethooth2();


                    }
                }


            } else {

                // Delivery runs first so customers is set before Print_Ticket2 builds its header.
                Delivery();

                Print_Ticket2();
            }


        }


    }

    /**
     * Network ticket for Print: same parts and byte order as Print_Ticket, but the logo, shop name
     * and contact block are printed whatever Isbig is, and nothing is saved.
     */
    public   void Print_Ticket2(){

        String ncols = "";
        String ncolnames="";
        String paiemnt = "",paiemnts="",taxezd="", paiemnts_total ="";
		int itemcount=0;
        // Column width, 9, used to pad the payment lines.
        int caractere=9;

        paiemnt ="\n"+c.getResources().getString(R.string.paiementm)+"\n";

		if(totals!=subtotals) {
            paiemnts ="\n"+ c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) +subtotals+" "+Sygns ;
            taxezd="\n"+ c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes+" "+Sygns ;
        }else{paiemnts ="";taxezd="";}
        // Subtotal and tax are blanked under the same country and DTAX rule as the other print
        // paths.
        if(Pays!=null && Pays.toString().length()!=0 &&(Pays.equalsIgnoreCase("Switzerland")||!Dtax) ) {
            paiemnts ="";taxezd="";
        }

		// Tax block: subtotal, Tva() table, tax line.
		paiemnts = paiemnts+Tva()+taxezd;

        // Total line, framed by blank lines on the next statement.
        paiemnts_total +="\n"+ c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1)  + totals+""+" "+Sygns;
        paiemnts_total="\n"+paiemnts_total+"\n";

        Calendar now = Calendar.getInstance();
        int seconde = now.get(Calendar.SECOND);
        int mns = now.get(Calendar.MINUTE);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

        Cursor rsd;
		// Same grouped item query, net prices when vat is on.
		if(!vat){
			rsd = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
		}else{
			rsd = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
		}

        String names2="";
        if (rsd.moveToFirst()) {
            do {
                // 58 mm layout: 13, 5 and 6 character columns; marked items show their price minus
                // supplements.
                if(PrinterWidth == 58 ) {
                    if (rsd.getString(rsd.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        names2 += "\n" + Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") +  WidthLine(Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(), 13) + "" +rsd.getDouble(rsd.getColumnIndexOrThrow("QTY"))+ WidthLine(rsd.getString(rsd.getColumnIndexOrThrow("QTY")).length(), 5) + " "+ WidthLine(formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")) - GetSupM(rsd.getString(rsd.getColumnIndexOrThrow("NAMECP")), rsd.getString(rsd.getColumnIndexOrThrow("NOTE")), rsd.getDouble(rsd.getColumnIndexOrThrow("QTY"))) ).length(), 6)+formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")) - GetSupM(rsd.getString(rsd.getColumnIndexOrThrow("NAMECP")), rsd.getString(rsd.getColumnIndexOrThrow("NOTE")), rsd.getDouble(rsd.getColumnIndexOrThrow("QTY"))) );
                    }else{
                        names2 += "\n" + Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") +  WidthLine(Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(), 13) + "" +rsd.getDouble(rsd.getColumnIndexOrThrow("QTY"))+ WidthLine(rsd.getString(rsd.getColumnIndexOrThrow("QTY")).length(), 5) + " "+ WidthLine(formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"))).length(), 6)+formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")));
                    }
                }
                // 80 mm layout: 15, 9 and 9 character columns plus the currency sign.
                if (PrinterWidth == 80 ) {
                    if (rsd.getString(rsd.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        names2 += "\n" + Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") +  WidthLine(Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(), 15) +""+ rsd.getDouble(rsd.getColumnIndexOrThrow("QTY")) + WidthLine(rsd.getString(rsd.getColumnIndexOrThrow("QTY")).length(), 9) +" "+ WidthLine(formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")) - GetSupM(rsd.getString(rsd.getColumnIndexOrThrow("NAMECP")), rsd.getString(rsd.getColumnIndexOrThrow("NOTE")), rsd.getDouble(rsd.getColumnIndexOrThrow("QTY"))) ).length(), 9)+ formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")) - GetSupM(rsd.getString(rsd.getColumnIndexOrThrow("NAMECP")), rsd.getString(rsd.getColumnIndexOrThrow("NOTE")), rsd.getDouble(rsd.getColumnIndexOrThrow("QTY")))  )+" "+Sygns;
                    }else{
                        names2 += "\n" + Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") +  WidthLine(Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(), 15) +""+ rsd.getDouble(rsd.getColumnIndexOrThrow("QTY")) + WidthLine(rsd.getString(rsd.getColumnIndexOrThrow("QTY")).length(), 9) +" "+ WidthLine(formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"))).length(), 9)+ formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }
                }
                // Supplement lines follow their item.
                if (rsd.getString(rsd.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    names2 = names2 + GetSup(rsd.getString(rsd.getColumnIndexOrThrow("NAMECP")), rsd.getString(rsd.getColumnIndexOrThrow("NOTE")), rsd.getDouble(rsd.getColumnIndexOrThrow("QTY")));
                }
                // Integer quantity sum for the item count.
                itemcount=itemcount+rsd.getInt(rsd.getColumnIndexOrThrow("QTY"));
            } while (rsd.moveToNext());
        }else{
            // No item rows leaves the items empty and the count at 0.
            names2="";
            itemcount=0;
        }

        // Payment lines; cash entries set drawer and add the change line.
        int paieme=Paiement_method.size();
   		for (int i = 0; i < paieme; i++) {
            Paiement_methods=Paiement_method.get(i);
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
				drawer=true;
                paiemnt += "\n"+ Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), caractere) + " :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") )).length(), caractere)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") ))+" "+Sygns;
                if(change.getText().length()!=0){
                    paiemnt +="\n"+ c.getResources().getString(R.string.changem).toUpperCase() +WidthLine(6,  caractere) + " :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",","."))).length(), caractere)+ formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")))+" "+Sygns;
                }
            } else {
                paiemnt += "\n"+ Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase() +  WidthLine(Paiement_methods.get("2").length(), caractere) + " :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))).length(), caractere)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") ))+" "+Sygns;
            }
   		}

  		String qt="";

   		if(PrinterWidth == 58 ){
            // Table line only when no delivery customer is set.
            String tablesline = customers==null ? c.getResources().getString(R.string.tables2)+" : "+tables+"\n" : "";
            ncols = c.getResources().getString(R.string.ticketn)+getOrderNum() +"\n"+tablesline+c.getResources().getString(R.string.dates) +currentDateandTime+""+c.getResources().getString(R.string.itemst)+"           "+ c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+"";
		}
		if(PrinterWidth == 80 ){
            String tablesline = customers==null ? c.getResources().getString(R.string.tables2)+" : "+tables+"\n" : "";
            ncols = c.getResources().getString(R.string.ticketn)+getOrderNum() +"\n"+tablesline+c.getResources().getString(R.string.dates) +currentDateandTime+""+c.getResources().getString(R.string.itemst)+"          "+ c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+"";
		}

		if(PrinterWidth == 58 ){
			qt="";
		}
		if(PrinterWidth == 80 ){
			qt="";
		}
  		ncolnames ="\n"+c.getResources().getString(R.string.itemsn)+itemcount+"\n";

   		// Footer: your_message and the centred closing string.
   		String message=your_message+"\n\n"+WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2) +c.getResources().getString(R.string.tnf);

   		// Contact fields reformatted in place, as in Print_Ticket.
   		if(Addrese!=null && Addrese.length()==0){
            Addrese=Addrese;
        }else{
            if(!Dadres){Addrese="";}else{
                Addrese="\n"+WidthLine2((header - Addrese.length()) / 2) +Addrese;
            }}
        if(phone!=null && phone.length()==0){
            phone=phone;
        }else{
            if(!Dtel){phone="";}else{
                phone="  \n"+WidthLine2((header - phone.length()) / 2) +phone;
            }}
        if(Tin!=null && Tin.length()==0){
            Tin=Tin;
        }else{
            if(!Dtin){Tin="";}else{
                Tin="\n"+WidthLine2((header - Tin.length()) / 2) +Tin;
            }}

  		// Contact block plus the delivery block, which refreshes customers.
  		String shopinfo =  Addrese+phone+Tin+"\n\n";
        shopinfo = shopinfo+Delivery();
        // Order numbers read while ORDERS_TICKET rows still exist.
        final String ncolnamess =getKitchenNum();
        final String ncolss = ncols+names2+qt+ncolnames;

        // Byte copies for the writer thread.
        final byte[] width = shopinfo.getBytes();
        final byte[] widthk = ncolnamess.getBytes();
        final byte[] widthw = ncolss.getBytes();
        final byte[] width2 = paiemnt.getBytes();
        final byte[] width3 = (message+"\n\n").getBytes();
        final byte[] widthp = paiemnts.getBytes();
        final byte[] widtht = paiemnts_total.getBytes();

        final int portNo = barport;
        final String ipAddress=barip;
        // Socket work runs off the UI thread; errors are only printed.
        new Thread() {
            @Override
            public void run() {
                try{
                    Socket socket = new Socket(ipAddress, portNo);
                    PrintWriter oos = new PrintWriter(socket.getOutputStream());
                    DataOutputStream dout=new DataOutputStream(socket.getOutputStream() );
                    byte[] bb = {0x1B, 0x21, 0x00};
                    byte[] Gshop = {0x1B, 0x21, 0x00};
                    byte[] Mshop = {0x1B, 0x21, 0x00};
                    byte[] gg = {0x1B, 0x21, 0x00};

                    String Xshop="";
                    // Shop name centred on Hshop and blanked when DSHOP is off.
                    if(Shop.length()!=0){
                		Xshop = WidthLine2( (Hshop - Shop.length()) / 2) + Shop;
                	}else{Xshop="";}

                    if(!Dshop){Xshop="";}

                    // Gshop ends as 1B 21 30 and Mshop as 1B 21 16, matching bold and un in
                    // Print_Ticket.
                    Gshop[2] = (byte) (bb[2] | 0x8);
                    Gshop[2] = (byte) (bb[2] | 0x33);
                    Gshop[2] = (byte) (bb[2] | 0x30);
                    Mshop[2] = (byte) (bb[2] | 0x8);
                    Mshop[2] = (byte) (bb[2] | 0x10);
                    Mshop[2] = (byte) (bb[2] | 0x16);

                    dout.write("".getBytes());
                    // Logo first, then shop name, contact and delivery, order numbers, items, tax
                    // block, bold total, payments and footer.
                    printPhoto2(socket);

                    dout.write(Gshop);
                    dout.write(Xshop.getBytes());
                    dout.write(gg);
                    dout.write(width);
                    dout.write(Mshop);
                    dout.write(widthk);
                    dout.write(gg);
                    dout.write(widthw);
                    dout.write(gg);
                    dout.write(widthp);
                    dout.write(Gshop);
                    dout.write(widtht);
                    dout.write(gg);
                    dout.write(width2);
                    dout.write(Mshop);
                    dout.write(width3);
                    dout.write(gg);

                    // paper cut: Star command or ESC/POS command
                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))){
                    	if(ActiveStar().equalsIgnoreCase("Yes")) {
                    		dout.write(0x1b);
                    		dout.write(100);
                    		dout.write(2);
                    	}else{
                            dout.write(0x1D);
                            dout.write(0x56);
                            dout.write(0x41);
                            dout.write(0x10);
                    	}
                    }

                    // cash drawer opening
                    if (drawer) {
                    	// Drawer bytes follow only when a cash entry set drawer; "Notopen" writes
                    	// nothing.
                    	if(cashdrawer.equalsIgnoreCase("Notdefined")){
                    		dout.write(new byte[]{});
                    	}else if(!cashdrawer.equalsIgnoreCase("Notopen")){
                            if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(ActiveStar().equalsIgnoreCase("Yes")){
                                dout.write(new byte[]{});
                            }else {
                                dout.write(new byte[]{});
                            }
                        }
                    }

                    dout.close();
                    socket.close();
                }catch (UnknownHostException e) {
                    e.printStackTrace();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Bluetooth ticket for Print: connects the same way as Print_TicketBluethooth, writes the
     * parts straight to the socket stream on a worker thread, waits for it and closes the socket.
     * Nothing is saved or deleted.
     */
    public void Print_TicketBluethooth2() {

        int totalproduct=0;
        String hours = "";

        String itms="";
        String paymnts="";

        // On Android 12 and later the socket is only opened when the connect permission is
        // granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(this.barip);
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
                        BluetoothSocket s = null;
                        s = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                        mBluetoothSocket = s;
                        mBluetoothSocket.connect();

                    } catch (Exception e_conexion) {
                    }
                }
            }
        }else{
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(this.barip);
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
                    BluetoothSocket s = null;
                    s = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                    mBluetoothSocket = s;
                    mBluetoothSocket.connect();

                } catch (Exception e_conexion) {
                }
            }
        }

        // Payments heading; the payment loop adds one line per entry.
        paymnts = "\n"+c.getResources().getString(R.string.paiementm)+"\n";



        String paiemnts="";
        String paiemntsubtotals="";
        String paiemnts_total="";

        if(this.totals!=this.subtotals){
            paiemntsubtotals="\n"+c.getResources().getString(R.string.subts2)+WidthLine(this.subtotals.length(),15)+this.subtotals+" "+Sygns;
            paiemnts="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(this.taxes.length(),15)+this.taxes+" "+Sygns;
        }

        if (Pays!=null && Pays.toString().length()!=0){//if Pays Switzerland no Taxes In Recipet :)
            if(Pays.equalsIgnoreCase("Switzerland")) {
                paiemntsubtotals = "";
                paiemnts = "";
            }else if(Dtax==false){
                paiemntsubtotals = "";
                paiemnts = "";
            }
        }

        // Tax block: subtotal line, Tva() table, tax line.
        paiemnts=paiemntsubtotals+this.Tva()+paiemnts;




        // Total line framed by blank lines.
        paiemnts_total = "\n"+c.getResources().getString(R.string.totals2)+WidthLine(this.totals.length(),1)+this.totals+" "+Sygns;
        paiemnts_total = "\n"+paiemnts_total+"\n";

        Calendar calendar = Calendar.getInstance();

        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date33 = Calendar.getInstance().getTime();
        hours=dateFormat2.format(date33);

        String selectSql;
        // Same grouped item query, net prices when vat is on.
        if(vat==false) {
            selectSql = "SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ";
        }else {
            selectSql ="SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ";
        }
        Cursor cursor = mydb.rawQuery(selectSql, new String[]{String.valueOf(tables)});
        if (cursor.moveToFirst()) {
            do {
                // 58 mm item layout with supplements subtracted from marked items.
                if(this.PrinterWidth==58) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        itms = itms + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue());
                    } else {
                        itms = itms + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }

                // 80 mm item layout with the currency sign.
                if(this.PrinterWidth==80) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        itms = itms+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9) + " "+ WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())+" "+Sygns;
                    } else {
                        itms = itms+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9) + " "+ WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }
                }

                //suplimments
                if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    //get supp
                    itms=itms+GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                }

                // Integer quantity sum for the item count line.
                totalproduct=totalproduct+cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            } while (cursor.moveToNext());
        }

        String sups="";

        // Payment lines; cash entries set drawer and add the change line.
        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods=Paiement_method.get(i);
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer=true;
                sups=sups+"\n"+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
                if (this.change.getText().length()!=0){
                    sups=sups+"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+WidthLine(formatter.format(Double.parseDouble(this.change.getText().toString().replace(",","."))).length(),9)+ formatter.format(Double.parseDouble(this.change.getText().toString().replace(",",".")))+" "+Sygns;//6 it is the lenth the word of CHANGE
                }
            }else {
                sups=sups+"\n"+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
            }
        }

        String head="";

        // Header with the table line unless a delivery customer is set.
        if (this.PrinterWidth==58) {
            String customerline;
            if (this.customers==null) {
                customerline = c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                customerline = "";
            }

            head=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+customerline+c.getResources().getString(R.string.dates)+ hours +""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+"";

        }

        if (this.PrinterWidth==80) {

            String customerline;
            if (this.customers==null) {
                customerline = c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                customerline = "";
            }

            head=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+customerline+c.getResources().getString(R.string.dates)+hours+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+"";

        }

        String separator = this.PrinterWidth==80 ? "" : this.PrinterWidth==58 ? "" : "";


        // Item count and footer lines.
        String totalproducts="\n"+c.getResources().getString(R.string.itemsn)+totalproduct+"\n";
        String footer=your_message+"\n\n"+WidthLine2((this.header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);
        // Contact fields reformatted in place, as on the other paths.
        if (this.Addrese!=null && this.Addrese.length()==0) {
            this.Addrese = this.Addrese;
        }else {
            if(this.Dadres==false){
                this.Addrese = "";
            }else {
                this.Addrese = "\n"+ WidthLine2((this.header - this.Addrese.length()) / 2)+ this.Addrese;
            }
        }

        if (this.phone!=null && this.phone.length()==0) {
            this.phone = this.phone;
        }else {
            if(this.Dtel==false){
                this.phone = "";
            }else {
                this.phone = "  \n"+ WidthLine2((this.header - this.phone.length()) / 2)+ this.phone;
            }
        }



        if (this.Tin!=null && this.Tin.length()==0) {
            this.Tin = this.Tin;
        }else {
            if(this.Dtin==false){
                this.Tin = "";
            }else {
                this.Tin = "\n"+ WidthLine2((this.header - this.Tin.length()) / 2)+ this.Tin;
            }
        }

        // Contact block plus the delivery block, which refreshes customers.
        String infos=this.Addrese+this.phone+this.Tin+"\n\n";
        infos=infos+this.Delivery();
        // Order numbers for the ticket.
        String Kitchen=this.getKitchenNum();
        String finalitms = head+itms+separator+totalproducts;
        String finalpaymnts = paymnts+sups;
        String finalyour_message = footer+"\n\n";
        String finalinfos = infos;
        String finalPaiemnts = paiemnts;
        String finalPaiemnts_total = paiemnts_total;
        // Writer thread: each part is written to the socket stream as soon as it is ready.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {

                    OutputStream out = mBluetoothSocket.getOutputStream();

                    byte[] sizestext = new byte[] {0x1B, 0x21, 0x00};
                    byte[] sizett = new byte[] {0x1B, 0x21, 0x00};
                    byte[] printformat = {0x1B, 0x21, 0x00};
                    byte[] mBreak = new byte[] {0x1B, 0x21, 0x00};

                    String EnTetes = new String("\n");
                    byte[] EnTete = EnTetes.getBytes();

                    String ShopString="";

                    if(Shop.length()!=0){
                        ShopString=WidthLine2((Hshop-Shop.length())/2)+Shop;
                    }
                    if(Dshop==false){
                        ShopString="";
                    }

                    // sizett ends as 1B 21 30 and printformat as 1B 21 16.
                    sizett[2] = (byte) (sizestext[2] | 0x08);
                    sizett[2] = (byte) (sizestext[2] | 0x33);
                    sizett[2] = (byte) (sizestext[2] | 0x30);

                    printformat[2] = (byte) (sizestext[2] | 0x08);
                    printformat[2] = (byte) (sizestext[2] | 0x10);
                    printformat[2] = (byte) (sizestext[2] | 0x16);


                    byte[] Shop=ShopString.getBytes();

                    // Leading newline, then printPhoto writes the logo through the same socket
                    // stream on this thread, so it lands before the shop name.
                    out.write(EnTete);
                    //photo
                    printPhoto();
                    out.write(sizett);
                    out.write(Shop);
                    out.write(mBreak);

                    byte[] Addrese=finalinfos.getBytes();
                    out.write(Addrese);

                    out.write(printformat);
                    byte[] Ktich=Kitchen.getBytes();

                    out.write(Ktich);

                    out.write(mBreak);
                    byte[] itmsb=finalitms.getBytes();

                    out.write(itmsb);

                    out.write(mBreak);
                    out.write(finalPaiemnts.getBytes());

                    out.write(sizett);
                    out.write(finalPaiemnts_total.getBytes());


                    out.write(mBreak);
                    byte[] paymntsb = finalpaymnts.getBytes();
                    byte[] your_messages = finalyour_message.getBytes();

                    out.write(paymntsb);
                    out.write(your_messages);


                    // Cut bytes unless the cutter is set to manual; ActiveStar() picks the
                    // sequence.
                    if(!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            byte[] style = new byte[]{0x1B, 0x64, 0x02,};
                            out.write(style);
                        } else {
                            byte[] cutp = new byte[]{0x1D, 0x56, 0x41, 0x10,};
                            out.write(cutp);
                        }
                    }


                    // Drawer bytes only when a cash entry set drawer; "Notopen" writes nothing.
                    if (drawer==true){
                        if(cashdrawer.equalsIgnoreCase("Notdefined")){
                                out.write(new byte[]{});
                        }else{
                            if(cashdrawer.equalsIgnoreCase("Notopen")){
                                // the drawer is left closed
                            }else {
                                if(cashdrawer.equalsIgnoreCase("")){
                                        out.write(new byte[]{});}else{
                                    if(cashdrawer.equalsIgnoreCase("")){
                                        out.write(new byte[]{});
                                    }else {
                                        if(cashdrawer.equalsIgnoreCase("")){
                                            out.write(new byte[]{});
                                        }else {
                                            if(cashdrawer.equalsIgnoreCase("")){
                                                out.write(new byte[]{});
                                            }else {
                                                if(cashdrawer.equalsIgnoreCase("")){
                                                    out.write(new byte[]{});
                                                }else {
                                                    if(cashdrawer.equalsIgnoreCase("")){
                                                        out.write(new byte[]{});
                                                    }else {
                                                        if(cashdrawer.equalsIgnoreCase("")){
                                                            out.write(new byte[]{});
                                                        }else {
                                                            if(cashdrawer.equalsIgnoreCase("")){
                                                                out.write(new byte[]{});
                                                            }else {
                                                                if(cashdrawer.equalsIgnoreCase("")){
                                                                    out.write(new byte[]{});
                                                                }else {
                                                                    if(cashdrawer.equalsIgnoreCase("")){
                                                                        out.write(new byte[]{});
                                                                    }else {
                                                                        if(cashdrawer.equalsIgnoreCase("")){
                                                                            out.write(new byte[]{});
                                                                        }else {
                                                                            if(cashdrawer.equalsIgnoreCase("")){
                                                                                out.write(new byte[]{});
                                                                            }else {
                                                                                if(cashdrawer.equalsIgnoreCase("")){
                                                                                    out.write(new byte[]{});
                                                                                }else {
                                                                                    if (ActiveStar().equalsIgnoreCase("Yes")) {
                                                                                        out.write(new byte[]{});
                                                                                    } else {
                                                                                        out.write(new byte[]{});
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Closing the stream ends the write; the socket itself is closed after the
                    // join below.
                    out.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
        try {
            // join waits for the writer before the socket closes.
            t.join();
        }catch(InterruptedException e){
            e.printStackTrace();
        }
        try {
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }

    }

	//functions
	public void Costumer_Display(String Sub,String Tax,String total){}
	/**
	 * Returns an empty string; the confirm handlers call it and discard the result, so
	 * total_paiements stays the source of the amount due.
	 */
	public String GetTotals()
	{
		return "";
	}
	/**
	 * USB total: a blank line, then the total label, amount and currency sign on a line of their
	 * own.
	 */
	public String UsbPrinterTotal()
	{
		String s1="\n";
		
		 s1 +="\n"+(c.getResources().getString(R.string.totals2) + WidthLine(this.totals.length(),1) + this.totals+" "+Sygns)+"\n";
		
		return s1;
	 	  
	}
	
	
	/**
	 * VAT table printed only when DTTAX is on: for each TVARATE among the table's products, the
	 * gross sum PRICE, its net amt = PRICE/(1+rate) and the tax total = PRICE - amt. 11.00 at 0.10
	 * gives 10%, 10.00 and 1.00. Rates are formatted with the money pattern and trailing zeros
	 * trimmed.
	 */
	public String Tva()
	{	
	   String s3="";
	   Double  amt=0.00,total=0.00,Only_vat=0.00,total_amt=0.00,tax=0.00;
	   if(Dttax)
	   {
		   s3+= "\n" + "\n"+ (c.getResources().getString(R.string.dttax))+"  **************";
		   s3+="\n" +(WidthLine(c.getResources().getString(R.string.sb).length(),16) + c.getResources().getString(R.string.sb) + "      "+WidthLine(c.getResources().getString(R.string.tot).length(),7) + c.getResources().getString(R.string.tot))+"\n";	  				
					  
		DecimalFormat formatter0 = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));
		// Grouping by rate goes through the PRODUCTS join, so KITCHEN rows with no PRODUCTS match
		// are left out of the table.
		Cursor cursor3 = mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ", new String[] { String.valueOf(tables) });
		try {
			if (cursor3.moveToFirst()){ 
				do{
					// TVARATE is stored as a fraction, so 0.10 becomes 10.
					Double percent=cursor3.getDouble(cursor3.getColumnIndexOrThrow("TVARATE"))*100;
					
					amt=cursor3.getDouble(cursor3.getColumnIndexOrThrow("PRICE"))/((cursor3.getDouble(cursor3.getColumnIndexOrThrow("TVARATE")))+1);
					total=cursor3.getDouble(cursor3.getColumnIndexOrThrow("PRICE"))-amt;
												  		
					String tt=formatter0.format(percent)+"%";
				   
								// Trims the two-decimal percentage: "10.00%" becomes "10%" and
								// "5.50%" becomes "5.5%".
								tt=tt.replace(".00%","%");
								tt=tt.replace(".50%",".5%");
								tt=tt.replace(".10%",".1%");							    	
								tt=tt.replace(".20%",".2%");
								tt=tt.replace(".30%",".3%");
								tt=tt.replace(".40%",".4%");
								tt=tt.replace(".60%",".6%");
								tt=tt.replace(".70%",".7%");
								tt=tt.replace(".80%",".8%");
								tt=tt.replace(".90%",".9%");
								
				    // Columns: rate right-aligned in 3, net amount in 10, tax amount in 7.
				    s3+= WidthLine(tt.length(),3)+tt+"  "+
				   	WidthLine(  formatter.format(amt).length(),10)+formatter.format(amt)+"      "+
				   	WidthLine(formatter.format(total).length(),7)+formatter.format(total).toString()+"\n";
					
					
				} while(	  cursor3.moveToNext());
			} 
			// Any error while reading is swallowed, keeping the rows already added.
			cursor3.close();
		} catch (Exception e) {
		}
		finally {
			
		}
	   
	} 
	   // The closing star rule is added once a VAT table has been built.
	   if(s3!="")
	   {
		   s3 +="\n"+"******************************";
			  
	   }
 	    
	    
	 
	    

return s3;
	    
	}
	
	/**
	 * Reads every TAXST DVALUE: DSHOP, DADRES, DTEL, DTIN, DTAX and DTTAX turn the matching
	 * display flag on, DOKITCHEN turns off the order-number line, and any other value becomes
	 * your_message with "DOM" removed, the last such row winning. The message is then centred and
	 * the customer note put in front of it.
	 */
	public void GetShop()
	{   
        Cursor cursor = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
		if (cursor.moveToFirst()) {
			do {
		    
				  
				 if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP"))
			  {
				  Dshop=true;
				   
			  }
				 else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES"))
				  {
					  Dadres=true;
					  
				  }
				  else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL"))
					  {
						  Dtel=true;
						 
					  }
				  else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN"))
					  {
						  Dtin=true;
						  
					  }
				      else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DOKITCHEN"))
					  {
						  isorder=false;
						  
					  }
				      else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX"))
					  {
						  Dtax=true;
						 
					  }
				      else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX"))
					  {
						  Dttax=true;
						 
					  }
				   
				  else
				  {
					  your_message=cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).replace("DOM","");
					 
				  }
			     
			} while(cursor.moveToNext());
		}
		
		  if(!your_message.isEmpty())
		  {
			  // Centred on header after two blank lines; a 20-character message on 80 mm gets
			  // (48-20)/2 = 14 spaces.
			  your_message="\n\n" + WidthLine2((( header -your_message.length())/2)) + your_message;   
		  }
		 
		  if(!Message_Note.isEmpty())
		  {   
		      if(!your_message.isEmpty())
		      {
			  // Apostrophes in the note become spaces; the note goes above the shop message, under
			  // the customernote2 label.
			  your_message="\n\n"+ c.getResources().getString(R.string.customernote2)+" :"+"\n"+Message_Note.replace("'"," ")+your_message;
		      }
		      else
		      {
		      your_message="\n\n"+ c.getResources().getString(R.string.customernote2)+" :"+"\n"+Message_Note.replace("'"," ")+"\n";	  
		      }
		  }
		
		
		
		cursor.close();
	}
	/**
	 * Sets and returns vat: true when the first VAT row holds "1", false otherwise or when the
	 * table is empty.
	 */
	public boolean getVat() {
		Cursor cursor = mydb
				.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);

		if (cursor.moveToFirst()) {
			do {

				if (cursor.getString(cursor.getColumnIndexOrThrow("VAT"))
						.equalsIgnoreCase("1")) {
					vat = true;
				} else
					vat = false;
			} while (cursor.moveToNext());
		} else {
			vat = false;
		}

		cursor.close();

		return vat;
	}

	/**
	 * USB tax block: subtotal, Tva() and tax lines, with subtotal and tax blanked when DTAX is
	 * off; unlike the network and Bluetooth paths, the country is not checked.
	 */
	public String UsbPrinterPay() {
		String s = "",s2="",s3="";
		String paiements = c.getResources().getString(R.string.paiementm);

		  if(totals != subtotals)
		    {
		  	  
		        s="\n"+   c.getResources().getString(R.string.subts2)+WidthLine(this.subtotals.length(),15)+this.subtotals+" "+Sygns;
		        s2="\n"+c.getResources().getString(R.string.taxes2) + WidthLine(this.taxes.length(),15) + this.taxes+" "+Sygns;
				
				
		    }
		    if(!Dtax)
		    {
		   	 s="";
		   	 s2="";
		    }
		    
		   
		    
		    s3=Tva();
			
		return s+s3+s2;
	}

	//////////////////////////// offline////////////////////////////
	private boolean isOnline(Context con) {
		// True when the active network reports connected; a missing connectivity service returns
		// false.
		try {
			ConnectivityManager cm = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			return netInfo != null && netInfo.isConnected();
		} catch (NullPointerException e) {
			e.printStackTrace();
			return false;
		}

	}
    
    
	/**
	 * REST value of the last PERIOD_CLOUD row, 0 when there is none; a positive value lets
	 * SendData post.
	 */
	public int GetPeriodCloud() {
		int resp = 0;

		Cursor cursor4 = mydb.rawQuery(
				"SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);

		if (cursor4.moveToFirst()) {
			do {
				resp = cursor4.getInt(cursor4.getColumnIndexOrThrow("REST"));
			} while (cursor4.moveToNext());
		}
		cursor4.close();
		return resp;
	}

	
	/**
	 * True when MULTIDEVICE has any row; onPostExecute then queues the table in DELETE_TABLE when
	 * the upload did not go through.
	 */
	public boolean getCldMulti() {
		boolean Resp = false;

		Cursor cursor = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ",
				null);
		if (cursor.moveToFirst()) {
			do {

				Resp = true;
			} while (cursor.moveToNext());
		}

		cursor.close();
		return Resp;
	}
	//////////////////////////// offline////////////////////////////
	public void getPin() {
		// Reads PIN and ACTIVATECODE from DEVISE_APP; with several rows the last one wins.
		Cursor cursor= mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
		
		if (cursor.moveToFirst()){ 
			do{	
				pin=cursor.getString(cursor.getColumnIndexOrThrow("PIN"));
				activecode=cursor.getString(cursor.getColumnIndexOrThrow("ACTIVATECODE"));
				
			} while(cursor.moveToNext());	
		}
		
		cursor.close();	
			
	}

	/**
	 * Floor name of a table: the SALES row whose id is the PLACES value of the PLACES row named
	 * lewnum; the bar resource string when nothing matches.
	 */
	public String GetFloor(String lewnum)
	{
		String s1=c.getResources().getString(R.string.bar);

		
		Cursor cursor = mydb.rawQuery("SELECT NAME FROM SALES WHERE  id in (SELECT PLACES FROM PLACES WHERE NAME=? LIMIT 1) ", new String[] { String.valueOf(lewnum) });
		if (cursor.moveToFirst()){
			do{
				s1=cursor.getString(cursor.getColumnIndexOrThrow("NAME")); 
			} while(cursor.moveToNext());
		};
		cursor.close();
		return s1;
	}
	/**
	 * Category name of a product through PRODUCTS.CATEGORY; "Not Defined" when the product or its
	 * category is missing.
	 */
	public String GetCategory(String lewnum)
	{
		String s1 ="";
		Cursor cursor = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE  id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME=? LIMIT 1) ", new String[] { String.valueOf(lewnum) });
		if (cursor.moveToFirst()){
			do{
				s1 =cursor.getString(cursor.getColumnIndexOrThrow("NAME")); 
			} while(cursor.moveToNext());
		}
		else{
			s1="Not Defined";
		};

		cursor.close();
		return s1;
	}

	/**
	 * Returns "Yes" when START has a row with ACTIVE='Yes', otherwise "No"; callers use it to
	 * choose cut and drawer bytes.
	 */
	public String ActiveStar()
	{
		String s1 = "No";;
		Cursor cursor = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
		if (cursor.moveToFirst()){
			do{
				s1 = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVE"));
			} while(cursor.moveToNext());
		}
		cursor.close();
		return s1;
	}
	/**
	 * Logo bytes for the Bluetooth buffer, scaled to 350x109 on 58 mm and 550x206 otherwise, or
	 * null when there is no logo or it fails to decode.
	 */
	public byte[] printPhotoBluetooth() {
		Bitmap bmp;
		byte[] persenal = null;
		try {
			if (imgDecodableString != null) {
				
				
				 int PhotoWidth = 550; 
				 int PhotoHeight = 206;
				 
				 if (PrinterWidth == 58){
					 PhotoWidth = 350 ; 
					 PhotoHeight = 109 ;
				 }
				 
				 if (PrinterWidth == 80){
					 PhotoWidth = 550 ; PhotoHeight = 206 ;
				 }
				 
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitmap = BitmapFactory.decodeFile(imgDecodableString);
                bmp = Bitmap.createScaledBitmap(bitmap, PhotoWidth,PhotoHeight, true);
                
				  
				if (bmp != null) {

					persenal = Utils.decodeBitmap(bmp);

				}
			}
		} catch (Exception ex) {

		}
 	     return persenal;
		
	}
	
	/**
	 * Highest RECIEPT id as an int, 0 when the table is empty or the query fails; the upload
	 * numbers items from it.
	 */
	public int getMaxR() {
		int myInt = 0;
		try
		{
			
		Cursor cursor = mydb
				.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT",
						null);
		if (cursor.moveToFirst()) {
			do {
				myInt= cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				
			} while (cursor.moveToNext());
		} 
		cursor.close();
		}catch (Exception e) {
		}
		return myInt;

	}
	 	
	/**
	 * Highest PAIEMENT id on the same terms, used to number uploaded payment records.
	 */
	public int getMaxP() {
		int myInt = 0;
		
		try
		{
		Cursor cursor = mydb
				.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT",
						null);
		if (cursor.moveToFirst()) {
			do {
				myInt=cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		}catch (Exception e) {
			
		}
		return myInt;

	}
	
    /**
     * Starts BackUpKitchens for the CLOUDS row with DATEBPS '1', passing its UNIQUEID, the table
     * without SP_, pin and IsFast. Nothing runs when no row matches, and any error is swallowed.
     */
    public void SendOrder()
    {
    	  try {
			Cursor cursor = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
			if (cursor.moveToFirst()) {
				do {
					
					new BackUpKitchens(c, cursor.getString(cursor.getColumnIndexOrThrow("UNIQUEID")), tables.replace("SP_",""), pin,IsFast,"",false,"").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} while (cursor.moveToNext());
			}
			cursor.close();


		} catch (Exception e) {

		}
    	 
    }
    
	/**
	 * Receipt and payment upload started by SaveOrdersNum. The background step posts only after
	 * the activation-code check and when PERIOD_CLOUD's REST is positive; the post step decides,
	 * for multi-device setups, whether the table is queued for later deletion.
	 */
	public class SendData extends AsyncTask<String, Void, Void> {
		private Context context;
		 
		public SendData(Context context){
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared before every run so an earlier run's result does not carry over.
			IsOffline = false;
			
		}

		@Override
		protected Void doInBackground(String... Void) {
			if(activecode!="")
			{
			if (GetPeriodCloud() > 0){
				IsOffline = false;
					postData();
			}
			}
			return null;
		}

		/**
		 * Posts two JSON arrays as the form field "reciept[]" over HTTPS with OkHttp: first one
		 * record per item in mobiles, then one per payment entry. Each record carries the
		 * SEQUENCE, CloudDate, TicketIDs, activecode and pin.
		 */
		public void postData() {
			String http = "https";
			JSONArray js = new JSONArray();

			try {

				ItemsAdapter ItemsAdapter = new ItemsAdapter(c, mobiles);
				// Two or more entries upload as "Multiple"; otherwise entry 0's method is used,
				// and an empty list throws into the outer catch, which ends the upload.
				if(Paiement_method.size() >=2)
				{
				  MODES = "Multiple";
				}
				else
				{
					Paiement_methods = Paiement_method.get(0);
					MODES = Paiement_methods.get("2");
				}
				
				for (int i = 0; i < ItemsAdapter.getCount(); i++) {
					try {

						element = (Mobile) ItemsAdapter.getItem(i);
						// Create your JSON Object here
						JSONObject json = new JSONObject();
						
					 
						
					    // Item ids continue from the local maximum: with RECIEPT's highest id at
					    // 120, items get 121, 122 and so on.
					    json.put("ID", ""+(getMaxR() +1 +i));
						json.put("SEQUENCE", ""+getSequence());
						json.put("NAME", element.getName());
						json.put("PRICE", "" + element.getPrice());
						json.put("QTY", "" + element.getQty());
						json.put("DATENOW", CloudDate);
						json.put("IDTICKET", "" + TicketIDs);
						json.put("USERS", User);
						json.put("ACTIVECODE", activecode);
						json.put("PIN", pin);
						json.put("MODE",MODES);

						js.put(json);

					} catch (JSONException e1) {
						IsOffline = true;
					}

				}
				
			}  catch (Exception e) {
				IsOffline = true;
				return;
			}
			
			
			try {
				  FormBody.Builder formBuilder = new FormBody.Builder().add("reciept[]", js.toString());
	                final Request request = new Request.Builder().url(http+"://www.pos-sync.example/sendata/receipt_2.php").post(formBuilder.build()).build();
	              // execute runs the call synchronously on this background thread; its response
	              // and any failure are ignored.
	              new OkHttpClient().newCall(request).execute();
			} catch (Exception e) {
			}	

			try {
				JSONArray jsonArray = new JSONArray();
				JSONArray jsonArray2 = new JSONArray();
				
				
				for (int i = 0; i < Paiement_method.size(); i++) {
					Paiement_methods = Paiement_method.get(i);
					Paiement_methods.get("2");
					try {
						// Create your JSON Object here
						JSONObject json = new JSONObject();
						// Payment ids follow the same scheme, starting one above PAIEMENT's
						// highest id.
						json.put("ID", ""+(getMaxP() +1 +i));
						json.put("SEQUENCE",getSequence());
						json.put("PAIEMENTNAME", Paiement_methods.get("2"));
						json.put("PRICE", Paiement_methods.get("1"));
						json.put("DATENOW", CloudDate);
						json.put("IDTICKET", TicketIDs);
						json.put("ACTIVECODE", activecode);
						json.put("PIN", pin);

						jsonArray2.put(json);

					} catch (JSONException e1) {
						IsOffline = true;
					}
				}
				 try {
					  FormBody.Builder formBuilder = new FormBody.Builder().add("reciept[]", jsonArray2.toString());
		                final Request request = new Request.Builder().url(http+"://www.pos-sync.example/sendata/payment_2.php").post(formBuilder.build()).build();
		              new OkHttpClient().newCall(request).execute();
				} catch (Exception e) {
				}
				IsOffline = true;
			} catch (Exception e) {
				IsOffline = true;
				return;
			}
		}
		@Override
		protected void onPostExecute(Void unused) {
			// Runs on the main thread after the upload. For multi-device setups, when the network
			// is down or IsOffline is set, the table is recorded once in DELETE_TABLE (any old row
			// removed first) and its KITCHEN_OFFLINE rows are cleared.
			if(activecode!="")
			{
			if (GetPeriodCloud() > 0) {
				if (getCldMulti()) {
					if (isOnline(c) && !IsOffline) {

					} else {
						try {
							mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=?", new Object[] { String.valueOf(tables) });
							mydb.execSQL(
									"insert into DELETE_TABLE (tables) values(?);",
									new String[] { tables });
							mydb.execSQL(
									"DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ",
									new Object[] { String.valueOf(tables) });
						} catch (Exception e) {
							
						}

					}

				}
			}
			}
		}
	}
	
	/**
	 * Shows an Error dialog with the given title and message on activity ca and makes it
	 * non-cancelable after it appears.
	 */
	public void alertbox(String title, String mymessage, Activity ca)
    {

        final Error mydialog=new Error(title,mymessage,ca);
        mydialog.show();
        mydialog.setCancelable(false);


    }
}
