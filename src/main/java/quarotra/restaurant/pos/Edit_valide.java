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

public class Edit_valide extends Dialog implements View.OnClickListener  {

    private String User;
    private String DebtCustomer;
    private String New_Table="";
    private String New_Floor="";
    private int IsMore=0;
    public   Activity c;
    private SQLiteDatabase mydb;

    public Map<String, String> Paiement_methods;

    public Button valide,Cancel,clear,splite,valide_paiement_smal,b0,b1,b2,b3,b4,b5,b6,b7,b8,b9,dzero,dote;

    public  DecimalFormat formatter;
    public  Dialog d;
    public EditText amount,change;
    public TextView total_paiements;


    public String Message_Note="";


    public String maxlent = "17";
    private String imgDecodableString =null;
    private String pin = "";
    private  String activecode= "";
    private String CloudDate="";
    private String cutter="";
    private String MODES="";
    ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
    private Cursor cursor;
    public String TicketIDs = "";
    private Context mContext;
    private String Pays = "";

    public Edit_valide(Activity c) {

        super(c);
        this.c = c;


    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be called before super.onCreate and setContentView, otherwise the window feature
        // request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState );
        setContentView(R.layout.paiement );
        // Opens the same "posystem" database file the rest of the app uses; it is created empty if
        // it does not exist yet.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        splite = (Button) findViewById(R.id.splite);

        valide = (Button) findViewById(R.id.valide_paiement);
        valide_paiement_smal = (Button) findViewById(R.id.valide_paiement_smal);
        Cancel = (Button) findViewById(R.id.cancel_paiement);
        clear = (Button) findViewById(R.id.clear_amount);
        total_paiements = (TextView) findViewById(R.id.total_paiements);

        // These loaders fill barip, barport, money and the shop fields from the local database, so
        // they must run before the printer checks and the formatter below.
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
        SharedPreferences settings = c.getSharedPreferences("Menu", Context.MODE_PRIVATE);
        // Falls back to "Notdefined" below when the setting was never saved, so later string
        // comparisons never see null.
        cashdrawer = settings.getString("opendrawers", null);

        cutter = settings.getString("cutter", null);
        // When no cutter preference exists, the default comes from the app's string resources.
        if (cutter == null) {
            cutter = this.c.getResources().getString(R.string.autcut);
        }

        if(cashdrawer == null){
            cashdrawer = "Notdefined";
        }
        // Port 99919 cannot be a real TCP port (maximum 65535), so it serves as the marker that
        // the bar printer is attached over USB.
        if (barport == 99919) {
            usba = new USBAdapter();
            usba.createConn(c);
        }
        // A colon in the bar printer address marks it as a Bluetooth MAC address rather than an
        // IP, so only then is the Bluetooth adapter prepared.
        if(hexChecker(':',barip)) {

            // From Android 12 (API 31) BLUETOOTH_CONNECT is a runtime permission; without it,
            // touching the adapter throws a SecurityException, so the adapter is only fetched once
            // permission is already granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(c, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 5 is what the activity's permission result callback receives;
                    // on first use the adapter stays unset until the dialog is opened again.
                    ActivityCompat.requestPermissions(c,
                            new String[]{android.Manifest.permission.BLUETOOTH_CONNECT},
                            5);

                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // getDefaultAdapter returns null on devices without Bluetooth, which would
                    // make this check throw.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // The result arrives in the host activity under REQUEST_ENABLE_BT, not in
                        // this dialog.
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
        // Locale.US symbols keep the decimal separator a dot regardless of device locale, so the
        // formatted amounts always parse back and print the same; money must already be set by
        // getCurrency above.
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



    private UsbDeviceConnection mConnection;
    private Iterator<UsbDevice> mDeviceIterator;
    private UsbEndpoint mEndPoint;
    private UsbManager mUsbManager;
    private UsbInterface mInterface;
    private HashMap<String, UsbDevice> mDeviceList;
    private PendingIntent mPermissionIntent;
    private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    Button mScan, mPrint, mDisc;
    BluetoothDevice mBluetoothDevice;
    private static Boolean forceCLaim = true;
    private BluetoothSocket mBluetoothSocket;
    /**
     * Standard Serial Port Profile UUID used by Bluetooth receipt printers for RFCOMM connections.
     */
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    private USBAdapter usba;

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // Locks on the receiver instance so that overlapping permission broadcasts do not
                // interleave updates of the interface, endpoint and connection fields.
                synchronized (this) {
                    UsbDevice usbDevice = (UsbDevice) intent
                            .getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // Defaults to false when the extra is missing, so a broadcast without a grant
                    // never opens the device.
                    if (intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            // Only the first interface and its first endpoint are used, which
                            // assumes a single-interface printer.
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
    public Boolean drawer = false;
    public boolean Isbig = true;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public String method = "cash";
    public String tables = null;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    /**
     * Default font sizes for the receipt header and shop name lines.
     */
    public  int header = 48;
    public  int Hshop = 24;
    /**
     * Paper width in millimetres by default; PrinterWidth() may overwrite it from settings.
     */
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    private  String Symbol = null;
    /**
     * 9100 is the usual raw TCP printing port for network printers.
     */
    private int kitchenport = 9100;
    private String kitchenip = null;
    private int barport = 9100;
    private String barip = null;
    private String Sygns= "";
    private String money="#0.00";
    public Mobile element ;
    private String your_message= "";
    protected static final String TAG = "TAG";
    private String cashdrawer = "";
    String BlueTable = "";




private boolean Dshop = false;
private boolean Dadres = false;
private boolean Dtel = false;
private boolean Dtin = false;
private boolean Dtax= false;
private boolean Dttax= false;
private boolean vat = false;
private String customers = null;



}
