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

/**
 * Payment dialog for mobile orders. It owns its own database handle and the printer connection
 * state (USB and Bluetooth) used while validating a payment.
 */
public class ValidePaiement_Mobile extends Dialog implements android.view.View.OnClickListener {
    String CloudDate = "";
    boolean IsPrinting = false;
    private int Ticket_ID = 0;
    private int IsMore = 0;
    private String Kitchen_delete = "";
    private String Kitchen_tables = "";
    public String Message_Note = "";
    private double CashBack_Rate = 0;
    private String maxlent = "17";
    public boolean isorder = true;
    private boolean Isbig = true;
    private String Levred = "Not Defined";
    private boolean IsOffline = false;
    private String imgDecodableString = null;
    final Handler handler = new Handler();

    public Dialog d;
    public Button valide, valide_paiement_smal, Cancel, splite, clear, b0,
            b1, b2, b3, b4, b5, b6, b7,
            b8, b9;
    public Activity c;
    public TextView total_paiements;
    public EditText amount, change;
    public Mobile element;
    private String pin = "";
    private String activecode = "";
    private String cashdrawer = "";
    private String MODES = "";
    ArrayList<Mobile> mobiles = new ArrayList<>();
    public String TicketIDs = "";
    private String customers = null;
    private String your_message = "";
    private String Pays = "";
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean Dttax = false;
    String BlueTable = "";

    protected static final String TAG = "TAG";
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    Button mScan, mPrint, mDisc;
    BluetoothAdapter mBluetoothAdapter;
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;

    public Map<String, String> Paiement_methods;
    public DecimalFormat formatter;
    public Button dote;
    public Button dzero;
    private Context mContext;
    private HashMap<String, UsbDevice> mDeviceList;
    private Iterator<UsbDevice> mDeviceIterator;
    private UsbManager mUsbManager;
    private PendingIntent mPermissionIntent;
    private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
    private USBAdapter usba;
    private static Boolean forceCLaim = true;
    private UsbInterface mInterface;
    private UsbEndpoint mEndPoint;
    private UsbDeviceConnection mConnection;
    /**
     * The receiver handles only ACTION_USB_PERMISSION broadcasts. The USB handles are set only
     * when the user grants permission and the extra device is present. Interface 0 and endpoint 0
     * are assumed to be the printer's output path.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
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
    public String User;
    public List<Map<String, String>> Paiement_method = new ArrayList<>();
    public String method = "cash";
    public Boolean drawer = false;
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
    private String Symbol = null;
    private int kitchenport = 9100;
    private String kitchenip = null;
    private int barport = 9100;
    private String barip = null;
    private String Sygns = "";
    private String money = "#0.00";
    private String cutter = "";
    private boolean vat = false;
    private SQLiteDatabase mydb;


    public ValidePaiement_Mobile(Activity c) {

        super(c);
        this.c = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before setContentView, or Android throws an exception
        // when the window feature is set too late.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiement_mobile);
        // This opens or creates the app-private "posystem" database every time the dialog is
        // created.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        splite = (Button) findViewById(R.id.splite);
        valide = (Button) findViewById(R.id.valide_paiement);
        valide_paiement_smal = (Button) findViewById(R.id.valide_paiement_smal);
        Cancel = (Button) findViewById(R.id.cancel_paiement);
        clear = (Button) findViewById(R.id.clear_amount);
        total_paiements = (TextView) findViewById(R.id.total_paiements);

        // These loaders fill fields such as money, barip and the shop header values. They must run
        // before the formatter is built and before barip is tested below.
        Settings();
        getCurrency();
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
        // The stored "cutter" preference overrides the resource default. A null value means the
        // preference was never saved.
        if (cutter == null) cutter = c.getResources().getString(R.string.autcut);


        // "Notdefined" stands in for an unset cash drawer preference so later comparisons never
        // see null.
        if (cashdrawer == null) cashdrawer = "Notdefined";
        // The order number is read once, when the dialog is created, and kept as text.
        TicketIDs = "" + getOrderNum();


        // Bluetooth setup runs only when barip contains a ':' separator, so a plain network
        // address for the bar printer skips it entirely. The check relies on barip having been
        // loaded by printers() above.
        if (hexChecker(':', barip)) {
            // From Android 12 (API S) on, BLUETOOTH_CONNECT is a runtime permission. If it has not
            // been granted yet, only the request is made and the adapter stays null for this
            // dialog instance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(c, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(c, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 5);
                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // getDefaultAdapter() returns null on devices without Bluetooth, so this call
                    // assumes the hardware exists.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // The result of this request is delivered to the host Activity c, not to
                        // this dialog, under REQUEST_ENABLE_BT.
                        c.startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);
                    }
                }
            } else {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);
                }
            }
        }

        // Locale.US fixes '.' as the decimal separator whatever the device locale is. With the
        // default "#0.00", 5 is shown as "5.00" and 12.345 as "12.35", since DecimalFormat rounds
        // half-even by default.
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

        // Every keypad and action button shares this dialog's onClick, so the buttons are told
        // apart there by view id.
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
