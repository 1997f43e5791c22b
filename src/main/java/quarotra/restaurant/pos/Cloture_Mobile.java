package quarotra.restaurant.pos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.itextpdf.text.pdf.BaseFont;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/*
 * Mobile end-of-day closing screen.
 */
public class Cloture_Mobile extends BaseActivity_Mobile {

    private static final String LOG_TAG = "GeneratePDF";
	public String date_debut = "";
    public TextView sales,subtotal,taxe,total_sales,total_cashs;
	public boolean Dtax=false;

    public ListView myListView;
    public Reset_Cloture_Mobile cdd;
    public int RESULTBLT_PERMISSION = 52;
    public int Hshop = 24;
    private File pdfFile;
    private Button print,cashin,cashout,printsec,mPrint,mDisc,mScan,close,print_cat,xuser;
    private EditText startdate,enddate,sequence;
    private ScrollView mScrollView;
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;
    /**
     * IsPrinted and Is_Closed start false, so a fresh screen has neither printed nor closed the
     * day.
     */
    private boolean IsPrinted = false, Is_Closed=false, Print_Products=true;
    private String Pays ="";
    private String Shop="";
    private String Users="";
    protected static final String TAG = "TAG";
    /**
     * Request codes passed to startActivityForResult must differ so the result handler can tell
     * device picking from enabling Bluetooth.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private String symbolr="";
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private SQLiteDatabase mydb;
    /**
     * Standard Serial Port Profile UUID; RFCOMM sockets to classic Bluetooth receipt printers
     * connect with this service id.
     */
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    public int header = 48;
    /**
     * Printer width in millimetres, also used as the default paper size when laying out the
     * closing ticket.
     */
    public int PrinterWidth = 80;
    private int sequences = 1;
    private String symbol = "";
    private Double Total_sale=0.0;
    private DecimalFormat formatter;
    private String name="Your Shop Name";
    private String adresse="Your Adress";
    private String phone="Your Phone Number";
    private String SEmail="";
    private String filename="";
    private String filepath="PdfFiles";
    private String filter = "Payments";
    private BaseFont bfBold;
    private int Status = 0;
    private String Symbol = "";
    private String Currancy ="";
    private String Currancyr ="";
    /**
     * DecimalFormat pattern giving at least one integer digit and exactly two decimals, e.g. 5
     * prints as "5.00".
     */
    private String money="#0.00";
    private String subs ="";
    /**
     * Default raw TCP port for network printers; barip stays empty until an address is configured.
     */
    private int barport = 9100;
    private String barip = "";
    private String cutter = "";
    /**
     * Running totals start at zero and are accumulated while the day's payments are read.
     */
    double totalsale=0.00, totalcash=0.00;
    private String BlueTable = "";
    private String taxess ="";
    private String User="";
    private String SIGNS = "";
    private String totals ="";
    private Double total_cash = 0.0;
    private Double total_cashes = 0.0;
    ArrayList<Paiement_Item> mobiles = new ArrayList<>();
    private BluetoothSocket mBluetoothSocket;
    private Iterator<UsbDevice> mDeviceIterator;
    private HashMap<String, UsbDevice> mDeviceList;
    private USBAdapter usba;
    private boolean Dttax;


}
