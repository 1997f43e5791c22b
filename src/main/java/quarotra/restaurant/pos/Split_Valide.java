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

/**
 * This is a payment dialog for a split bill. It reads shop and printer settings from the
 * "posystem" database and the "Menu" preferences, and routes tickets to network, USB or Bluetooth
 * printers depending on the bar printer settings.
 */
public class Split_Valide extends Dialog implements View.OnClickListener {

    private int kitchenport = 9100;//default kitchen port
    private String kitchenip = null;
    private int barport = 9100;//default bar port
    private String barip = null;

    private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    protected static final String TAG = "TAG";
    private static Boolean forceCLaim = true;
    public Map<String, String> Paiement_methods;
    public Activity c;
    public Button clear, valide, Cancel, b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, dote, dzero, valide_paiement_smal, splite;
    public EditText amount, change;
    public Dialog d;
    public TextView total_paiements;
    public Mobile element;
    public boolean isorder = true;
    public String maxlent = "17";
    public String IsFast = "notfast";
    public Boolean drawer = false;
    public String Message_Note = "";
    public boolean Isbig = true;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public String method = "cash";
    public String TicketIDs = "";
    public int RESULTBLT_PERMISSION = 5;
    public String tables = null;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    String BlueTable = "";
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    Button mScan, mPrint, mDisc;
    ArrayList<Mobile> mobiles = new ArrayList<>();
    private BluetoothSocket mBluetoothSocket;
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private UsbManager mUsbManager;
    private UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mEndPoint;
    private PendingIntent mPermissionIntent;
    private HashMap<String, UsbDevice> mDeviceList;
    private Iterator<UsbDevice> mDeviceIterator;
    private Context mContext;
    private USBAdapter usba;
    private SQLiteDatabase mydb;
    private String User;
    private String activecode;
    private boolean IsOffline = false;
    private int Ticket_ID = 0;
    private boolean IsVirtical = false;
    private String imgDecodableString = null;
    final Handler handler = new Handler();
    private String customers = null;
    private String pin = "";
    private String MODES = "";
    private String CloudDate = "";
    private Cursor cursor;
    private String cashdrawer = "";
    private String Pays = "";
    private String your_message = "";
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean Dttax = false;
    private boolean vat = false;
    private String Symbol = null;

    public DecimalFormat formatter;


    private String cutter = "";

    private String Sygns = "";

    private String money = "#0.00";

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // This locks the receiver instance, so concurrent permission broadcasts assign the
                // three USB fields one at a time.
                synchronized (this) {
                    UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // The granted flag defaults to false, so a missing extra counts as a refusal.
                    // A connection is opened only when permission is granted and a device is
                    // present.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                        // This always takes the first interface and its first endpoint. It assumes
                        // the printer exposes its output endpoint there.
                        mInterface = device.getInterface(0);
                        mEndPoint = mInterface.getEndpoint(0);
                        mConnection = mUsbManager.openDevice(device);
                    }
                }
            }
        }
    };

    /**
     * The Activity is kept in c. It supplies the database, the preferences, resources and the
     * permission and enable-Bluetooth requests.
     */
    public Split_Valide(Activity c) {
        super(c);
        this.c = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiement);

        // The database is opened with MODE_PRIVATE. Every helper called below is expected to query
        // it through mydb, so this must come first.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

        SharedPreferences prefs = c.getSharedPreferences("Menu", Context.MODE_PRIVATE);
        String catmenu = prefs.getString("catmenu", null);
        cashdrawer = prefs.getString("opendrawers", null);
        cutter = prefs.getString("cutter", null);

        // When no "cutter" preference exists, the localized autcut string is used instead.
        if (cutter == null) {
            cutter = c.getResources().getString(R.string.autcut);
        }

        // "Notdefined" stands for no configured cash drawer. Later code can then compare strings
        // without a null check.
        if (cashdrawer == null) {
            cashdrawer = "Notdefined";
        }


        // The literal is the receiver of the comparison, so a missing "catmenu" preference (null)
        // simply leaves IsVirtical false.
        if ("vertical".equalsIgnoreCase(catmenu)) {
            IsVirtical = true;
        }

        splite = (Button) findViewById(R.id.splite);

        valide = (Button) findViewById(R.id.valide_paiement);
        Cancel = (Button) findViewById(R.id.cancel_paiement);

        clear = (Button) findViewById(R.id.clear_amount);

        total_paiements = (TextView) findViewById(R.id.total_paiements);

        Settings();

        getCurrency();

        ActiveUsers();

        printers();

        PrinterWidth();

        GetLogos();

        GetShop();

        getVat();

        getPin();


        // The order number is stored as text, so an order number of 0 becomes "0" rather than an
        // empty string.
        TicketIDs = "" + getOrderNum();

        // a bar port of 99919 selects the USB printer
        if (barport == 99919) {
            usba = new USBAdapter();
            usba.createConn(c);
        }

        // a ':' in the bar printer address marks a Bluetooth device address
        if (hexChecker(':', barip)) {
            // Before Android 12, BLUETOOTH_CONNECT does not exist as a runtime permission, so the
            // adapter is fetched directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // On Android 12 and later, the Bluetooth adapter is not fetched in this
                    // branch. mBluetoothAdapter stays unset until the permission result is handled
                    // elsewhere.
                    ActivityCompat.requestPermissions(c,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                            RESULTBLT_PERMISSION);
                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // The result of the enable request comes back to the host Activity under
                        // REQUEST_ENABLE_BT, not to this dialog.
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

        // Locale.US forces '.' as the decimal separator whatever the device locale is. With the
        // "#0.00" pattern, 1234.5 formats as "1234.50" and 0.5 as "0.50".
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
        // All keypad, validate, cancel, clear and split buttons share this dialog's onClick. Every
        // id listed here must exist in R.layout.paiement, or the matching setOnClickListener call
        // fails.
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
