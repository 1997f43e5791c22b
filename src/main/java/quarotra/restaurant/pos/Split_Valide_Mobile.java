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

/**
 * Payment dialog for splitting a mobile order: a numeric keypad enters the amount paid, and at
 * creation it loads shop, tax and printer settings and prepares USB or Bluetooth printing for the
 * bar printer.
 */
public class Split_Valide_Mobile  extends Dialog implements android.view.View.OnClickListener {
   public Activity c;
   public Dialog d;
   public  Mobile element;
   public Button valide, Cancel,clear,b0,b2,b3,
    b1, b4, b5, b6,b7,b8,b9,dzero,dote,valide_paiement_smal,splite;
   public EditText amount,change;
   public TextView total_paiements;
   public DecimalFormat formatter;
   private SQLiteDatabase mydb;
   public Map<String,String> Paiement_methods;
   private String User;
   private   Cursor cursor;
    public String Message_Note="";
    public int RESULTBLT_PERMISSION = 5;
    private int Ticket_ID = 0;
    public String maxlent = "17";
    private  boolean IsOffline=false;
    private  boolean isorder=true;
    public String IsFast = "notfast";
    private String imgDecodableString = null;
    final Handler handler = new Handler();
    private String customers =null;
    private String pin ="";
    private String activecode ="";
    private String CloudDate ="";
    private String cutter ="";
    private String MODES ="";
    ArrayList<Mobile> mobiles = new ArrayList<>();
    public String TicketIDs = "";
    private String Pays = "";
    private String your_message ="";
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean Dttax = false;
    private boolean vat = false;
    String BlueTable="";
    /**
     * Serial Port Profile UUID, the standard service identifier for RFCOMM sockets to Bluetooth
     * serial printers.
     */
    private UUID applicationUUID = UUID.fromString( "00001101-0000-1000-8000-00805F9B34FB" );
    public Boolean drawer = false;
    public boolean Isbig = true;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public  String method ="cash";
    public String cashdrawer = "";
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
    private  String Symbol = null;
    private  int kitchenport = 9100;
    private  String kitchenip = null;
    private  int barport = 9100;
    private  String barip = null;
    private String Sygns="";
    private String money ="#0.00";
    private UsbDeviceConnection mConnection;
    private UsbManager mUsbManager;
    private HashMap<String, UsbDevice> mDeviceList;
    private Iterator<UsbDevice> mDeviceIterator;
    private PendingIntent mPermissionIntent;
    private UsbInterface mInterface;
    private UsbEndpoint mEndPoint;
    private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
    private Context mContext;
    private USBAdapter usba;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;
    private static Boolean forceCLaim = true;
    private static final int REQUEST_ENABLE_BT  = 2;
    private static final int REQUEST_CONNECT_DEVICE = 1;
    Button mScan, mPrint, mDisc;
    protected static final String TAG = "TAG";
    /**
     * Completes a USB permission request: only when the intent grants permission and carries a
     * device does it take interface 0, its first endpoint and an open connection; a denial leaves
     * the connection null.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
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

    public Split_Valide_Mobile(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate and setContentView;
        // requesting it after content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiement_mobile);
        // Opens the shared "posystem" database, creating it if absent; the settings loaders below
        // read from this handle, so it must be set before them.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        splite = (Button) findViewById(R.id.splite);
        valide = (Button) findViewById(R.id.valide_paiement);
        Cancel = (Button) findViewById(R.id.cancel_paiement);
        clear = (Button) findViewById(R.id.clear_amount);
        total_paiements = (TextView) findViewById(R.id.total_paiements);
        // These loaders fill printer, currency, shop and PIN fields; barport, barip and money must
        // be read before the USB, Bluetooth and formatter steps further down use them.
        Settings();
        getCurrency();
        ActiveUsers();
        printers();
        PrinterWidth();
        GetLogos();
        GetShop();
        getVat();
        getPin();
        SharedPreferences perferences3 = c.getSharedPreferences("Menu", Activity.MODE_PRIVATE);
        cashdrawer = perferences3.getString("opendrawers", null);
        cutter=perferences3.getString("cutter", null);
        // A missing cutter preference falls back to the localized auto-cut string resource.
        if(cutter==null){
            cutter = c.getResources().getString(R.string.autcut);
        }
        // A missing cash drawer preference becomes the marker "Notdefined" so later code never
        // sees null.
        if(cashdrawer==null){
            cashdrawer ="Notdefined";
        }
        // Takes the next order number as the ticket ID, held as a string.
        TicketIDs = ""+getOrderNum();
        // Port 99919 flags the bar printer as USB-attached rather than a network port such as
        // 9100.
        if(barport == 99919){
            usba  = new USBAdapter();
            usba.createConn(c);
        }
        // a ':' in the bar printer address means a Bluetooth MAC address
        if(hexChecker(':',barip)){
            // From Android 12 (API 31) connecting needs the BLUETOOTH_CONNECT runtime permission;
            // without it the permission is requested with code 5 and the adapter is left null for
            // this call.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(c, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // A disabled adapter prompts the user to turn Bluetooth on; the answer returns
                    // to the owning activity's onActivityResult with code 2.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
                    }
                }
            } else {
                // Before API 31 no runtime connect permission is required, so the adapter is
                // fetched directly.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
                }
            }
        }
        // US symbols force '.' as the decimal separator whatever the device locale, so "#0.00"
        // renders 12.5 as "12.50" rather than "12,50".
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
        amount  = (EditText) findViewById(R.id.amount);
        change  = (EditText) findViewById(R.id.change);
		 // Both the large and the small validate buttons route to this dialog's single click
		 // handler.
		 valide_paiement_smal = (Button) findViewById(R.id.valide_paiement_smal);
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
