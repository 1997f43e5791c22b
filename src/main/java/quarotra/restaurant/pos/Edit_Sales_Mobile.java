package quarotra.restaurant.pos;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Edit_Sales_Mobile extends BaseActivity_Mobile {
  protected static final String TAG = "TAG";
  private Map<String, String> maps;
  /**
   * One map per listed sale, holding the column values used to fill the list rows.
   */
  List<Map<String, String>> dataf=new ArrayList<Map<String, String>>();
  ArrayList<Paiement_Item> mobiles = new ArrayList<Paiement_Item>();
  ArrayList<Paiement_Item> mobilesp = new ArrayList<Paiement_Item>();
  ArrayList<Mobile> mobiles2 = new ArrayList<Mobile>();
  private ListView myListView ;
  private NonScrollListView myListView2 ;
  private NonScrollListView paylist ;
  private EditText customername,ticket_number;
  private Button start,end,resets;
  private RadioButton deleted_sales, curent_sales, editedreceipt;
  private SQLiteDatabase mydb;
  private ImageView delete,save,print;
  private TextView edit_total, dateticket, tdate,ttax,tsub, pmode, taxes,
  subtotal, c_taxe, tid,ticketreciept;
  private TextView noresult;
  /**
   * Running sums in boxed Double. They start at 0.0 so that adding to them never unboxes a null.
   */
  private Double totals = 0.0, subs=0.0, tax=0.0;
  private Spinner Filter;
  private TypedArray navMenuIcons;
  public String Addrese = null;
  public String phone = null;
  private String Symbol = null;
  private String[] navMenuTitles;
  private Iterator<UsbDevice> mDeviceIterator;
  String  BlueTable = "";
  private HashMap<String, UsbDevice> mDeviceList;
  BluetoothAdapter mBluetoothAdapter;
  /**
   * Request codes for startActivityForResult; they must stay distinct from each other and from
   * RESULTBLT_PERMISSION so the results can be told apart.
   */
  private static final int REQUEST_ENABLE_BT = 2;  
  private static final int REQUEST_CONNECT_DEVICE = 1;
  /**
   * Fixed UUID of the Bluetooth Serial Port Profile, used when opening an RFCOMM socket to the
   * printer. A different value would not match the SPP service the printer advertises.
   */
  private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  BluetoothDevice mBluetoothDevice;
  private BluetoothSocket mBluetoothSocket;
  private ScrollView Scroled;
  private LinearLayout Edited;
  private String  Tin=null;
  /**
   * 9100 is the usual raw TCP port for network receipt printers; it is used together with barip.
   */
  private int barport = 9100;
  private String barip=null;
  private DecimalFormat formatter;
  /**
   * DecimalFormat pattern that always shows two decimals, e.g. 5 becomes "5.00" and 3.456 becomes
   * "3.46".
   */
  private String money = "#0.00";
  private String ticket_id = "";
  private String cutter="";
  private String SIGN = "";
  private String Shop = "";
  private String hour="", min="", month="", day="",D1="",D2="";
  private String times="";
  private String dates="";
  private String times2="";
  private String dates2="";
  private String times1="";
  private String dates1="";
  private String Pays="";
  private int changed1 = 0;
  private int changed2 = 0;
  private Dialog dialog;
  private String activecode = "";
  private String pin = "";
  private String your_message = "";
  private String imgDecodableString = null;
  private int sequences = 0;
  private int IsMore = 0;
  public int RESULTBLT_PERMISSION = 5;
  public String maxlent = "17";
  private boolean Dshop = false;
  private boolean Dadres = false;
  private boolean Dtel = false;
  private boolean Dtin = false;
  private boolean Dtax = false;
  private boolean Dttax = false;
  private int sec=0;
  public int header = 48;
  public int Hshop = 24;
  /**
   * Printer paper width in millimetres (80 or the narrower 58 mm rolls). It decides how many
   * characters fit on a receipt line.
   */
  public int PrinterWidth = 80;
  private String Currancy = "";
  private String Currancyr = "";
  private String pdates = "";
  Button mScan;Button mPrint;Button mDisc;
  private USBAdapter usba;
  public boolean isAdmin = false;
  Mobile element;
}
