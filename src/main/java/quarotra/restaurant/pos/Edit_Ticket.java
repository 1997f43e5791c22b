package quarotra.restaurant.pos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Point-of-sale screen for editing a ticket; it receives swipe callbacks as a SimpleGestureFilter
 * listener and holds its printer, cash drawer and layout settings as fields.
 */
public class Edit_Ticket extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener{
              private HashMap<String, UsbDevice> mDeviceList;
              private Iterator<UsbDevice> mDeviceIterator;
              float heightDp;
        public Extra_Items ccd_extra;
        public Edite_items cdd;
        public Cancel_Items cdd2;
        public Discount_Items cdd3;
                  private USBAdapter usba;
        private SQLiteDatabase mydb ;
     Button bkitchen,bdot ,discounts;
     Button discount;
     Button extra;
         /**
          * Starts at 0; used as a once-only flag.
          */
         public int OneTime = 0;
        public  ListView myListView;
         Button valider;
        public int RESULTBLT_PERMISSION = 5;
        private SharedPreferences prefs = null;
        private String cutter = "";
        private String Printer_Name = "Printer";
        private String Rdate = "";
        /**
         * Starts as the marker "Nobluetooth" rather than empty, so a test against that text can
         * tell when no Bluetooth bar device was chosen.
         */
        private String barip2="Nobluetooth";
        private String Notes = "";
        String printerName = "";
        private Boolean printer2=false;
        private Boolean printerBar2=true;
        private Boolean OpenDrawer=false;
        private List<Button> buttonNote = new ArrayList<Button>();
        public int positions;
        TextView currency1,currency2,currency3;
        TextView totals, sub, tax,noitem,noitems;
          TextView currencyr2,currencyr3,currencyr1;
        private DecimalFormat formatter;
        private String Symbol = null;
        private String User = "";
        private String SIGNS = "";
        private String SIGNSR = "";
        private DisplayMetrics metrics;
               BluetoothAdapter mBluetoothAdapter;
        private BluetoothSocket mBluetoothSocket;
        BluetoothDevice mBluetoothDevice;
        /**
         * Kitchen, bar and drawer ports all default to 9100, the usual raw TCP port for network
         * receipt printers; each can be set separately.
         */
        private int kitchenport=9100;
        /**
         * DecimalFormat pattern with at least one integer digit and exactly two decimals: 5 prints
         * as "5.00" and 1234.5 as "1234.50".
         */
        private  String money="#0.00";
        private int barport=9100;
        /**
         * Stays null until a bar printer address is assigned, so code reading it must handle null.
         */
        private String barip = null;
        private int Drawerport=9100;
        private String Drawerip = null;
        Context context;
        public String IsFast = "";
         public Boolean connected = false;
        private int disc;
        private int clears;
        /**
         * Only FloorID is given 0 here; roles also starts at 0 as an int field default.
         */
        private int roles,FloorID = 0;
        private int widthPixels , heightPixels;
        private float scaleFactor;
        float widthDp;
        private float smallestWidth;
        private HorizontalScrollView hsv;
         Button b1,b2,b3,b4,b5,b6,b7,b8,b9,b0,clear,bc;
    Button change_table,mDisc,mScan,mPrint;

    private EditText searchname;
          Mobile element;
        private EditText BarCode;
               /**
                * Request codes passed back to the activity's result callback; they must stay
                * distinct from each other and from RESULTBLT_PERMISSION (5).
                */
               private static final int REQUEST_CONNECT_DEVICE = 1;
               private static final int REQUEST_ENABLE_BT = 2;
               protected static final String TAG = "TAG";
               private Handler handler;
        private SimpleGestureFilter detector;
         Map<String, String> maps;
        private int starts = 1;
               String BlueTable = "";
               // Standard Serial Port Profile UUID for Bluetooth printers
               private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        private List<Button> buttons = new  ArrayList<Button>();
        List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
        ArrayList<Mobile> mobiles = new ArrayList<>();
    }
