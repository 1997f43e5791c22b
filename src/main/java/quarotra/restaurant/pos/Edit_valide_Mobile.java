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

// Payment dialog for mobile orders: sets up the layout, reads saved settings,
// prepares the Bluetooth and USB printer connections and wires the keypad buttons.
public class Edit_valide_Mobile extends Dialog implements
        View.OnClickListener{

    public Activity c;
    public Dialog d;
    public Button valide, clear, Cancel, splite, valide_paiement_smal;
    public TextView total_paiements;
    private SQLiteDatabase mydb;
    public Map<String, String> Paiement_methods;
    private String User;
    private Cursor cursor;
    private String New_Table = "";
    private String New_Floor = "";
    private int IsMore = 0;
    public String Message_Note = "";
    public boolean Isbig = true;
    public  String maxlent = "17";
    private ProgressDialog mBluetoothConnectProgressDialog ;
    private BluetoothSocket mBluetoothSocket;
    protected static final String TAG = "TAG";
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private Context mContext;
    private String imgDecodableString = null;
    private UsbEndpoint mEndPoint;
    private UsbInterface mInterface;
    private UsbDeviceConnection mConnection;
    private PendingIntent mPermissionIntent;
    private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
    private Iterator<UsbDevice> mDeviceIterator;
    private HashMap<String, UsbDevice> mDeviceList;
    private UsbManager mUsbManager;
    private USBAdapter usba;
    private static Boolean forceCLaim = true;
    BluetoothDevice mBluetoothDevice;
    private String pin = "", activecode = "";
    private String CloudDate = "",cutter = "";
    private String MODES = "";
    ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
    public String TicketIDs ="";
    private String customers = null;
    private String Pays="";
    String BlueTable ="";
    /**
     * Standard Serial Port Profile UUID, which Bluetooth receipt printers expose for RFCOMM
     * sockets.
     */
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    public Button b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, dzero, dote ;
    public EditText amount ,change;
    public DecimalFormat  formatter;
    public Mobile element;
    Button mScan;
    Button mPrint;
    Button mDisc;


    BluetoothAdapter mBluetoothAdapter;
    public Boolean drawer = false;
    public List<Map<String,String>> Paiement_method =  new ArrayList<Map<String,String>>();
    public String method = "cash",cashdrawer = "";
    public String tables = null, subtotals = null, taxes = null,totals = null;

    public int header = 48, Hshop = 24, PrinterWidth = 80;
    public String Addrese = null,Shop = null, Tin = null, phone = null;

    private String Symbol = null;
    private int kitchenport = 9100;
    private String kitchenip = null;
    private int barport = 9100;
    private String barip = null;
    private String Sygns = "";
    private String money = "#0.00";
    private String your_message = "";
    private String DebtCustomer = "";
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean Dttax = false;
    private boolean vat = false;

    /**
     * Registered for ACTION_USB_PERMISSION broadcasts; on a granted permission it opens the device
     * and keeps interface 0 and its endpoint 0 for writing, so a printer whose bulk-out endpoint
     * is not first will not receive data.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks on the receiver itself, so two permission broadcasts cannot interleave
                // their updates of mInterface, mEndPoint and mConnection.
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra("device");
                    // A denied request or a missing device leaves the previous USB fields
                    // untouched, which may still be null.
                    if (intent.getBooleanExtra("permission", false) && usbDevice != null) {
                        mInterface = usbDevice.getInterface(0);
                        mEndPoint = mInterface.getEndpoint(0);
                        mConnection = mUsbManager.openDevice(usbDevice);
                    }
                }
            }
        }
    };
   public Edit_valide_Mobile(Activity a)
    {
        super(a);
        c = a;
    }


    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before super.onCreate and setContentView; requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiement_mobile);

        // Opens the same "posystem" database on every create, creating it if absent; mydb must be
        // set before the loaders below, which read from it.
        mydb=c.openOrCreateDatabase("posystem",Context.MODE_PRIVATE, null);
        splite=(Button)findViewById(R.id.splite);
        valide=(Button)findViewById(R.id.valide_paiement);
        valide_paiement_smal=(Button)findViewById(R.id.valide_paiement_smal);
        Cancel=(Button)findViewById(R.id.cancel_paiement);
        clear=(Button)findViewById(R.id.clear_amount);
        total_paiements = (TextView)findViewById(R.id.total_paiements);

        // These loaders fill barport, barip, money and the shop fields that the printer setup and
        // formatter further down depend on, so they must run first.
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


        SharedPreferences sharedPreferences = c.getSharedPreferences("Menu", Context.MODE_PRIVATE);
        cashdrawer =  sharedPreferences.getString("opendrawers", null);
        cutter =  sharedPreferences.getString("cutter", null);
        // Without a saved "cutter" preference the app's autcut string is used, so cutter is never
        // null afterwards.
        if (cutter == null)
            cutter = c.getResources().getString(R.string.autcut);
        // "Notdefined" stands in for a missing drawer preference so later string comparisons never
        // meet null.
        if (cashdrawer == null)
            cashdrawer = "Notdefined";

        // 99919 as bar port marks a USB printer
        if (barport == 99919) {
            usba = new   USBAdapter();
            usba.createConn(c);

        }

        // a bar address with ':' separators is a Bluetooth MAC address
        if (hexChecker(':', barip)) {

            // From Android 12 (API 31) BLUETOOTH_CONNECT is a runtime permission; without it,
            // querying or using the adapter throws a SecurityException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // Only requests the permission; the adapter is not fetched in this branch, so
                    // mBluetoothAdapter stays null until the dialog is created again after the
                    // grant. Request code 5 is handled by the activity.
                    ActivityCompat.requestPermissions(c,new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // getDefaultAdapter returns null on devices without Bluetooth, which would
                    // make this call throw.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // The result arrives in the hosting activity's onActivityResult under
                        // REQUEST_ENABLE_BT, not in this dialog.
                        c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

                    }
                }
            }else{
                mBluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
                if(!mBluetoothAdapter.isEnabled())
                {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        }


        // Locale.US symbols keep '.' as the decimal separator whatever the device locale, e.g.
        // 12.5 with "#0.00" prints "12.50", never "12,50".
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
        // This dialog handles every keypad and action button in onClick, dispatching on the view.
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
