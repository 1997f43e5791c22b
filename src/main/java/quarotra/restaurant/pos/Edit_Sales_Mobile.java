/*
 * Lets staff find past tickets in the local posystem database, open one to see its lines, payments
 * and tax split, and then act on it. Tapping a row in myListView sets ticket_id and sec, and for
 * live and edited tickets also pdates. Those three fields are the key for every later print,
 * delete, save and payment query, so the buttons do nothing until a row has been tapped. The
 * refresh*ticket methods also leave subs, tax and totals behind, and the print methods reuse them
 * instead of recomputing. Printing takes one of three routes: a Bluetooth socket when the printer
 * address contains a colon, a USB adapter when the port is 99919, and a raw TCP socket otherwise.
 */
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
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.Normalizer;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.io.File;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for browsing past tickets by date range, customer or ticket number, across three views:
 * current, edited and deleted sales. From here a ticket can be reprinted, deleted into
 * DELETED_RECIEPT, or reopened for editing. Date bounds are kept twice: as display text on the
 * start and end buttons, and as compact yyyyMMdd / HHmm strings in dates1/times1 and
 * dates2/times2.
 *
 * Screen for browsing a shift's tickets (current, old, deleted, by customer or id) and showing
 * their lines with subtotal, tax and total.
 */
public class Edit_Sales_Mobile extends BaseActivity_Mobile {
  protected static final String TAG = "TAG";
  private Map<String, String> maps;
  List<Map<String, String>> dataf=new ArrayList<Map<String, String>>();
  /**
   * Summary rows for myListView, one per ticket. The item-click listener builds its adapter once
   * over this same list object, so every listing method clears and refills it in place rather than
   * assigning a new list.
   */
  ArrayList<Paiement_Item> mobiles = new ArrayList<Paiement_Item>();
  /**
   * Payment rows for paylist, one per payment name with its summed amount. Paiement and
   * Paiement_Edit rebuild it, and the delete handler clears it.
   */
  ArrayList<Paiement_Item> mobilesp = new ArrayList<Paiement_Item>();
  /**
   * Line items of the tapped ticket, shown in myListView2. The save handler walks this list to
   * rewrite the KITCHEN rows, so it must still hold the lines of ticket_id when save is pressed.
   */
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
   * Figures left by the last refresh*ticket call: subs is the net sum, totals the gross sum and
   * tax the tax part. The click listener displays them and the print methods read them, so a print
   * always uses the figures of the ticket tapped last.
   */
  private Double totals = 0.0, subs=0.0, tax=0.0;
  private Spinner Filter;
  // nav drawer icons
  private TypedArray navMenuIcons;
  public String Addrese = null;
  public String phone = null;
  private String Symbol = null;
  // nav drawer title
  private String[] navMenuTitles;
  private Iterator<UsbDevice> mDeviceIterator;
  String  BlueTable = "";
  private HashMap<String, UsbDevice> mDeviceList;
  /**
   * Set only when the printer address contains a colon, either in onCreate or after the permission
   * result. The print handler dereferences it on that same condition.
   */
  BluetoothAdapter mBluetoothAdapter;
  private static final int REQUEST_ENABLE_BT = 2;  
  private static final int REQUEST_CONNECT_DEVICE = 1;
  /**
   * Service UUID passed to createRfcommSocketToServiceRecord when the Bluetooth printer socket is
   * opened.
   */
  private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  BluetoothDevice mBluetoothDevice;
  /**
   * Opened by Print_TicketB or Print_TicketBOLD and written by their worker thread. printText and
   * printNewLine write to whatever socket this field holds at that moment.
   */
  private BluetoothSocket mBluetoothSocket;
  private ScrollView Scroled;
  private LinearLayout Edited;
  private String  Tin=null;
  /**
   * Printer port from the PRINTERS table. The network print methods take 99919 as the choice of
   * the USB adapter instead of a TCP connection; any other value is used as the TCP port.
   */
  private int barport = 9100;
  /**
   * Printer address from PRINTERS. A value containing ':' is handled as a Bluetooth device address
   * (see hexChecker). Any other value is the host for the TCP socket.
   */
  private String barip=null;
  private DecimalFormat formatter;
  /**
   * Decimal pattern for formatter and every printed amount. Settings replaces it from the database
   * before formatter is built in onCreate, so this default only applies when SETTINGS has no row
   * 1.
   */
  private String money = "#0.00";
  /**
   * Id of the tapped ticket. It is empty until a row is tapped, and print, delete and save do
   * nothing while it still holds that initial empty text. A delete does not clear it.
   */
  private String ticket_id = "";
  /**
   * Cut mode text from the Menu preferences, defaulting to the autcut string. When it equals the
   * mancut string, ignoring case, the print methods send no cut command.
   */
  private String cutter="";
  /**
   * Currency sign read from CURRENCY.SIGNS and appended after amounts on printed receipts.
   */
  private String SIGN = "";
  private String Shop = "";
  /**
   * Zero-pad prefixes ("0" or "") built from the picker values. D1 and D2 are the lower and upper
   * DATENOW bounds (date plus time) used by the range queries.
   */
  private String hour="", min="", month="", day="",D1="",D2="";
  /**
   * Display date and time strings shared by the start and end pickers. A time picked on one button
   * is reused in the other's label until it changes again.
   */
  private String times="";
  private String dates="";
  private String times2="";
  private String dates2="";
  private String times1="";
  private String dates1="";
  private String Pays="";
  /**
   * Guard flags for the shared date picker. The start button sets changed1 to 0 and changed2 to 1,
   * the end button does the reverse, and each date listener only updates its own bound while its
   * flag is 0.
   */
  private int changed1 = 0;
  private int changed2 = 0;
  private Dialog dialog;
  private String activecode = "";
  private String pin = "";
  private String your_message = "";
  private String imgDecodableString = null;
  /**
   * Highest SEQUENCE value in the SEQUENCE table, read by getSequence. GetTicket and GetEditTicket
   * list only this sequence, and save refuses tickets whose sequence differs from it.
   */
  private int sequences = 0;
  /**
   * Counts receipt lines across Bluetooth prints and is never reset in this class. Once ten lines
   * have been printed in total, every later Bluetooth print takes the longer pauses.
   */
  private int IsMore = 0;
  public int RESULTBLT_PERMISSION = 5;
  /**
   * Name length limit spliced as a number into the print queries. PrinterWidth sets it to 15 for
   * 58 mm paper and to 17 for 80 mm.
   */
  public String maxlent = "17";
  /**
   * Receipt options read from TAXST by GetShop. Dadres, Dtel and Dtin decide whether the address,
   * phone and TIN are printed, and Dttax turns on the VAT table built by Tva().
   */
  private boolean Dshop = false;
  private boolean Dadres = false;
  private boolean Dtel = false;
  private boolean Dtin = false;
  private boolean Dtax = false;
  private boolean Dttax = false;
  /**
   * Sequence of the tapped ticket. Together with ticket_id and pdates it keys the prints,
   * payments, deletes and the server report.
   */
  private int sec=0;
  /**
   * Receipt line width in characters, used to centre header and footer text. PrinterWidth() sets
   * it to 48 for 80 mm and 30 for 58 mm.
   */
  public int header = 48;
  /**
   * Width used to centre the shop name, which is printed in a larger mode: 24 for 80 mm and 14 for
   * 58 mm.
   */
  public int Hshop = 24;
  // printer width
  public int PrinterWidth = 80;
  /**
   * Currency symbol placed before amounts (Currancy) or after them (Currancyr). getCurrency fills
   * one and empties the other according to GetCUrrencyPosition.
   */
  private String Currancy = "";
  private String Currancyr = "";
  /**
   * DATENOW key of the tapped ticket, in the 14-digit form stored in the tables. refreshticket and
   * refresheditticket derive it by stripping '-', ' ' and ':' from the displayed date, which
   * undoes the formatting applied when the list was built.
   */
  private String pdates = "";
  Button mScan;Button mPrint;Button mDisc;
  private USBAdapter usba;
  /**
   * Set from roles() in onCreate. The edited view, the deleted view and the delete-history reset
   * are only allowed when this is true.
   */
  public boolean isAdmin = false;
  Mobile element;
    /**
     * Active user name from ACTIVEUSER. roles() looks up the role by this name, and deleted lines
     * record it in their USERS column.
     */
    private String User;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sales_mobile);
        setTitle(getResources().getString(R.string.editsales));

        // Every query in this class goes through this handle. MODE_PRIVATE keeps the database file
        // private to the app.
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

        SharedPreferences menuPrefs = getSharedPreferences("Menu", Context.MODE_PRIVATE);
        // A missing preference falls back to the autcut string, so cutter holds a non-null value
        // after this block.
        cutter = menuPrefs.getString("cutter", null);
        if (cutter == null) {
            cutter = getResources().getString(R.string.autcut);
        }

        // The calls must run in this order. ActiveUsers has to set User before roles() runs below,
        // printers has to set barip before hexChecker, and PrinterWidth has to set header before
        // GetShop centres its message.
        ActiveUsers();
        printers();
        PrinterWidth();
        // The logo path is only loaded when storage permission is already granted; see dir_exists.
        GetLogos();
        GetShop();
        // getPin fills pin and activecode, which SendData needs later to report deletions.
        getPin();
        // The Bluetooth adapter is only set up when the printer address contains ':'. On Android
        // 12 and later the BLUETOOTH_CONNECT permission is requested first, and setup then
        // continues in onRequestPermissionsResult. Otherwise the user is asked to switch Bluetooth
        // on if it is off.
        if (hexChecker(':', barip)==true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(Edit_Sales_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Edit_Sales_Mobile.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
                } else {
                    mBluetoothAdapter = mBluetoothAdapter.getDefaultAdapter();

                    if (!mBluetoothAdapter.isEnabled()) {
                        // Bluetooth is not enabled
                        Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
                    }
                }
            } else {
                mBluetoothAdapter = mBluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    // Bluetooth is not enabled
                    Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);

                }
            }
        }

        SetUsers(User);
            // roles() returns the DEVISE value for the active user. 1 gives the admin menu, 2 the
            // manager menu and 3 the waiter menu. Any other value, including 0 when no SETTINGAPP
            // row matches, falls to the last branch and is treated as admin. Each call here runs
            // its own query.
            if(roles()==1) {
                isAdmin = true;
                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
                navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
                set(navMenuTitles, navMenuIcons);
            }else if(roles()==2) {
                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
                navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
                isAdmin = false;
                set(navMenuTitles, navMenuIcons);
            }else if(roles()==3) {
                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
                navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
                isAdmin = false;
                set(navMenuTitles, navMenuIcons);
            } else {
                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
                navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
                isAdmin = true;
                set(navMenuTitles, navMenuIcons);
            }
        setTitle(getResources().getString(R.string.editsales));

        curent_sales = (RadioButton) findViewById(R.id.curent_sales);
        deleted_sales = (RadioButton) findViewById(R.id.deleted_sales);
        editedreceipt = (RadioButton) findViewById(R.id.edited_receipt);
        resets = (Button) findViewById(R.id.resets);
        save = (ImageView) findViewById(R.id.button1);
        Filter = (Spinner) findViewById(R.id.spinner_filter);
        Edited = (LinearLayout) findViewById(R.id.edited);
        Scroled = (ScrollView) findViewById(R.id.scroled);
        // The filter spinner and the edit panel stay hidden. The ticket detail texts below are
        // also hidden until a row is tapped.
        Edited.setVisibility(View.GONE);
        Filter.setVisibility(View.GONE);
        delete = (ImageView) findViewById(R.id.button2);

        start = (Button) findViewById(R.id.start);
        end = (Button) findViewById(R.id.end);
        print = (ImageView) findViewById(R.id.print);
        ticket_number = (EditText) findViewById(R.id.editText1);
        customername = (EditText) findViewById(R.id.customername);
        edit_total = (TextView) findViewById(R.id.edit_total);
        c_taxe = (TextView) findViewById(R.id.c_taxe);
        tdate = (TextView) findViewById(R.id.tdate);
        tid = (TextView) findViewById(R.id.tid);
        ttax = (TextView) findViewById(R.id.ttax);
        tsub = (TextView) findViewById(R.id.tsub);
        pmode = (TextView) findViewById(R.id.pmode);

        dateticket = (TextView) findViewById(R.id.ticketdate);
        ticketreciept = (TextView) findViewById(R.id.ticketid);
        subtotal = (TextView) findViewById(R.id.ticketsub);
        taxes = (TextView) findViewById(R.id.tickettax);
        noresult = (TextView) findViewById(R.id.noresult);
        edit_total.setVisibility(View.GONE);
        subtotal.setVisibility(View.GONE);
        taxes.setVisibility(View.GONE);
        dateticket.setVisibility(View.GONE);
        ticketreciept.setVisibility(View.GONE);
        c_taxe.setVisibility(View.GONE);
        tdate.setVisibility(View.GONE);
        tid.setVisibility(View.GONE);
        ttax.setVisibility(View.GONE);
        tsub.setVisibility(View.GONE);
        pmode.setVisibility(View.GONE);
        myListView = (ListView) findViewById(R.id.listView1);
        myListView2 = (NonScrollListView) findViewById(R.id.listView2);
        paylist = (NonScrollListView) findViewById(R.id.paylist);

        // The default range is the whole of today. The buttons show 00:00 and 23:59, and the
        // matching compact bounds dates1+times1 and dates2+times2 are what getbyDate and
        // Deleted_GetTicket actually query.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String currentDate2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        String currentDate3 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
        start.setText(currentDate2 + " " + "00:00");
        end.setText(currentDate2 + " " + "23:59");
        dates1 = currentDate3;
        times1 = "0000";
        dates2 = currentDate3;
        times2 = "2359";

        dialog = new Dialog(this);
        // Lollipop releases get the datetime_mode layout. Both layouts must provide timePicker1,
        // datePicker1 and setdate, because the handlers below look up those ids.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            dialog.setContentView(R.layout.datetime_mode);
        }else{
            dialog.setContentView(R.layout.datetime);
        }
        dialog.setTitle(getResources().getString(R.string.datet));


        // functions called by activity
        Settings();
        // Settings, just above, must run before getCurrency, which looks up the currency by the
        // Symbol that Settings reads. It must also run before formatter is built from the money
        // pattern. getSequence must run before GetTicket, which filters on sequences.
        getSequence();
        getCurrency();
        GetTicket();
        GetShop();

        // Setting customername to null fires CustomerTextWatcher, which already calls GetTicket
        // because the text is shorter than three characters. The explicit GetTicket then reloads
        // today's tickets of the current sequence a second time.
        curent_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customername.setText(null);
                resets.setVisibility(View.GONE);
                deleted_sales.setChecked(false);
                curent_sales.setChecked(true);
                editedreceipt.setChecked(false);
                GetTicket();
            }
        });
        // Only admins may open the edited view. Clearing customername first triggers GetTicket
        // through the watcher, which shows save and delete. GetEditTicket runs after it and hides
        // them again, so this order is what keeps them hidden.
        editedreceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdmin==true) {
                    customername.setText(null);
                    resets.setVisibility(View.GONE);
                    deleted_sales.setChecked(false);
                    editedreceipt.setChecked(true);
                    curent_sales.setChecked(false);
                    GetEditTicket();
                }else{
                    Toast.makeText(Edit_Sales_Mobile.this, getResources().getString(R.string.foradmin), Toast.LENGTH_LONG).show();
                    deleted_sales.setChecked(false);
                    curent_sales.setChecked(true);
                    editedreceipt.setChecked(false);
                }
            }
        });
        // Same admin check as the edited view. Deleted_GetTicket runs after the GetTicket that
        // clearing customername triggers, so its hiding of save, delete and print is what stays on
        // screen.
        deleted_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdmin==true) {
                    customername.setText(null);
                    Deleted_GetTicket();
                    deleted_sales.setChecked(true);
                    curent_sales.setChecked(false);
                    editedreceipt.setChecked(false);

                }else{
                    Toast.makeText(Edit_Sales_Mobile.this, getResources().getString(R.string.foradmin), Toast.LENGTH_LONG).show();
                    deleted_sales.setChecked(false);
                    curent_sales.setChecked(true);
                    editedreceipt.setChecked(false);
                }

            }
        });

        // The ticket list sits inside Scroled. While a finger is down, the scroll view is told not
        // to take over the gesture, so the list itself scrolls; ACTION_UP hands control back.
        // Returning false lets the list handle the event as usual.
        myListView.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                Scroled.requestDisallowInterceptTouchEvent(true);
                if (action == MotionEvent.ACTION_UP) {
                    Scroled.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

       // Built after Settings so that it uses the pattern read from the database. US symbols force
       // '.' as the decimal separator, which lets the refresh methods feed formatted text back
       // into Double.parseDouble. With the default pattern, 3.456 becomes "3.46".
       formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

        // The OK button only closes the dialog. The picker listeners have already stored the
        // bounds and reloaded the list on every change.
        Button button = (Button) dialog.findViewById(R.id.setdate);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is printed until a row has been tapped and ticket_id set. For a
                // Bluetooth printer on Android 12 and later, a missing permission shows an alert
                // instead. A disabled adapter triggers the enable request instead of printing, so
                // the user must press print again afterwards. The edited view prints the
                // RECIEPT_OLD copy; the other views print the live lines.
                if (ticket_id != "") {

                                if (hexChecker(':', barip)==true) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        if (ContextCompat.checkSelfPermission(Edit_Sales_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                                            alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission),Edit_Sales_Mobile.this);

                                        } else {
                                            if (!mBluetoothAdapter.isEnabled()) {

                                                Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                                startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);

                                            } else {
                                                if (editedreceipt.isChecked()==true){
                                                    Print_TicketBOLD();
                                                }else {
                                                    Print_TicketB();
                                                }
                                            }
                                        }
                                    }else{
                                        if (!mBluetoothAdapter.isEnabled()) {

                                            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                            startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);

                                        } else {
                                            if (editedreceipt.isChecked()==true){
                                                Print_TicketBOLD();
                                            }else {
                                                Print_TicketB();
                                            }
                                        }
                                    }
                                        } else {
                                            if (editedreceipt.isChecked()==true){
                                                Print_TicketOLD();
                                            }else {
                                                Print_Ticket();
                                            }

                                        }
            }
            }

        });

        // Both date buttons share one dialog and one pair of pickers, so each click rebinds the
        // listeners. The time listener set here replaces the end button's and writes times1, and
        // datePicker.init replaces the date listener and resets the picker to today.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                changed2 = 1;
                changed1 = 0;
                final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
                timePicker.setIs24HourView(true);
                final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hours, int minutes) {
                        // Values below 10 get a leading zero. A time of 9 hours 5 minutes gives
                        // times "09:05" for the label and times1 "0905" for the DATENOW bound.
                        if (timePicker.getCurrentHour() < 10) {
                            hour = "0";
                        } else {
                            hour = "";
                        }
                        if (timePicker.getCurrentMinute() < 10) {
                            min = "0";
                        } else {
                            min = "";
                        }
                        times = hour + timePicker.getCurrentHour() + ":" + min + timePicker.getCurrentMinute();
                        times1 = hour + timePicker.getCurrentHour() + min + timePicker.getCurrentMinute();
                        // When no date has been picked yet, the label shows today's date. Only the
                        // label depends on dates; the query bound comes from dates1.
                        if (dates.length() == 0) {
                            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                            start.setText(currentDate + " " + times);
                        } else {
                            start.setText(dates + " " + times);
                        }

                        // Every time change reloads whichever view is selected. The current view
                        // uses getbyDate, which applies the chosen range, instead of GetTicket's
                        // today-only list.
                        if(deleted_sales.isChecked()==true){
                            Deleted_GetTicket();

                        }else {

                            if(editedreceipt.isChecked()==true){
                                GetEditTicket();

                            }else {
                                getbyDate();
                            }
                        }
                    }
                });

                Calendar c = Calendar.getInstance();
                datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year, int month, int day) {
                                if (day < 10) {
                                    Edit_Sales_Mobile.this.day = "0";
                                } else {
                                    Edit_Sales_Mobile.this.day = "";
                                }
                                // DatePicker months are zero-based, hence the +1. Month 0 and day
                                // 7 become "01" and "07", giving dates "yyyy-01-07" and dates1
                                // "yyyy0107".
                                int monthd = month + 1;
                                if (monthd < 10) {
                                    Edit_Sales_Mobile.this.month = "0";
                                } else {
                                    Edit_Sales_Mobile.this.month = "";
                                }
                                // Runs only while changed1 is 0, which the start button sets. The
                                // end button sets changed1 to 1, so this start listener stays
                                // inactive after end is pressed.
                                if (changed1 == 0) {
                                    dates = year + "-" + Edit_Sales_Mobile.this.month + monthd + "-" + Edit_Sales_Mobile.this.day + day;
                                    dates1 = year + Edit_Sales_Mobile.this.month + monthd + Edit_Sales_Mobile.this.day + day;
                                    // Without a picked time, the start label shows 00:00, the
                                    // default start time.
                                    if (times.length() == 0) {
                                        start.setText(dates + " " + "00:00");
                                    } else {
                                        start.setText(dates + " " + times);
                                    }
                                    if (deleted_sales.isChecked() == true) {
                                        Deleted_GetTicket();

                                    } else {

                                        if (editedreceipt.isChecked() == true) {
                                            GetEditTicket();

                                        } else {
                                            getbyDate();
                                        }
                                    }
                                }
                            }
                        });
                }

        });
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad prefixes cleared here are recomputed by onTimeChanged before they are
                // used.
                min = "";
                hour = "";
                dialog.show();
                changed1 = 1;
                changed2 = 0;
                final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
                timePicker.setIs24HourView(true);
                final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hours, int minutes) {
                        if (timePicker.getCurrentHour() < 10) {
                            hour = "0";
                        } else {
                            hour = "";
                        }
                        if (timePicker.getCurrentMinute() < 10) {
                            min = "0";
                        } else {
                            min = "";
                        }
                        times = hour + timePicker.getCurrentHour() + ":" + min + timePicker.getCurrentMinute();
                        // times2 becomes the HHmm part of the upper bound, for example "2330" for
                        // 23:30.
                        times2 = hour + timePicker.getCurrentHour() + min + timePicker.getCurrentMinute();
                        if (dates.length() == 0) {
                            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                            end.setText(currentDate + " " + times);
                        } else {
                            end.setText(dates + " " + times);
                        }
                        if(deleted_sales.isChecked()==true){
                            Deleted_GetTicket();

                        }else {

                            if(editedreceipt.isChecked()==true){
                                GetEditTicket();

                            }else {
                                getbyDate();
                            }
                        }
                    }
                });

                Calendar c = Calendar.getInstance();
                datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year, int month, int day) {
                                if (day < 10) {
                                    Edit_Sales_Mobile.this.day = "0";
                                } else {
                                    Edit_Sales_Mobile.this.day = "";
                                }
                                int monthd = month + 1;
                                if (monthd < 10) {
                                    Edit_Sales_Mobile.this.month = "0";
                                } else {
                                    Edit_Sales_Mobile.this.month = "";
                                }
                                // Runs only while changed2 is 0, which only the end button sets.
                                if (changed2 == 0) {
                                    dates = year + "-" + Edit_Sales_Mobile.this.month + monthd + "-" + Edit_Sales_Mobile.this.day + day;
                                    dates2 = year + Edit_Sales_Mobile.this.month + monthd + Edit_Sales_Mobile.this.day + day;
                                    // Without a picked time, the end label shows 23:59, the
                                    // default end time.
                                    if (times.length() == 0) {
                                        end.setText(dates + " " + "23:59");

                                    } else {

                                        end.setText(dates + " " + times);
                                    }
                                    if (deleted_sales.isChecked() == true) {
                                        Deleted_GetTicket();

                                    } else {

                                        if (editedreceipt.isChecked() == true) {
                                            GetEditTicket();

                                        } else {
                                            getbyDate();
                                        }
                                    }

                                }
                            }
                        });
            }
        });

      // After a confirmation, delete moves the tapped ticket's lines for sequence sec into
      // DELETED_RECIEPT and removes the ticket from the sale, payment, debt, customer, table and
      // stock tables.
      delete.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              if(ticket_id!="") {
                  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Edit_Sales_Mobile.this);
                  alertDialogBuilder.setTitle(getResources().getString(R.string.confirm));
                  alertDialogBuilder.setMessage(getResources().getString(R.string.adt));
                  alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface arg0, int arg1) {
                          // The server report runs on the thread pool and reads ticket_id and sec
                          // when it runs. The local deletes below go ahead whether or not the
                          // report succeeds.
                          new SendData(Edit_Sales_Mobile.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                          Cursor  c = mydb.rawQuery("SELECT NAME,PRICE,QTY FROM RECIEPT WHERE IDTICKET=?  AND RECIEPT.SEQUENCE=? ", new String[]{ticket_id, "" + sec});
                          // Deleted lines are stamped with the deletion time rather than the sale
                          // time. Deleted_GetTicket's date range therefore matches the moment a
                          // ticket was deleted.
                          String dates = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
                          if (c.moveToFirst()) {
                              do {
                                  mydb.execSQL("insert into DELETED_RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);",
                                          new String[]{""+sec, c.getString(c.getColumnIndexOrThrow("NAME")),
                                                  c.getString(c.getColumnIndexOrThrow("PRICE")),
                                                  c.getString(c.getColumnIndexOrThrow("QTY")),
                                                  dates, ticket_id + "", User});
                              } while (c.moveToNext());
                          }

                          // Lines and payments are removed for every DATENOW under this id and
                          // sequence, not only for the tapped pdates.
                          mydb.execSQL("DELETE FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=? ", new Object[]{ticket_id, "" + sec});
                          mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? ", new Object[]{ticket_id, "" + sec});
                          // GetCUstomer must still find the customer here, before CUSTOMER_SALES
                          // is deleted two statements later. Only debt and cashback rows for this
                          // ticket are removed, not other CDEBT reasons. The rows below carry no
                          // sequence, so those dated like the receipt lines still left under this
                          // ticket id (tickets of other sequences) are kept.
                          mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)",
                                  new Object[]{GetCUstomer(ticket_id), "" + ticket_id, getString(R.string.debt2), ticket_id});
                          mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)",
                                  new Object[]{GetCUstomer(ticket_id), "" + ticket_id, getString(R.string.cashback), ticket_id});
                          // Same rule as the CDEBT deletes: customer sale rows dated like a
                          // receipt line still left under this id belong to another sequence's
                          // ticket and are kept.
                          mydb.execSQL("DELETE FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{ticket_id, ticket_id});
                          mydb.execSQL("DELETE FROM TABLES_NewSALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{ticket_id, ticket_id});
                          // STOCK rows are keyed by "T" plus the ticket id, such as "T12" for
                          // ticket 12, and dated in DATES. The same keep rule applies.
                          mydb.execSQL("DELETE FROM STOCK WHERE NUM=? AND DATES NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?)", new Object[]{"T" + ticket_id, ticket_id});

                          // The detail panel is emptied and hidden, whatever view or range was
                          // shown before.
                          edit_total.setText(null);
                          mobiles2.clear();
                          myListView2.setAdapter(null);

                          // The list is reloaded with today's tickets of the current sequence,
                          // regardless of the view or date range that was active.
                          GetTicket();


                          Edited.setVisibility(View.GONE);
                          edit_total.setVisibility(View.GONE);
                          subtotal.setVisibility(View.GONE);
                          taxes.setVisibility(View.GONE);
                          dateticket.setVisibility(View.GONE);
                          ticketreciept.setVisibility(View.GONE);
                          c_taxe.setVisibility(View.GONE);
                          tdate.setVisibility(View.GONE);
                          tid.setVisibility(View.GONE);
                          ttax.setVisibility(View.GONE);
                          tsub.setVisibility(View.GONE);
                          pmode.setVisibility(View.GONE);
                          noresult.setVisibility(View.VISIBLE);

                          mobilesp.clear();
                          paylist.setAdapter(null);

                      }

                  });
                  alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface arg0, int arg1) {
                          arg0.dismiss();
                      }
                  });


                  alertDialogBuilder.create().show();

              }

          }
      });

        // Reset empties DELETED_RECIEPT entirely, not only the rows in the shown range. It is only
        // visible after Deleted_GetTicket found rows, and non-admins get an alert instead.
        resets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdmin==true) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Edit_Sales_Mobile.this);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.confirm));
                    alertDialogBuilder.setMessage(getResources().getString(R.string.askrdticket));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The deleted list is reloaded afterwards; it now finds no rows and
                            // hides the reset button again.
                            mydb.execSQL("DELETE FROM DELETED_RECIEPT");
                            Deleted_GetTicket();
                        }

                    });
                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });

                    alertDialogBuilder.create().show();

                }else{
                    alertbox(getResources().getString(R.string.foradmin),User,Edit_Sales_Mobile.this);

                }

            }
        });
        // Reopening a ticket for editing is only allowed for the current sequence, where sec must
        // equal sequences, and only once its lines are loaded.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (sequences != sec) {
                    alertbox(getResources().getString(R.string.canedit), getResources().getString(R.string.app_name),Edit_Sales_Mobile.this);
                } else if (ticket_id != "") {
                    if (myListView2.getCount() != 0) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Edit_Sales_Mobile.this);
                        alertDialogBuilder.setTitle(getResources().getString(R.string.confirm));
                        alertDialogBuilder.setMessage(getResources().getString(R.string.aet));
                        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Before the editor opens, the KITCHEN rows for this ticket id are
                                // rebuilt from the shown lines. The current RECIEPT and PAIEMENT
                                // rows are also copied to the _OLD tables, so the edited view can
                                // later show the ticket as it was.
                                Intent intent_kitchen = new Intent(getApplicationContext(), Edit_Ticket_Mobile.class);
                                // The adapter is only used here to walk mobiles2 by position.
                                ItemsAdapter categories = new ItemsAdapter(Edit_Sales_Mobile.this, mobiles2);
                                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{ticket_id});
                                for (int i = 0; i < categories.getCount(); i++) {
                                    element = (Mobile) categories.getItem(i);
                                    String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
                                    // Lines with a positive price get the yes string as STATUS;
                                    // all other lines get an empty STATUS. Every row is marked
                                    // COOKED "1" and stamped with the current time.
                                    if (element.getPrice() > 0) {
                                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED) values(?,?,?,?,?,?,?,?);",
                                                new String[]{ticket_id, element.getName(), formatter.format(element.getPrice()), formatter.format(element.getQty()), currentDate, element.getNote(), getResources().getString(R.string.yes), "1"});
                                    }else{
                                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED) values(?,?,?,?,?,?,?,?);",
                                                new String[]{ticket_id, element.getName(), formatter.format(element.getPrice()), formatter.format(element.getQty()), currentDate, element.getNote(),"", "1"});
                                    }
                                }
                                // GetOldReceipt must run before the editor starts, while RECIEPT
                                // still holds the pre-edit lines for this id and pdates.
                                GetOldReceipt(ticket_id, pdates);
                                // The editor receives the ticket id as tables and the 14-digit
                                // sale stamp as dates.
                                intent_kitchen.putExtra("tables", ticket_id);
                                intent_kitchen.putExtra("dates", pdates);
                                startActivity(intent_kitchen);
                            }

                        });
                        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });

                        alertDialogBuilder.create().show();
                    }

                }
            }
        });

        // ticket_number searches by exact ticket id across all sequences. customername searches
        // customers by name once three or more characters are typed.
        ticket_number.addTextChangedListener(new CurrencyTextWatcher());
        customername.addTextChangedListener(new CustomerTextWatcher());
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Built once over mobiles, which the listing methods refill in place, so getItem
            // returns the row tapped in the list currently shown.
            PaiementAdapter ItemsAdapter = new PaiementAdapter(Edit_Sales_Mobile.this, mobiles);

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                ItemsAdapter.notifyDataSetChanged();
                Paiement_Item c = (Paiement_Item) ItemsAdapter.getItem(arg2);
                // In the deleted view, the lines come from DELETED_RECIEPT for this id whatever
                // its sequence. No payments are loaded and the edit panel stays hidden.
                if(deleted_sales.isChecked()==true){
                    refreshdeletedticket(c.getId() + "");
                    subtotal.setVisibility(View.VISIBLE);
                    taxes.setVisibility(View.VISIBLE);
                    edit_total.setVisibility(View.VISIBLE);
                    dateticket.setVisibility(View.VISIBLE);
                    ticketreciept.setVisibility(View.VISIBLE);
                    c_taxe.setVisibility(View.VISIBLE);
                    tdate.setVisibility(View.VISIBLE);
                    tid.setVisibility(View.VISIBLE);
                    ttax.setVisibility(View.VISIBLE);
                    tsub.setVisibility(View.VISIBLE);
                    pmode.setVisibility(View.VISIBLE);
                    ticket_id = c.getId() + "";
                    sec = c.getSequences();
                    dateticket.setText(c.getName());
                    ticketreciept.setText(ticket_id);
                    edit_total.setText(c.getCurrancy() + " " + formatter.format(c.getPrice()).toString().replace(",", ".") + " " + c.getCurrancyR());
                }else {
                    if(editedreceipt.isChecked()==true){
                        // The refresh call must come first because it sets subs, tax and pdates,
                        // which the texts below and Paiement_Edit read.
                        refresheditticket(c.getId() + "",c.getSequences() + "",c.getName());
                        ticket_id = c.getId() + "";
                        sec = c.getSequences();
                        edit_total.setText(c.getCurrancy() + " " + formatter.format(c.getPrice()).toString().replace(",", ".") + " " + c.getCurrancyR());
                        dateticket.setText(c.getName());
                        ticketreciept.setText(ticket_id);
                        edit_total.setText(c.getCurrancy() + " " + formatter.format(c.getPrice()).toString().replace(",", ".") + " " + c.getCurrancyR());
                        taxes.setText(c.getCurrancy() + " " + String.valueOf(tax) + " " + c.getCurrancyR());
                        subtotal.setText(c.getCurrancy() + " " + String.valueOf(subs) + " " + c.getCurrancyR());
                        Edited.setVisibility(View.VISIBLE);
                        // Payments of the edited copy come from PAIEMENT_OLD, keyed by the pdates
                        // just set.
                        Paiement_Edit(sec+"",ticket_id);
                        edit_total.setVisibility(View.VISIBLE);
                        subtotal.setVisibility(View.VISIBLE);
                        taxes.setVisibility(View.VISIBLE);
                        dateticket.setVisibility(View.VISIBLE);
                        ticketreciept.setVisibility(View.VISIBLE);
                        c_taxe.setVisibility(View.VISIBLE);
                        tdate.setVisibility(View.VISIBLE);
                        tid.setVisibility(View.VISIBLE);
                        ttax.setVisibility(View.VISIBLE);
                        tsub.setVisibility(View.VISIBLE);
                        pmode.setVisibility(View.VISIBLE);

                    }else{
                        // Same order as the edited branch. refreshticket fills subs, tax and
                        // pdates before they are displayed and before Paiement queries PAIEMENT
                        // with pdates.
                        refreshticket(c.getId() + "", c.getSequences() + "", c.getName());
                            ticket_id = c.getId() + "";
                        sec = c.getSequences();
                        edit_total.setText(c.getCurrancy() + " " + formatter.format(c.getPrice()).toString().replace(",", ".") + " " + c.getCurrancyR());
                        dateticket.setText(c.getName());
                        ticketreciept.setText(ticket_id);
                        edit_total.setText(c.getCurrancy() + " " + formatter.format(c.getPrice()).toString().replace(",", ".") + " " + c.getCurrancyR());
                        taxes.setText(c.getCurrancy() + " " + String.valueOf(tax) + " " + c.getCurrancyR());
                        subtotal.setText(c.getCurrancy() + " " + String.valueOf(subs) + " " + c.getCurrancyR());
                        Edited.setVisibility(View.VISIBLE);
                        Paiement(sec+"",ticket_id );
                        edit_total.setVisibility(View.VISIBLE);
                        subtotal.setVisibility(View.VISIBLE);
                        taxes.setVisibility(View.VISIBLE);
                        dateticket.setVisibility(View.VISIBLE);
                        ticketreciept.setVisibility(View.VISIBLE);
                        c_taxe.setVisibility(View.VISIBLE);
                        tdate.setVisibility(View.VISIBLE);
                        tid.setVisibility(View.VISIBLE);
                        ttax.setVisibility(View.VISIBLE);
                        tsub.setVisibility(View.VISIBLE);
                        pmode.setVisibility(View.VISIBLE);
                    }
                }
                noresult.setVisibility(View.GONE);

                // The scroll waits 300 ms so that the detail views just made visible have been
                // laid out and the bottom position includes them.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Scroled.smoothScrollTo(0, Scroled.getBottom());
                    }
                }, 300);

            }
        });
    }
    /**
     * Reloads the ticket list as the customer name changes. Three or more characters search
     * customers by name in the current sequence, and anything shorter shows today's tickets.
     * Commas are replaced by dots before the search, and any exception from the query is swallowed
     * so typing cannot crash the screen.
     */
    public class CustomerTextWatcher implements TextWatcher {
        boolean mEditing = false;

        public CustomerTextWatcher() {
            super();
        }
        @Override
        public synchronized void afterTextChanged(Editable s) {

            mEditing = true;

            try {
                // customername.length() is the text length, so clearing the field, as the radio
                // handlers do, always lands in the GetTicket branch.
                if (customername.length() >= 3) {
                    GetTicket_Customer(customername.getText().toString().replace(",", "."));
                } else {
                    GetTicket();
                }

            } catch (Exception e) {
            } // Default - catches whatever wasn't caught above
            mEditing = false;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // nothing to do here
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // nothing to do here
        }
    }
	
	/**
	 * Stores the current sequence in the sequences field; the returned string is always empty. MAX
	 * over the whole table always yields one row, and the cast makes text values compare as
	 * integers, so "10" ranks above "9".
	 */
	public String getSequence() 
{
Cursor ct=mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE,DATESTAR,DATEEND FROM SEQUENCE", null);
   if (ct.moveToFirst()) {
       do {
    	   this.sequences=ct.getInt(ct.getColumnIndexOrThrow("SEQUENCE"));
           } while (ct.moveToNext());
   }
  
return "";

}
/**
 * Lists deleted tickets whose deletion stamp lies between D1 and D2, one row per ticket id and
 * sequence with the summed price, highest id first. Save, delete and print are hidden in this
 * view, and the reset button only appears when rows were found.
 */
public void Deleted_GetTicket()
{	      mobiles.clear();

	      // The bounds are 12-digit text (date plus HHmm) compared as text with 14-digit DATENOW
	      // values. The start bound therefore sorts before every stamp within its own minute.
	      D1=dates1+times1;
	      D2=dates2+times2;
	      
	    save.setVisibility(View.GONE);
		delete.setVisibility(View.GONE);
		print.setVisibility(View.GONE);
		 
		// DATENOW and USERS are not grouped, so SQLite takes them from one of the rows in each
		// group. The CAST makes ids sort as numbers, putting 10 before 9 in descending order.
		String SqLSelect="SELECT  IDTICKET," +
				       "SUM(PRICE) AS PRICE,"+
				       "DATENOW," +
				       "USERS," +
				       "SEQUENCE "+
				       "FROM DELETED_RECIEPT " +
				       " WHERE DATENOW  >= ? and DATENOW <= ? GROUP By IDTICKET,SEQUENCE order by CAST(IDTICKET as decimal) DESC ";
		
		Cursor ct=mydb.rawQuery(SqLSelect, new String[] {D1, D2});
		if (ct.moveToFirst()) {
			
			resets.setVisibility(View.VISIBLE);
				   do {
				   
				    	Paiement_Item ps=new Paiement_Item();
				    	// DATENOW is cut into yyyy-MM-dd HH:mm:ss for display, and a stored value
				    	// shorter than 14 characters throws here. refreshticket later reverses
				    	// this formatting to rebuild pdates.
				    	ps.setName(ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(6, 8)+" "+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				    	ps.setPrice(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")));
				    	ps.setCurrancy(Currancy);
				    	ps.setCurrancyR(Currancyr);
				    	ps.setId(ct.getInt(ct.getColumnIndexOrThrow("IDTICKET")));
				    	ps.setUser(ct.getString(ct.getColumnIndexOrThrow("USERS")));
				    	ps.setSequences(ct.getInt(ct.getColumnIndexOrThrow("SEQUENCE")));
				    	ps.setMoney(money);
				    	mobiles.add(ps);
					     }
				   
			            while (ct.moveToNext());
			            
				

					             EditAdapter sps=new EditAdapter(this,mobiles);
					             sps.notifyDataSetChanged();
					             myListView.setAdapter(sps);
				
		}
		else
		{
			// With no match, mobiles is already empty and both lists are cleared.
			myListView.setAdapter(null);
		     myListView2.setAdapter(null);
		     resets.setVisibility(View.GONE);
		}
}
/**
 * Lists today's tickets of the current sequence, ignoring the range on the date buttons. There is
 * one row per id, sequence and DATENOW, so one id sold at two different times today shows twice.
 * The buttons are made visible again because other views hide them.
 */
public void GetTicket()
{
	      
	      save.setVisibility(View.VISIBLE);
	      	delete.setVisibility(View.VISIBLE);
	      	print.setVisibility(View.VISIBLE);
			print.setEnabled(true);
			// Today's date as yyyyMMdd followed by % matches, through LIKE, any stamp from today.
			String isd_date=new SimpleDateFormat("yyyyMMdd",Locale.US).format(new Date());
			String SqLSelect="SELECT  IDTICKET," +
					       "SUM(PRICE) AS PRICE,"+
					       "DATENOW," +
					       "USERS," +
					       "SEQUENCE "+
					       "FROM RECIEPT " +
					       " WHERE DATENOW LIKE ? AND SEQUENCE=? GROUP By IDTICKET,SEQUENCE,DATENOW order by CAST(IDTICKET as decimal) DESC ";
			
			Cursor ct=mydb.rawQuery(SqLSelect, new String[] {isd_date+"%", String.valueOf(sequences)});
			if (ct.moveToFirst())
			{
				   // mobiles is only cleared when rows exist. With no rows, the old entries stay
				   // in the list while both list views are emptied.
				   mobiles.clear();
				   do {
				   
				    	Paiement_Item ps=new Paiement_Item();
				    	ps.setName(ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(6, 8)+" "+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				    	ps.setPrice(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")));
				    	ps.setCurrancy(Currancy);
				    	ps.setCurrancyR(Currancyr);
				    	ps.setId(ct.getInt(ct.getColumnIndexOrThrow("IDTICKET")));
				    	ps.setUser(ct.getString(ct.getColumnIndexOrThrow("USERS")));
				    	ps.setSequences(ct.getInt(ct.getColumnIndexOrThrow("SEQUENCE")));
				    	ps.setMoney(money);
				    	mobiles.add(ps);
					     }
				   
			            while (ct.moveToNext());
			            
				

					             EditAdapter sps=new EditAdapter(this,mobiles);
					             sps.notifyDataSetChanged();
					             myListView.setAdapter(sps);
				
		}
		else
		{
		     myListView.setAdapter(null);
		     myListView2.setAdapter(null);
		}
}
/**
 * Like GetTicket, but over RECIEPT_OLD, the copies saved before a ticket was reopened.
 */
public void GetEditTicket()
{
      
      // Save and delete are made INVISIBLE rather than GONE, so they keep their layout space while
      // print stays usable.
      save.setVisibility(View.INVISIBLE);
      	delete.setVisibility(View.INVISIBLE);
      	print.setVisibility(View.VISIBLE);
		print.setEnabled(true);
		String isd_date=new SimpleDateFormat("yyyyMMdd",Locale.US).format(new Date());
		String SqLSelect="SELECT  IDTICKET," +
				       "SUM(PRICE) AS PRICE,"+
				       "DATENOW," +
				       "USERS," +
				       "SEQUENCE "+
				       "FROM RECIEPT_OLD " +
				       " WHERE DATENOW LIKE ? AND SEQUENCE=? GROUP By IDTICKET,SEQUENCE,DATENOW order by CAST(IDTICKET as decimal) DESC ";
		
		Cursor ct=mydb.rawQuery(SqLSelect, new String[] {isd_date+"%", String.valueOf(sequences)});
		if (ct.moveToFirst())
		{
			     mobiles.clear();
				   do {
				   
				    	Paiement_Item ps=new Paiement_Item();
				    	ps.setName(ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(6, 8)+" "+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				    	ps.setPrice(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")));
				    	ps.setCurrancy(Currancy);
				    	ps.setCurrancyR(Currancyr);
				    	ps.setId(ct.getInt(ct.getColumnIndexOrThrow("IDTICKET")));
				    	ps.setUser(ct.getString(ct.getColumnIndexOrThrow("USERS")));
				    	ps.setSequences(ct.getInt(ct.getColumnIndexOrThrow("SEQUENCE")));
				    	ps.setMoney(money);
				    	mobiles.add(ps);
					     }
				   
			            while (ct.moveToNext());
			            
				

					             EditAdapter sps=new EditAdapter(this,mobiles);
					             sps.notifyDataSetChanged();
					             myListView.setAdapter(sps);
				
		}
		else
		{
		     myListView.setAdapter(null);
		     myListView2.setAdapter(null);
		}
}
/**
 * Finds tickets of customers whose name contains mnames. Results are limited to ticket ids that
 * have a line in the current sequence, at most 20 of them, newest first. CUSTOMER_SALES.CUSTOMER
 * is joined on the customer's TELD, and the USERS column shows the customer's name. With no match
 * it falls back to today's list instead of showing an empty one.
 */
public void GetTicket_Customer(String mnames)
{
		  
		String SqLSelect="SELECT  CUSTOMER_SALES.TICKETID,SUM(CUSTOMER_SALES.PRICE) AS PRICE,CUSTOMER_SALES.DATENOW,CUSTOMER.NAME AS USERS FROM CUSTOMER_SALES,CUSTOMER  WHERE CUSTOMER_SALES.CUSTOMER=CUSTOMER.TELD AND CUSTOMER_SALES.CUSTOMER in (SELECT TELD FROM CUSTOMER WHERE NAME LIKE ? )  AND CUSTOMER_SALES.TICKETID in (SELECT IDTICKET FROM RECIEPT WHERE SEQUENCE=? ) GROUP BY CUSTOMER_SALES.TICKETID order by CUSTOMER_SALES.DATENOW DESC LIMIT 20 ";
		// The LIKE pattern wraps the text in %, so "abc" matches any name containing abc.
		Cursor ct=mydb.rawQuery(SqLSelect, new String[] {"%"+mnames+"%", String.valueOf(sequences)});
		if (ct.moveToFirst()) 
		{
			
				   mobiles.clear();
				   do {
				    	
				    	Paiement_Item ps=new Paiement_Item();
				    	ps.setName(ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(6, 8)+" "+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				    	ps.setPrice(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")));
				    	ps.setCurrancy(Currancy);
				    	ps.setCurrancyR(Currancyr);
				    	ps.setId(ct.getInt(ct.getColumnIndexOrThrow("TICKETID")));
				    	ps.setUser(ct.getString(ct.getColumnIndexOrThrow("USERS")));
				    	// Every row is tagged with the current sequence, so a tap looks its lines
				    	// up in that sequence.
				    	ps.setSequences(sequences);
				    	ps.setMoney(money);
				    	mobiles.add(ps);
					     }
				   
			            while (ct.moveToNext());
			            
				

					             EditAdapter sps=new EditAdapter(this,mobiles);
					             sps.notifyDataSetChanged();
					             myListView.setAdapter(sps);
					             
					             
				
		}
		else
		{
			
		     GetTicket();
		}
		
}
/**
 * Looks up one ticket id across every sequence and date, one row per sequence with its summed
 * price. With no match nothing changes, so the list keeps showing the previous results.
 */
public void GetTicket_id(String mnames)
{
		  
		String SqLSelect="SELECT  IDTICKET," +
				       "SUM(PRICE) AS PRICE,"+
				       "DATENOW," +
				       "SEQUENCE,"+
				       "USERS,"+
				       "SEQUENCE "+
				       "FROM RECIEPT " +
				       " WHERE IDTICKET=? GROUP BY IDTICKET,SEQUENCE order by IDTICKET ASC";
		Cursor ct=mydb.rawQuery(SqLSelect, new String[] {String.valueOf(mnames)});
		if (ct.moveToFirst()) 
		{
			
				   mobiles.clear();
				   do {
				   
				    	
				    	Paiement_Item ps=new Paiement_Item();
				    	ps.setName(ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(6, 8)+" "+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(10, 12)+":"+ct.getString(ct.getColumnIndexOrThrow("DATENOW")).substring(12, 14));
				    	ps.setPrice(ct.getDouble(ct.getColumnIndexOrThrow("PRICE")));
				    	ps.setCurrancy(Currancy);
				    	ps.setCurrancyR(Currancyr);
				    	ps.setId(ct.getInt(ct.getColumnIndexOrThrow("IDTICKET")));
				    	ps.setUser(ct.getString(ct.getColumnIndexOrThrow("USERS")));
				    	ps.setSequences(ct.getInt(ct.getColumnIndexOrThrow("SEQUENCE")));
				    	ps.setMoney(money);
				    	mobiles.add(ps);
					     }
				   
			            while (ct.moveToNext());
			            
				

					             EditAdapter sps=new EditAdapter(this,mobiles);
					             sps.notifyDataSetChanged();
					             myListView.setAdapter(sps);
					             
					             
				
		}
		
}
		 
/**
 * Reads shop settings from SETTINGS row 1. The money pattern is read from the KITCHENIP column and
 * the TIN text from the BARIP column, while PAYS fills both Symbol and Pays. Without row 1, every
 * field keeps its default.
 */
public void Settings()
{
		   String SqLSelect="";
		   
		   SqLSelect="SELECT * FROM SETTINGS  WHERE id='1' ";
		   Cursor ct=mydb.rawQuery(SqLSelect, null);
		   if (ct.moveToFirst()) {
		                                 do {
		                                	 
		                                	 Symbol=ct.getString(ct.getColumnIndexOrThrow("PAYS"));
		                                	 money=ct.getString(ct.getColumnIndexOrThrow("KITCHENIP"));
		                                	 Addrese=ct.getString(ct.getColumnIndexOrThrow("ADRESSE"));
		                                	 Shop=ct.getString(ct.getColumnIndexOrThrow("NAME"));
		                                	 phone=ct.getString(ct.getColumnIndexOrThrow("PHONE"));
		                                	 Tin=ct.getString(ct.getColumnIndexOrThrow("BARIP"));
		                                	 Pays=ct.getString(ct.getColumnIndexOrThrow("PAYS"));
		                                	
		                                      }
		                            while (ct.moveToNext());
		   				}
	}
/**
 * Returns "right" when the first CURANCYPOS row holds "1", and "left" otherwise, including when
 * the table is empty.
 */
public String GetCUrrencyPosition()
{
			
		    String st="left";
			String sql="SELECT * FROM CURANCYPOS LIMIT 1 ";
		    Cursor ct=mydb.rawQuery(sql,null);
		    if (ct.moveToFirst()) {
		                                  do {
		                                      if(ct.getString(ct.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1"))
		                                 	  {
		                                 		 st="right";
		                                 	  }
		                                 	  else
		                                 	  {
		                                 		 st="left";
		                                 	  }
		                                      }
		                                while (ct.moveToNext());
							}
		    return st;
}
/**
 * Looks up the currency whose PAYS equals Symbol and fills either Currancy (before amounts) or
 * Currancyr (after), emptying the other, plus SIGN for receipts. If several rows match, the last
 * one wins.
 */
public void getCurrency()
{
		  
		   String SqLSelect="";
		   SqLSelect="SELECT * FROM CURRENCY WHERE PAYS=? ";
		   // A null Symbol becomes the text "null" through String.valueOf, which matches no row
		   // unless one holds that text, leaving the symbols and SIGN at their defaults.
		   Cursor ct=mydb.rawQuery(SqLSelect, new String[] {String.valueOf(Symbol)});
		   if (ct.moveToFirst()) {
		                                 do {
		                                	 
		                                	 	if(this.GetCUrrencyPosition().equalsIgnoreCase("right"))
				                                  {
		                                	 		Currancyr=ct.getString(ct.getColumnIndexOrThrow("SYMBOL")); 
		                                	 		Currancy="";
				                                  }
				                                  else
				                                  {
				                                	  Currancy=ct.getString(ct.getColumnIndexOrThrow("SYMBOL"));
				                                	  Currancyr="";
				                                  }
		                                	 	
		                                	 SIGN=ct.getString(ct.getColumnIndexOrThrow("SIGNS"));
		                                	 
		                                      }
		                            while (ct.moveToNext());
		   				}
	}
/**
 * Loads every deleted line stored under this id, whatever its sequence or deletion time, into
 * myListView2 and recomputes subs, totals and tax. Each price is rounded through formatter before
 * it is added.
 */
public void refreshdeletedticket(String id)
{
	
	 mobiles2.clear();
	 
	 subs=tax=totals=0.00;
	 
	    String SqLSelect=
	    		        "SELECT " +
	    		           "NAME," +
	    		           "PRICE,"+
	    		           "QTY "+
	    		           "FROM DELETED_RECIEPT " +
	    		            " WHERE IDTICKET=? ";
	  Cursor ct=mydb.rawQuery(SqLSelect, new String[] {id.toString()});
	   if (ct.moveToFirst()) 
	   {
	        do {
	        	
	            Mobile ps=new Mobile();
	            ps.setName(ct.getString(ct.getColumnIndexOrThrow("NAME")));
	        	ps.setNote("");
	            ps.setQty(ct.getDouble(ct.getColumnIndexOrThrow("QTY")));
	            ps.setPrice(Double.parseDouble(formatter.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE"))).toString().replace(",",".")));
	            ps.setStatus("");
	           
	        	ps.setSigns(Currancy);
	        	ps.setSignsR(Currancyr);
	        	ps.setMoney(money);
	        	mobiles2.add(ps);
	        	
	        	ItemsAdapter sps=new ItemsAdapter(this,mobiles2); 
	        	
			    // subs adds each price without its VAT at the product's rate, so 11.00 at rate
			    // 0.10 adds 10.00. A name with no PRODUCTS row has rate 0, and its full price
			    // counts as net.
			    subs=Double.parseDouble(formatter.format((subs+(ps.getPrice()/(Tva(ct.getString(ct.getColumnIndexOrThrow("NAME")))+1)))).toString().replace(",","."));
				totals=Double.parseDouble(formatter.format(totals+(ps.getPrice())).toString().replace(",","."));
			    // tax is simply totals minus subs after each line; this method has no discount
			    // handling.
			    tax=Double.parseDouble(formatter.format(totals-subs).toString().replace(",",".")); 
	        	     
	        	// The adapter is rebuilt and set for each row, so after the loop the view shows
	        	// the full list.
	        	myListView2.setAdapter(sps);
	        	
	            } while (ct.moveToNext());
	    }
	   else
	   {
		   myListView2.setAdapter(null);
	   }
	
}
/**
 * Loads the lines of one ticket from RECIEPT for the given id, sequence and display date into
 * myListView2. It leaves subs, totals, tax and pdates for the print, save and payment methods.
 */
public void refreshticket(String id,String sequences,String date)
{
	
	 mobiles2.clear();
	 
	 subs=tax=totals=0.00;
	 
	 // Turns the display text back into the stored key: "yyyy-MM-dd HH:mm:ss" becomes the 14-digit
	 // yyyyMMddHHmmss DATENOW.
	 pdates=date.replace("-", "").replace(" ", "").replace(":", "");
	 
	    String SqLSelect="SELECT " +
	    		        "NAME," +
	    		        "PRICE,"+
	    		        "QTY "+
	    		        "FROM RECIEPT " +
	    		        " WHERE DATENOW=? AND IDTICKET=?  AND RECIEPT.SEQUENCE=? ";
	    Cursor ct=mydb.rawQuery(SqLSelect, new String[] {pdates, id.toString(), String.valueOf(sequences)});
	    if (ct.moveToFirst()) 
	    {
	            do {
	            	
	            	// Extra and discount lines are kept out of the net subtotal
	            	Double disc=0.00;
	            	// A line counts as an extra or a discount when its name contains the
	            	// extra_holy or disc string. disc then holds its rounded price, which is kept
	            	// out of subs.
	            	if(ct.getString(ct.getColumnIndexOrThrow("NAME")).contains(this.getResources().getString(R.string.extra_holy)) || ct.getString(ct.getColumnIndexOrThrow("NAME")).contains(this.getResources().getString(R.string.disc))  )
		            {
	            		disc=Double.parseDouble(formatter.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE"))));
	       	        }
	            	
	                Mobile ps=new Mobile();
	                ps.setName(ct.getString(ct.getColumnIndexOrThrow("NAME")));
	            	ps.setNote("");
	                ps.setQty(ct.getDouble(ct.getColumnIndexOrThrow("QTY")));
	                ps.setPrice(Double.parseDouble(formatter.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE"))).toString().replace(",",".")));
	                
	                if(ps.getPrice() <= 0)
		            {
	                	ps.setStatus("");
		            }
		            else {
		            	ps.setStatus("");
		            }
	                
	            	ps.setSigns(Currancy);
	            	ps.setSignsR(Currancyr);
	            	ps.setMoney(money);
	            	mobiles2.add(ps);
	            	
	            	ItemsAdapter sps=new ItemsAdapter(this,mobiles2); 
	            	
	            	// Only ordinary lines add to subs. A discount line whose price rounds to 0.00
	            	// is treated as ordinary and adds nothing.
	            	if(disc==0.00)
	            	{
	                subs=Double.parseDouble(formatter.format((subs+(ps.getPrice()/(Tva(ct.getString(ct.getColumnIndexOrThrow("NAME")))+1)))).toString().replace(",","."));
	            	}
	            	
	        		totals=Double.parseDouble(formatter.format(totals+(ps.getPrice())).toString().replace(",","."));
	                // tax is recomputed on every row as (totals - subs) minus the current row's
	                // disc, which takes a discount line's price back out of the tax. Worked
	                // example: an 11.00 item at rate 0.10 followed by a -1.00 discount line gives
	                // subs 10.00, totals 10.00 and tax (10.00 - 10.00) - (-1.00) = 1.00.
	                tax=Double.parseDouble(formatter.format(Double.parseDouble(formatter.format(totals-subs).toString().replace(",", "."))-disc));
	            	     
	            	myListView2.setAdapter(sps);
	            	
	                } while (ct.moveToNext());
	        }
	       else
	       {
	    	   myListView2.setAdapter(null);
	       }
	
}

/**
 * Same computation as refreshticket, but over the pre-edit copy in RECIEPT_OLD, so the edited view
 * shows the ticket's figures as they were before it was reopened.
 */
public void refresheditticket(String id,String sequences,String date)
{
	
	 mobiles2.clear();
	 
	 subs=tax=totals=0.00;
	 
	 // pdates is rebuilt the same way. GetOldReceipt copied DATENOW unchanged, so Paiement_Edit
	 // and the OLD print methods find the copy by its original sale stamp.
	 pdates=date.replace("-", "").replace(" ", "").replace(":", "");
	 
	    String SqLSelect="SELECT " +
	    		        "NAME," +
	    		        "PRICE,"+
	    		        "QTY "+
	    		        "FROM RECIEPT_OLD " +
	    		        " WHERE DATENOW=? AND IDTICKET=?  AND RECIEPT_OLD.SEQUENCE=? ";
	    Cursor ct=mydb.rawQuery(SqLSelect, new String[] {pdates, id.toString(), String.valueOf(sequences)});
	    if (ct.moveToFirst()) 
	    {
	            do {
	            	
	            	// Extra and discount lines are kept out of the net subtotal
	            	Double disc=0.00;
	            	if(ct.getString(ct.getColumnIndexOrThrow("NAME")).contains(this.getResources().getString(R.string.extra_holy)) || ct.getString(ct.getColumnIndexOrThrow("NAME")).contains(this.getResources().getString(R.string.disc))  )
		            {
	            		disc=Double.parseDouble(formatter.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE"))));
	       	        }
	            	
	                Mobile ps=new Mobile();
	                ps.setName(ct.getString(ct.getColumnIndexOrThrow("NAME")));
	            	ps.setNote("");
	                ps.setQty(ct.getDouble(ct.getColumnIndexOrThrow("QTY")));
	                ps.setPrice(Double.parseDouble(formatter.format(ct.getDouble(ct.getColumnIndexOrThrow("PRICE"))).toString().replace(",",".")));
	                
	                if(ps.getPrice() <= 0)
		            {
	                	ps.setStatus("");
		            }
		            else {
		            	ps.setStatus("");
		            }
	                
	            	ps.setSigns(Currancy);
	            	ps.setSignsR(Currancyr);
	            	ps.setMoney(money);
	            	mobiles2.add(ps);
	            	
	            	ItemsAdapter sps=new ItemsAdapter(this,mobiles2); 
	            	
	            	if(disc==0.00)
	            	{
	                subs=Double.parseDouble(formatter.format((subs+(ps.getPrice()/(Tva(ct.getString(ct.getColumnIndexOrThrow("NAME")))+1)))).toString().replace(",","."));
	            	}
	            	
	        		totals=Double.parseDouble(formatter.format(totals+(ps.getPrice())).toString().replace(",","."));
	                tax=Double.parseDouble(formatter.format(Double.parseDouble(formatter.format(totals-subs).toString().replace(",", "."))-disc));
	            	     
	            	myListView2.setAdapter(sps);
	            	
	                } while (ct.moveToNext());
	        }
	       else
	       {
	    	   myListView2.setAdapter(null);
	       }
	
}

	/**
	 * Lists live tickets whose stamp lies between D1 and D2 across all sequences, one row per id
	 * and sequence with the summed price. Unlike GetTicket, DATENOW is not grouped: lines of one
	 * id and sequence at several stamps merge into a single row that shows one of those stamps.
	 */
	public void getbyDate() {
		 
			mobiles.clear();
			D1=dates1+times1;
			D2=dates2+times2;

			save.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			
			print.setVisibility(View.VISIBLE);
			
			// Same text comparison of 12-digit bounds against 14-digit stamps as in
			// Deleted_GetTicket, and the same numeric CAST for the id order.
			Cursor periph2 = mydb
					.rawQuery("SELECT  IDTICKET,SUM(PRICE) AS PRICE,DATENOW,USERS,SEQUENCE FROM RECIEPT "
							+ " WHERE DATENOW  >= ?"
									+ " and DATENOW <= ? GROUP BY IDTICKET,SEQUENCE order by CAST(IDTICKET as decimal) DESC",
							new String[] { D1, D2 });
			if (periph2.moveToFirst()) {
				do {
				Paiement_Item mo = new Paiement_Item();

					// DATENOW is stored as yyyyMMddHHmmss
					mo.setName(periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(0,4) + "-"
							+ periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(4,6) + "-"
							+ periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(6,8) +" "
							+ periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(8,10) +":"
							+ periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(10,12) +":"
							+ periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(12,14));	
					mo.setPrice(periph2.getDouble(periph2.getColumnIndexOrThrow("PRICE")));
					mo.setUser(periph2.getString(periph2.getColumnIndexOrThrow("USERS")));
					mo.setCurrancy(Currancy);
					mo.setCurrancyR(Currancyr);
					mo.setId(periph2.getInt(periph2.getColumnIndexOrThrow("IDTICKET")));
					mo.setMoney(money);
					mo.setSequences(periph2.getInt(periph2.getColumnIndexOrThrow("SEQUENCE")));

					mobiles.add(mo);

				} while (periph2.moveToNext());
			
				EditAdapter adapter = new EditAdapter(this, mobiles);
				adapter.notifyDataSetChanged();
				myListView.setAdapter(adapter);
			
				
			} else {
				myListView.setAdapter(null);

			}
		
	}

	/**
	 * Prints the tapped live ticket to a network or USB printer. The text is built in parts: shop
	 * details with the delivery block, column heads, item lines and item count; then subtotal, VAT
	 * table and tax; the grand total; the payment lines; and the closing thank-you. It relies on
	 * pdates, ticket_id, sec and the figures left by refreshticket.
	 */
	public void Print_Ticket() {

		String method = "\n" + getResources().getString(R.string.paiementm) + "\n";
		String method2r = "";
		String method2 = "";
		
			if (totals != subs) {
		method2r =  "\n" + getResources().getString(R.string.subts2) + WidthLine(formatter.format(subs).length(),15)+ formatter.format(subs) + " "+SIGN;

		method2 = "\n" + getResources().getString(R.string.taxes2) + WidthLine(formatter.format(tax).length(),15)
				+ formatter.format(tax) + " "+SIGN; }
		// For the country "Switzerland", in any case, the subtotal and tax lines are dropped. The
		// VAT table from Tva() is still printed when it is enabled.
		if (Pays != null) {
			String count = Pays.toString();
			if (count.length() != 0) {

				if (Pays.equalsIgnoreCase("Switzerland")) {
					method2r ="";
					method2 = "";
				}
			}
		}
	
		// WidthLine with width 1 adds no spaces for any amount, so the total follows its label
		// directly. For example, "12.50" has length 5, and 1 - 5 is negative.
		String total  = "\n"+getResources().getString(R.string.totals2)+WidthLine(formatter.format(totals).length(),1)+formatter.format(totals)+" "+SIGN;
		
		// Subtotal, VAT table and tax are kept apart from the header because they are sent between
		// the header and the total, each in its own print mode.
		String taxLines = method2r + Tva() + method2;

		String paiemnts_total = "\n" + total + "\n";

		Calendar d = Calendar.getInstance();
		int second = d.get(Calendar.SECOND);
		int minute = d.get(Calendar.MINUTE);
		int hour = d.get(Calendar.HOUR_OF_DAY);
		Date currentTime = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		
		String formattedDate = sdf.format(currentTime);

		String paiemnts = "";

		String item = "";

		int items = 0;
		// Long names are cut in SQL. In SQLite, substr with start 0 returns maxlent - 1
		// characters, so at 80 mm a 20-character name prints as its first 16.
		Cursor orders = mydb.rawQuery(
				"SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,SEQUENCE,PRICE,QTY,"
						+ " DATENOW,IDTICKET,USERS FROM RECIEPT WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=? ",
				new String[] { String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec) });
		if (orders.moveToFirst()) {
			do {
				
				// The printed date is the stored sale stamp. It keeps the print time only when no
				// line matched.
				formattedDate = orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(0,4) + "-"
						+ orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(4,6) + "-"
						+ orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(6,8) +" "
						+ orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(8,10) +":"
						+ orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(10,12) +":"
						+ orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(12,14);
				
				// A 58 mm line holds the ASCII-only name padded to 13, then "x" and the quantity
				// as a double (2 prints as x2.0), then the price right-aligned in 6 characters
				// without the sign. Accents are removed by NFD decomposition and by dropping
				// non-ASCII marks, so "é" prints as "e".
				if (PrinterWidth == 58) {
					item = item
							+ "\n"
							+ Normalizer
									.normalize(
											orders.getString(orders
													.getColumnIndexOrThrow("NAME")),
											Normalizer.Form.NFD)
									.replaceAll("[^\\p{ASCII}]", "")
							+ WidthLine(Normalizer
									.normalize(
											orders.getString(orders
													.getColumnIndexOrThrow("NAME")),
											Normalizer.Form.NFD)
									.replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+ "  x"+orders.getDouble(orders
													.getColumnIndexOrThrow("QTY"))+ WidthLine(orders.getString(orders
													.getColumnIndexOrThrow("QTY")).length(),5)+" "+ WidthLine(formatter.format(
											orders.getDouble(orders
													.getColumnIndexOrThrow("PRICE"))).length(),6)
							+ formatter.format(orders.getDouble(orders
									.getColumnIndexOrThrow("PRICE")));
				}
				
				// 80 mm lines use widths 15, 9 and 9 and add SIGN after the price.
				if (PrinterWidth == 80) {
					item = item
							+ "\n"
							+ Normalizer
									.normalize(
											orders.getString(orders
													.getColumnIndexOrThrow("NAME")),
											Normalizer.Form.NFD)
									.replaceAll("[^\\p{ASCII}]", "")
							+ WidthLine(Normalizer
									.normalize(
											orders.getString(orders
													.getColumnIndexOrThrow("NAME")),
											Normalizer.Form.NFD)
									.replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+ "  x"+orders.getDouble(orders
													.getColumnIndexOrThrow("QTY"))+ WidthLine(orders.getString(orders
													.getColumnIndexOrThrow("QTY")).length(),9)+" "+ WidthLine(formatter.format(
											orders.getDouble(orders
													.getColumnIndexOrThrow("PRICE"))).length(),9)
							+ formatter.format(orders.getDouble(orders
									.getColumnIndexOrThrow("PRICE")))+ " "+SIGN;
				}
				
				
				// items counts the printed lines for the item total at the foot of the list.
				items++;
			} while (orders.moveToNext());
		}

		// One line per payment name, with the summed amount for this ticket, sequence and stamp.
		Cursor payments = mydb
				.rawQuery(
						"SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ",
						new String[] { String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec) });

				if (payments.moveToFirst()) {

					do {
						
						if (PrinterWidth == 58) {
							// Common accented letters are replaced by plain ones and the name is
							// upper-cased. The padding is computed from the name's own length.
							paiemnts = paiemnts
									+ "\n"
									+ payments
											.getString(payments
													.getColumnIndexOrThrow("PAIEMENTNAME"))
											.replace("\u00e9", "e")
											.replace("\u00f6", "o")
											.replace("\u00fc", "u")
											.replace("\u00e4", "a")
											.replace("\u00e8", "e")
											.toUpperCase()
									+ WidthLine(payments.getString(payments
													.getColumnIndexOrThrow("PAIEMENTNAME"))
											.replace("\ufffd", "e")
											.replace("\ufffd", "e")
											.toUpperCase().length(),15)+" "+WidthLine(formatter.format(payments.getDouble(payments
													.getColumnIndexOrThrow("PRICE"))).length(),9)+ formatter.format(payments
													.getDouble(payments
															.getColumnIndexOrThrow("PRICE")))+ " "+SIGN;
						}
						if (PrinterWidth == 80) {
							paiemnts = paiemnts
									+ "\n"
									+ payments
											.getString(payments
													.getColumnIndexOrThrow("PAIEMENTNAME"))
											.replace("\u00e9", "e")
											.replace("\u00f6", "o")
											.replace("\u00fc", "u")
											.replace("\u00e4", "a")
											.replace("\u00e8", "e")
											.toUpperCase()
									+ WidthLine(payments.getString(payments
													.getColumnIndexOrThrow("PAIEMENTNAME"))
											.replace("\ufffd", "e")
											.replace("\ufffd", "e")
											.toUpperCase().length(),30)+" "+WidthLine(formatter.format(payments.getDouble(payments
													.getColumnIndexOrThrow("PRICE"))).length(),9)+ formatter.format(payments
													.getDouble(payments
															.getColumnIndexOrThrow("PRICE")))+ " "+SIGN;
						}

					} while (payments.moveToNext());

				}

		String header1 = "";
		String subheader = "";

			// Column heads and dashed rules are fixed text sized for each paper width.
			if (PrinterWidth == 58) {
				subheader = getResources().getString(R.string.ticketn) + ticket_id	+ "\n"
				+ getResources().getString(R.string.dates)+ formattedDate + "  "
				+ "\n- - - - - - - - - - - - - - - -" + "\n"
				+ getResources().getString(R.string.itemst) +"     "+ getResources().getString(R.string.qty) + "      "
				+ getResources().getString(R.string.price) + "\n- - - - - - - - - - - - - - - -";

			}
			if (PrinterWidth == 80) {
				subheader = getResources().getString(R.string.ticketn) + ticket_id + "\n"
						+ getResources().getString(R.string.dates)+ formattedDate + "  "
						+ "\n- - - - - - - - - - - - - - - - - - - - - - - -" + "\n"
						+ getResources().getString(R.string.itemst) +"          "+ getResources().getString(R.string.qty) + "               "
						+ getResources().getString(R.string.price) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";

			}

			String spaceColumn = "";
			if (PrinterWidth == 58) {
				spaceColumn = "\n\n- - - - - - - - - - - - - - -" + "\n";
			}
			if (PrinterWidth == 80) {
				spaceColumn = "\n\n- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
			}
			// The item total reports how many lines were printed, not the summed quantities.
			String footerZ = "\n"+getResources().getString(R.string.itemsn) + items+"\n";

		// The thank-you text is centred: with header 48 and a 10-character text, (48 - 10) / 2 =
		// 19 spaces go before it.
		String backs = "\n\n"+ WidthLine2((header-getResources().getString(R.string.tnf).length()) /2)+getResources().getString(R.string.tnf);

		// an empty address, phone or TIN is printed as it is
		if (Addrese != null && Addrese.length() == 0) {
		} else {
			// The padded form is stored back into Addrese, phone and Tin, so a later print on the
			// same screen starts from the already padded text. A disabled option clears the field
			// for the rest of the screen's life.
			if (!Dadres){Addrese="";	 			
			}else {
			if (Addrese != null) {
				Addrese = "\n"+ WidthLine2((header-Addrese.length()) /2)+Addrese;
				}

			}
		}

		 if (phone != null && phone.length() == 0) {
			} else {
				if (!Dtel){phone="";	 			
				}else {
			if (phone != null) {
				
				phone = "  \n"+ WidthLine2((header-phone.length()) /2)+phone;
			}
				}
		 }

		 if (Tin != null && Tin.length() == 0) {
		} else {
			if (!Dtin){Tin="";	 			
			}else {
			if (Tin != null) {
				Tin = "\n"+ WidthLine2((header-Tin.length()) /2)+Tin;				
			}
			}
		}
		
		header1 = Addrese + phone + Tin
				+ "\n\n";

		// Delivery() inserts the customer delivery block between the shop details and the ticket
		// heads, or adds nothing when the ticket has no customer.
		header1 = header1 + Delivery() + subheader + item + spaceColumn
				+ footerZ;

		item = method + paiemnts;
		backs = backs + "\n\n\n\n\n";
		// getBytes uses the platform charset; the item names above are already reduced to ASCII.
		final byte[] buffer = header1.getBytes();
		final byte[] buffer2 = item.getBytes();
		final byte[] buffer3 = backs.getBytes();

		final int portNo = barport;

		// A port of 99919 selects the USB adapter, which prints on the calling thread. Any failure
		// is only logged.
		if (portNo == 99919) {
			try {

				usba = new USBAdapter();
				usba.createConn(this);
				
				if (Shop != null){
					
					usba.printMessage(this,header1,WidthLine2((Hshop-Shop.length()) /2)+Shop+"\n",taxLines,
							 item + backs,paiemnts_total);
					}else {
						
						usba.printMessage(this,header1,Shop+"\n",taxLines,
								 item + backs,paiemnts_total);
					}
				
				usba.closeConnection(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else {
			final String ipAddress = barip;

			// The TCP write runs on its own thread, so the UI thread does not wait on the
			// connection. Errors are only logged; nothing reports them to the user.
			new Thread() {

				public void run() {
					Socket socket;

					try {

						socket = new Socket(ipAddress, portNo);

						PrintWriter out = new PrintWriter(
								socket.getOutputStream());

						DataOutputStream dataOutput2 = new DataOutputStream(
								socket.getOutputStream());

						String shop = "";
						// format3 and format4 keep their initial bytes. format4 is written after
						// each styled part to return to plain text, and format and format2 get
						// their last byte replaced below.
						byte[] format = { 27, 33, 0 };
						byte[] format2 = { 27, 33, 0 };
						byte[] format3 = { 27, 33, 0 };
						byte[] format4 = { 27, 33, 0 };

						if (Shop != null) {
							shop = WidthLine2((Hshop-Shop.length()) /2)+ Shop+"\n";
						}

						// ESC ! n print modes, each derived from the plain mode in format3
						format[2] = (byte) (format3[2] | 8);
						format[2] = (byte) (format3[2] | 0x33);
						format[2] = (byte) (format3[2] | 0x30);
						
						format2[2] = (byte) (format3[2] | 8);
						format2[2] = (byte) (format3[2] | 0x10);
						format2[2] = (byte) (format3[2] | 0x16);
						
						// Send order: a blank line, the logo, the shop name in the format mode,
						// header and items in plain mode, subtotal and VAT lines, the grand total
						// in the format mode, the payments, and then the thank-you in the format2
						// mode.
						dataOutput2.write("\n".getBytes());
						printPhoto2(socket);
						dataOutput2.write(format);
						dataOutput2.write(shop.getBytes(), 0, shop.getBytes().length);
						dataOutput2.write(format4);
						dataOutput2.write(buffer);
						dataOutput2.write(format4);
						dataOutput2.write(taxLines.getBytes());
						dataOutput2.write(format);
						dataOutput2.write(paiemnts_total.getBytes());
						dataOutput2.write(format4);
						dataOutput2.write(buffer2);
						dataOutput2.write(format2);
						dataOutput2.write(buffer3);
						// paper cut: Star command or ESC/POS GS V
						if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){
							if(ActiveStar().equalsIgnoreCase("Yes")) {
								dataOutput2.write(27);
								dataOutput2.write(100);
								dataOutput2.write(2);
							}else {
								dataOutput2.write(0x1D);
						       dataOutput2.write(0x56);
						       dataOutput2.write(0x41);
						       dataOutput2.write(0x10);
							}
						}
						dataOutput2.close();
						socket.close();

					} catch (UnknownHostException e) {

						e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}.start();
		}

	}
	/**
	 * Same receipt layout as Print_Ticket, built from the pre-edit copy in RECIEPT_OLD and
	 * PAIEMENT_OLD for the tapped ticket, sequence and stamp. It is sent over USB or TCP in the
	 * same part order.
	 */
	public void Print_TicketOLD() {
		  
		  String total_line="";
		  String Tvaline="";
		  String subline="";
		  String Grandline="";
		  
		  if(totals!=subs)
		  {
			  subline="\n"+getResources().getString(R.string.subts2)
					  +WidthLine(formatter.format(subs).length(), 15)
					  +formatter.format((subs))+" "+SIGN;
			  
			  Tvaline="\n"+getResources().getString(R.string.taxes2)
					  +WidthLine(formatter.format(tax).length(), 15)
					  +formatter.format((tax))+" "+SIGN;
		  }
		  
		  // The Switzerland rule is the same as in Print_Ticket, written as a single condition.
		  if(Pays!=null && Pays.toString().length()!=0 && Pays.equalsIgnoreCase("Switzerland"))
		  {
			  subline="";
			  Tvaline="";
		  }
		  
		  total_line="\n"+getResources().getString(R.string.totals2)
				  +WidthLine(formatter.format(totals).length(), 1)
				  +formatter.format((totals))+" "+SIGN;
		 
		  // subtotal, VAT lines and taxes printed above the grand total
		  String taxes=subline+Tva()+Tvaline;
		  
		  String PAKEmAIN="\n"+getResources().getString(R.string.paiementm)+"\n";
		  
		  Grandline="\n"+total_line+"\n";
		  
		  Calendar c = Calendar.getInstance();
		  c.get(Calendar.SECOND);
		  c.get(Calendar.MINUTE);
		  c.get(Calendar.HOUR_OF_DAY);
			
			String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
			  
			  String selectQuery="SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+"" +
			  		" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME," +
			  		"SEQUENCE,PRICE,QTY, DATENOW,IDTICKET,USERS FROM RECIEPT_OLD WHERE DATENOW=? AND IDTICKET=?"+
			  		" AND SEQUENCE=? ";
		     // Names are cut by the same substr rule, giving at most maxlent - 1 characters.
		     Cursor cursor=mydb.rawQuery(selectQuery,new String[]{String.valueOf(pdates),String.valueOf(ticket_id),String.valueOf(sec)});
		     
		     String rec_item="",paies="";
		    // s counts the printed lines for the item total.
		    int s=0;
			  
			  if(cursor.moveToFirst()){
			  do {
				  s++;
				  String p1 = cursor.getString(cursor.getColumnIndexOrThrow("DATENOW"));
				  // If no line matches, the header keeps the current time.
				  currentDateandTime = p1.substring(0, 4) + "-" + p1.substring(4, 6) + "-" + p1.substring(6, 8) + " " + p1.substring(8, 10) + ":" + p1.substring(10, 12) + ":" + p1.substring(12, 14);
				  
				  if(PrinterWidth==58) {
					  String NameProd = Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD);
					  NameProd = NameProd.replaceAll("[^\\p{ASCII}]", "");
					  rec_item = rec_item + "\n" + NameProd + WidthLine(NameProd.toString().length(), 13) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
				  }
				  
				  if(PrinterWidth==80) {
					  String NameProd = Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD);
					  NameProd = NameProd.replaceAll("[^\\p{ASCII}]", "");
					  rec_item = rec_item + "\n" + NameProd + WidthLine(NameProd.toString().length(), 15) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " "+SIGN;
				  }
				  
			  } while (cursor.moveToNext());
			  }
			  
		////////////////////////////////////// PAIEMENT//////////////////////////////////////////////////PAIEMENT/////////////////////////////////////------------------------------------
			  
			  String selectQuery5 ="SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM " +
		        		" (SELECT IDTICKET, PRICE,PAIEMENTNAME," +
		        		"SEQUENCE,DATENOW FROM PAIEMENT_OLD ) t WHERE DATENOW=? AND IDTICKET=?"+
			  		" AND SEQUENCE=? GROUP BY PAIEMENTNAME ";
				 // Unlike the live query, the PAIEMENT_OLD rows are summed without a DISTINCT
				 // step.
				 Cursor cursor5=mydb.rawQuery(selectQuery5,new String[]{String.valueOf(pdates),String.valueOf(ticket_id),String.valueOf(sec)});
				  if(cursor5.moveToFirst()){
					  do 
					  {
						  if(PrinterWidth==58)
						  {
							paies=paies+"\n"+cursor5.getString(cursor5.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(cursor5.getString(cursor5.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\uFFFD","e").replace("\uFFFD","e").toUpperCase().length(), 15)+" "+WidthLine(formatter.format(cursor5.getDouble(cursor5.getColumnIndexOrThrow("PRICE"))).length(), 9)+formatter.format(cursor5.getDouble(cursor5.getColumnIndexOrThrow("PRICE")))+" "+SIGN;
						  }
						  if(PrinterWidth==80)
						  {
							paies=paies+"\n"+cursor5.getString(cursor5.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(cursor5.getString(cursor5.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\uFFFD","e").replace("\uFFFD","e").toUpperCase().length(), 30)+" "+WidthLine(formatter.format(cursor5.getDouble(cursor5.getColumnIndexOrThrow("PRICE"))).length(), 9)+formatter.format(cursor5.getDouble(cursor5.getColumnIndexOrThrow("PRICE")))+" "+SIGN;
						  }
						  
					} while (cursor5.moveToNext());
				  }
			  
			  ////////////////////////////////-----------------------------------------------------------------------------------------------
			  
		    String TicketLINE="";
		    
		    String header_head="";
			  if(PrinterWidth==58)
			  {
				  header_head=getResources().getString(R.string.ticketn)+ticket_id+"\n"+
						  getResources().getString(R.string.dates)+currentDateandTime+
						  "  \n"+
						  "- - - - - - - - - - - - - - - -" +
						  "\n"+   
						  getResources().getString(R.string.itemst)+
						  "     "+   
						  getResources().getString(R.string.qty)+
						  "      "+   
						  getResources().getString(R.string.price)+
						  "\n"+
						  "- - - - - - - - - - - - - - - -";
			  }
			  
			  if(PrinterWidth==80)
			  {
header_head=getResources().getString(R.string.ticketn)+ticket_id+"\n"+
						  getResources().getString(R.string.dates)+currentDateandTime+
						  "  \n"+
						  "- - - - - - - - - - - - - - - - - - - - - - - -" +
						  "\n"+   
						  getResources().getString(R.string.itemst)+
						  "          "+   
						  getResources().getString(R.string.qty)+
						  "               "+   
						  getResources().getString(R.string.price)+
						  "\n"+
						  "- - - - - - - - - - - - - - - - - - - - - - - -";
			  }
			  
			  String line="";
			  if(PrinterWidth==58)
			  {
				   line="\n\n"+
						  "- - - - - - - - - - - - - - -"+
						  "\n";
			  }
			  
			  if(PrinterWidth==80)
			  {
				   line="\n\n"+
						  "- - - - - - - - - - - - - - - - - - - - - - - -"+
						  "\n";
			  }
			  
			  String connta="\n"+getResources().getString(R.string.itemsn)+s+"\n";
			  TicketLINE="\n\n"+WidthLine2((header-getResources().getString(R.string.tnf).length())/2)+
					  getResources().getString(R.string.tnf);
			  String header_shop="";
			  // Same address, phone and TIN handling as Print_Ticket, written as an if-else chain.
			  // The padded values are again stored back into the fields.
			  if(Addrese!=null && Addrese.length()==0)
	    		  Addrese=Addrese;	
	    	  else if(Dadres==false)
	    		  Addrese="";
	    	  else if(Addrese!=null)
	    	  Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;	
			  
			  if(phone!=null && phone.length()==0)
	    		  phone=phone;	
	    	  else if(Dtel==false)
	    		  phone="";
	    	  else if(phone!=null)
	    	  phone="  \n"+WidthLine2((header-phone.length())/2)+phone;
			  
			  if(Tin!=null && Tin.length()==0)
	    		  Tin=Tin;	
	    	  else if(Dtin==false)
	    		  Tin="";
	    	  else if(Tin!=null)
	    	  Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
			  
			  header_shop=Addrese+phone+Tin+"\n\n";
	        
			  // The delivery block sits between the shop details and the column heads, as in the
			  // live receipt.
			  String hecap=	  header_shop+
	        		  Delivery()+
					  header_head+
			          rec_item+
				      line+
			          connta;
	        
			  String Footer=PAKEmAIN+paies;
			  
			  TicketLINE=TicketLINE+"\n\n\n\n\n";
			  
			final   String hecap1=Footer;
			final   String G_TOTAL=taxes;
			final String line1=TicketLINE;
			  // The parts are turned into bytes before the thread starts; the thread only writes
			  // them.
			  final byte[] send = hecap.getBytes();
			  final byte[] send2 = hecap1.getBytes();
			  final byte[] send3 = line1.getBytes();
			  final byte[] send33 = G_TOTAL.getBytes();
	        final byte[] send11 = Grandline.getBytes();
			final String ipAddress=barip;
			final int portNo=barport;

				   // USB printer
				   if(barport==99919)
				   {
					   // USB printing for port 99919 happens here on the calling thread, with the
					   // shop name centred on Hshop.
					   try 
						{ 
			                usba = new USBAdapter();
			                usba.createConn(this);
			                if(Shop!=null) {
			                usba.printMessage(this, hecap, WidthLine2((Hshop-Shop.length())/2)+Shop + "\n", taxes, Footer + line1, Grandline);
			                }
			                else{
			                	usba.printMessage(this, hecap, Shop + "\n", taxes, Footer + line1, Grandline);	
			                }
			                                	
		                usba.closeConnection(this);
			            
						}catch (Exception e) { e.printStackTrace(); }
				   }
				   else
					{
			    
			    // The TCP job runs on a new thread so that connecting and writing stay off the
			    // caller.
			    new Thread(){
		    	    public void run(){
		    	        try {
		    	            Socket socket=new Socket(ipAddress,portNo);

		    	            new PrintWriter(socket.getOutputStream());
		    	            DataOutputStream outputDevice = new DataOutputStream ( socket.getOutputStream());
		    	            // printformat and font_normal keep their initial bytes, while font and
		    	            // cut get their last byte replaced below. font is written before the
		    	            // shop name and the grand total, cut before the closing line.
		    	            byte[] printformat={27,33,0};
		    	            byte[] font={27,33,0};
		    	            byte[] cut={27,33,0};
		    	            byte[] font_normal={27,33,0};
		    	            
		    	            String Shop2="";
				    	    if(Shop!=null) {
				    	    Shop2=WidthLine2((Hshop-Shop.length())/2)+Shop+"\n";
				    	    }
		    	            
		    	            // ESC ! print mode for the shop name and the grand total
		    	            font[2]=(byte)(printformat[2]|0x08);
		    	            font[2]=(byte)(printformat[2]|0x33);
		    	            font[2]=(byte)(printformat[2]|0x30);
		    	            
		    	            // ESC ! print mode for the closing line
		    	            cut[2]=(byte)(printformat[2]|0x08);
		    	            cut[2]=(byte)(printformat[2]|0x10);
		    	            cut[2]=(byte)(printformat[2]|0x16);
		    	            
		    	            outputDevice.write("\n".getBytes());
		    	          
		    	            printPhoto2(socket);
		    	           
		    	            outputDevice.write(font);
		    	            outputDevice.write(Shop2.getBytes(), 0, Shop2.getBytes().length);
		    	            outputDevice.write(font_normal);
		    	            outputDevice.write(send);
		    	            outputDevice.write(font_normal);
		    	            outputDevice.write(send33);
		    	            outputDevice.write(font);
				    	    outputDevice.write(send11);
		    	            outputDevice.write(font_normal);
		    	            outputDevice.write(send2);
		    	            outputDevice.write(cut);
		    	            outputDevice.write(send3);
		    	           
				   	           // No cut is sent when the cutter setting is the manual-cut string;
				   	           // otherwise ActiveStar picks which cut bytes follow.
				   	           if(cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

							   }
							   else {
								   if(ActiveStar().equalsIgnoreCase("Yes")){
									   // Star cut command
		    	            outputDevice.write(0x1b);
				    	    outputDevice.write(0x64);
				    	    outputDevice.write(2);

							   }
								   else {
									   // ESC/POS feed and cut
									   outputDevice.write(0x1D);
									   outputDevice.write(0x56);
									   outputDevice.write(65);
									   outputDevice.write(0x10);
								   }
							   }
		    	          
		    	            outputDevice.close();
		    	            socket.close();
		    	            
		    	        }catch (UnknownHostException e) {
		    	            e.printStackTrace();
		    	        } catch (IOException e) {
		    	            e.printStackTrace();
		    	        }
		    	    }
		    	   }.start();
				   
					}
		  }
    /**
     * Prints the tapped live ticket to a Bluetooth printer at barip. It connects first, then
     * builds the whole receipt into one byte buffer that a worker thread writes to the socket in a
     * single call.
     */
    public void Print_TicketB() {

        // The print handler only calls this after its own permission check, so on Android 12 and
        // later the connection attempt below normally runs with BLUETOOTH_CONNECT granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Check for the BLUETOOTH_CONNECT permission at runtime
            if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) {
                // barip is used directly as the device's hardware address.
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                    mBluetoothSocket.connect();
                } catch (IOException e) {
                    // If the service-record socket fails to connect, a socket on RFCOMM channel 1
                    // is created through the createRfcommSocket method by reflection and tried
                    // instead. A second failure is silently ignored.
                    try {
                        int defaultPort = 1;
                        Method m = mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class);
                        mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, defaultPort);
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        }else{
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                mBluetoothSocket.connect();
            } catch (IOException e) {
                try {
                    int defaultPort=1;
                    Method m = mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class);
                    mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, defaultPort);
                    mBluetoothSocket.connect();
                } catch(Exception e2) {
                }
            }
        }

        String tot1;
        String total = "\n" + getResources().getString(R.string.paiementm) + "\n";
        String Subtotals = "";
        String Taxs = "";
        String multiply = "  ";
        String dash = "- - - - - - - - - - - - - - -";
        // Subtotal and tax lines are only printed when totals and subs differ in value. A ticket
        // whose products carry no VAT has both at, say, 12.00 and prints just the total.
        if (totals == null ? subs != null : !totals.equals(subs)) {
            Subtotals = "\n" + getResources().getString(R.string.subts2) + "" + WidthLine(formatter.format(subs).length(), 15) + formatter.format(subs) + " " + SIGN;
            Taxs = "\n" + getResources().getString(R.string.taxes2) + "" + WidthLine(formatter.format(tax).length(), 15) + "" + formatter.format(tax) + " " + SIGN;
        }
        if(Pays !=null){
            if (Pays.toString().length() != 0)
            {
                if (Pays.equalsIgnoreCase("Switzerland")) {
                    Subtotals = "";
                    Taxs = "";
                }
            }
        }
        tot1 = "\n" + getResources().getString(R.string.totals2) + "" + WidthLine(formatter.format(totals).length(), 1) + "" + formatter.format(totals) + " " + SIGN;

        String TOT = Subtotals + Tva() + Taxs;
        String GTOT = "\n" + tot1 + "\n";

        Calendar cal = Calendar.getInstance();
        int sedNow = cal.get(Calendar.SECOND);
        int minNow = cal.get(Calendar.MINUTE);
        int houNow = cal.get(Calendar.HOUR_OF_DAY);
        String datNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());

        // Names are cut by the same substr rule, giving at most maxlent - 1 characters.
        String rec = "SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0," + maxlent + " ) ELSE NAME END AS NAME,SEQUENCE,PRICE,QTY, DATENOW,IDTICKET,USERS FROM RECIEPT WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=? ";
        Cursor cursor = mydb.rawQuery(rec, new String[]{String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec)});
        String liste = "";
        int i = 0;
        if (cursor.moveToFirst()) {
            do {
                // The printed date is taken from the receipt row (yyyyMMddHHmmss)
                datNow = cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-" + cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-" + cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(6, 8) + " " + cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(8, 10) + ":" + cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(10, 12) + ":" + cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(12, 14);
                if (PrinterWidth == 58) {
                    liste = liste + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + multiply + "x" + "" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + "" + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + "" + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                }
                if (PrinterWidth == 80) {
                    liste = liste + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + multiply + "x" + "" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + "" + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + "" + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " " + SIGN;
                }
                i++;
                // IsMore keeps growing across prints; the pauses below depend on it.
                IsMore++;
            } while (cursor.moveToNext());
        }

        //-------------------------------//
        String paysh = "";
        // One line per payment name with its summed amount, as in Print_Ticket.
        String strSQL = "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=?  GROUP BY PAIEMENTNAME ";
        Cursor cursor2 = mydb.rawQuery(strSQL, new String[]{String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec)});
        if (cursor2.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    paysh = paysh + "\n" + cursor2.getString(cursor2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\uFFFD", "e").replace("\uFFFD", "e").toUpperCase().length(), 15) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))) + " " + SIGN;
                }
                if (PrinterWidth == 80) {
                    paysh = paysh + "\n" + cursor2.getString(cursor2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\uFFFD", "e").replace("\uFFFD", "e").toUpperCase().length(), 30) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))) + " " + SIGN;
                }
            } while (cursor2.moveToNext());
        }
        String st1 = "";

        String st2 = "";
        if (PrinterWidth == 58) {

            st1 = getResources().getString(R.string.ticketn) + ticket_id + "\n" + getResources().getString(R.string.dates) + datNow + "  \n- - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.itemst) + "     " + getResources().getString(R.string.qty) + "      " + getResources().getString(R.string.price) + "\n- - - - - - - - - - - - - - - -";
        }
        if (PrinterWidth == 80) {
            // dash starts as the 29-character rule for 58 mm and is widened here for 80 mm, so st2
            // below uses the right one for either width.
            dash = "- - - - - - - - - - - - - - - - - - - - - - - -";
            st1 = getResources().getString(R.string.ticketn) + ticket_id + "\n" + getResources().getString(R.string.dates) + datNow + "  \n" + dash + "\n" + getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.price) + "\n" + dash;
        }
        st2 = "";
        if (PrinterWidth == 58) {
            st2 = "\n\n" + dash + "\n";
        }
        if (PrinterWidth == 80) {
            st2 = "\n\n" + dash + "\n";
        }
        String Items = "\n" + getResources().getString(R.string.itemsn) + "" + i + "\n";
        String Thanks = "\n\n" + WidthLine2((header - getResources().getString(R.string.tnf).length()) / 2) + getResources().getString(R.string.tnf);

        // Same address, phone and TIN handling as the other print methods, including storing the
        // padded text back into the fields.
        if (Addrese != null && Addrese.length() == 0) {
            Addrese = Addrese;
        } else {
            if (Dadres == false)
                Addrese = "";
            else {
                if (Addrese != null) {
                    Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
                }
            }
        }
        if (phone != null && phone.length() == 0) {
            phone = phone;
        } else {
            if (Dtel == false)
                phone = "";
            else {
                if (phone != null) {
                    phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
                }
            }
        }
        if (Tin != null && Tin.length() == 0) {
            Tin = Tin;
        } else {
            if (Dtin == false)
                Tin = "";
            else {
                if (Tin != null) {
                    Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
                }
            }
        }

        String headText = Addrese + phone + Tin + "\n\n";
        headText +=Delivery();


        // The receipt body in order: shop details, delivery block, heads, items, rule and item
        // count.
        String RecText = headText + st1 + liste + st2 + Items;

        String middleText = total + "" + paysh;
        //-----------------Altogether-----------------------------//
        String alltext = Thanks + "\n\n\n\n\n";

        final byte[] receiptBytes = RecText.getBytes();
        final byte[] middleTextBytes = middleText.getBytes();
        final byte[] altbytes = alltext.getBytes();

        // Once IsMore reaches 10, the two sleeps add a two-second pause on the calling thread
        // before sending.
        if (IsMore >= 10) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (IsMore >= 10) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Copies into final locals so the anonymous thread can read them.
        final String finalTOT = TOT;
        final String finalGTOT = GTOT;

        Thread thread = new Thread() {
            @Override
            public void run() {

                try {
                    // ESC ! n: select print mode
                    byte[] SIZE = {0x1b, 0x21, 0x00};

                    // value keeps the plain bytes. ItemOut is written before the shop name and the
                    // grand total, and ItemBold before the closing text.
                    byte[] value = {27, 33, 0};
                    byte[] ItemOut = {27, 33, 0};

                    byte[] ItemBold = {27, 33, 0};

                    String Sname = "";
                    if (Shop != null) {
                        Sname = WidthLine2((Hshop - Shop.length()) / 2) + Shop + "\n";

                    }
                    ItemOut[2] = (byte) (SIZE[2] | 0x08);
                    ItemOut[2] = (byte) (SIZE[2] | 0x33);
                    ItemOut[2] = (byte) (SIZE[2] | 0x30);
                    ItemBold[2] = (byte) (SIZE[2] | 0x08);
                    ItemBold[2] = (byte) (SIZE[2] | 0x10);
                    ItemBold[2] = (byte) (SIZE[2] | 0x16);
                    // Everything is buffered first so the socket receives the whole receipt in one
                    // write.
                    ByteArrayOutputStream out2 = new ByteArrayOutputStream();

                    out2.write("\n".getBytes());
                    // printPhotoBluetooth decodes the logo file on each call, so the logo is
                    // decoded twice here. A null result, from no logo or a decode failure, just
                    // skips it.
                    if (printPhotoBluetooth() != null)
                        out2.write(printPhotoBluetooth());
                    out2.write(ItemOut);
                    out2.write(Sname.getBytes(), 0, Sname.getBytes().length);
                    out2.write(value);
                    out2.write(receiptBytes);
                    out2.write(value);
                    out2.write(finalTOT.getBytes());
                    out2.write(ItemOut);
                    out2.write(finalGTOT.getBytes());
                    out2.write(value);
                    out2.write(middleTextBytes);


                    out2.write(ItemBold);
                    out2.write(altbytes);

                    if (cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)) == false) {
                        // Star-mode printers get ESC d 2 instead of the ESC/POS GS V cut sequence;
                        // the cut is skipped entirely when the cutter setting matches the
                        // manual-cut string. A null cutter throws here and is only logged by the
                        // handler below.
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            out2.write(27);
                            out2.write(100);
                            out2.write(2);
                        } else {
                            //Paper cut command
                            out2.write(29);
                            out2.write(86);
                            out2.write(65);
                            out2.write(16);

                        }
                    }

                    // The calling thread closes the socket only after this thread has ended. If
                    // both connect attempts failed, the socket may be unconnected or null here.
                    DataOutputStream mmOutputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    mmOutputStream.write(out2.toByteArray());
                    mmOutputStream.flush();


                    // A longer pause after flush for large receipts before closing the stream.
                    if (IsMore >= 10) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    mmOutputStream.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        // The close below waits until the print thread has finished writing.
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Closing ends the Bluetooth session; errors are logged under the tag "Tag".
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }

        } catch (Exception e) {
            Log.e("Tag", "Exe ", e);
        }


    }

    /**
     * Bluetooth counterpart of Print_TicketOLD. It uses the same connection steps as
     * Print_TicketB, with the lines and payments read from RECIEPT_OLD and PAIEMENT_OLD.
     */
    public void Print_TicketBOLD() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int bluetoothConnect = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
            if (bluetoothConnect == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                    mBluetoothSocket.connect();
                } catch (final IOException e) {
                    try {
                        // The reflection fallback opens RFCOMM channel 1 when the first connect
                        // fails, and a second failure is ignored.
                        Method method = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                        mBluetoothSocket = (BluetoothSocket) method.invoke(mBluetoothDevice, 1);
                        mBluetoothSocket.connect();

                    } catch (final Exception elseE) {
                    }
                }
            }
        } else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                mBluetoothSocket.connect();
            } catch (final IOException e) {
                try {

                    Method method = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                    mBluetoothSocket = (BluetoothSocket) method.invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();

                } catch (final Exception elseE) {
                }
            }
        }

        String uptotal = "\n" + getResources().getString(R.string.paiementm) + "\n";
        String subt = "";
        String taxt = "";
        if (totals != subs) {
            subt = "\n" + getResources().getString(R.string.subts2) + WidthLine(formatter.format(subs).length(),15) + formatter.format(subs) + " " + SIGN;
            taxt = "\n" + getResources().getString(R.string.taxes2) + WidthLine(formatter.format(tax).length(),15) + formatter.format(tax) + " " + SIGN;
        }

        // Subtotal and tax lines are dropped for "Switzerland", as in the other print methods.
        if (Pays != null) {
            if (Pays.toString().length() != 0) {
                if (Pays.equalsIgnoreCase("Switzerland")) {

                    subt = "";
                    taxt = "";
                }

            }

        }
        // The total line uses width 1, so no spaces come between label and amount.
        String tots = "\n" + getResources().getString(R.string.totals2) + WidthLine(formatter.format(totals).length(),1) + formatter.format(totals) + " " + SIGN;

        String Subtotal = subt + Tva() + taxt;
        String paiemnts_total = "\n" + tots + "\n";
        String paiemnts_info = "";


        final Calendar c = Calendar.getInstance();
        String mSec = String.valueOf(c.get(Calendar.SECOND));
        String mMinute = String.valueOf(c.get(Calendar.MINUTE));
        String mHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));

        SimpleDateFormat mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        final Calendar c2 = Calendar.getInstance();
        String currentDateTime = mDate.format(c2.getTime());

        String itms = "";
        int TotalItems = 0;
        // maxlent is an internal number and must stay a literal for the length comparison
        Cursor mCount = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0," + maxlent + " ) ELSE NAME END AS NAME,SEQUENCE,PRICE,QTY, DATENOW,IDTICKET,USERS FROM RECIEPT_OLD WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=? ", new String[]{String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec)});
        if (mCount.moveToFirst()) {
            do {
                // DATENOW is stored as yyyyMMddHHmmss
                currentDateTime = mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(0, 4) + "-" + mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(4, 6) + "-" + mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(6, 8) + " " + mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(8, 10) + ":" + mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(10, 12) + ":" + mCount.getString(mCount.getColumnIndexOrThrow(("DATENOW"))).substring(12, 14);


                if (PrinterWidth == 58) {
                    itms += "\n" +Normalizer.normalize(mCount.getString(mCount.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + WidthLine(Normalizer.normalize(mCount.getString(mCount.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+ "  x"
                            + mCount.getDouble(mCount.getColumnIndexOrThrow("QTY")) + WidthLine(mCount.getString(mCount.getColumnIndexOrThrow("QTY")).length() ,5) + " " + WidthLine(formatter.format(mCount.getDouble(mCount.getColumnIndexOrThrow(("PRICE")))).length(), 6) + formatter.format(mCount.getDouble(mCount.getColumnIndexOrThrow(("PRICE"))));
                }
                if (PrinterWidth == 80) {

                    itms += "\n" +Normalizer.normalize(mCount.getString(mCount.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + WidthLine(Normalizer.normalize(mCount.getString(mCount.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x"
                            + mCount.getDouble(mCount.getColumnIndexOrThrow(("QTY"))) + WidthLine(mCount.getString(mCount.getColumnIndexOrThrow("QTY")).length() , 9) + " " + WidthLine(formatter.format(mCount.getDouble(mCount.getColumnIndexOrThrow(("PRICE")))).length(), 9) + formatter.format(mCount.getDouble(mCount.getColumnIndexOrThrow(("PRICE")))) + " " + SIGN;
                }


                TotalItems++;
                // Each printed line also adds to IsMore, which the pauses below read.
                IsMore++;
            } while (mCount.moveToNext());
        }

        // PAIEMENT_OLD rows are summed per payment name without a DISTINCT step.
        Cursor mCount4 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT_OLD ) t WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=?  GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec)});
        if (mCount4.moveToFirst()) {
            do {

                if (PrinterWidth == 58) {
                    paiemnts_info += "\n" + mCount4.getString(mCount4.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e").toUpperCase() + WidthLine(mCount4.getString(mCount4.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\ufffd", "e").replace("\ufffd", "e").toUpperCase().length(),15) + " " + WidthLine(formatter.format(mCount4.getDouble(mCount4.getColumnIndexOrThrow(("PRICE")))).length(), 9) + formatter.format(mCount4.getDouble(mCount4.getColumnIndexOrThrow(("PRICE")))) + " " + SIGN;
                }
                if (PrinterWidth == 80) {
                    paiemnts_info += "\n" + mCount4.getString(mCount4.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e").toUpperCase() + WidthLine(mCount4.getString(mCount4.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\ufffd", "e").replace("\ufffd", "e").toUpperCase().length(),30) + " " + WidthLine(formatter.format(mCount4.getDouble(mCount4.getColumnIndexOrThrow(("PRICE")))).length(), 9) + formatter.format(mCount4.getDouble(mCount4.getColumnIndexOrThrow(("PRICE")))) + " " + SIGN;
                }
            } while (mCount4.moveToNext());
        }


        String headers = "";
        if (PrinterWidth == 58) {


            headers += getResources().getString(R.string.ticketn) + ticket_id + "\n" +
                    getResources().getString(R.string.dates) + currentDateTime + "  \n" +
                    "- - - - - - - - - - - - - - - -\n" +
                    getResources().getString(R.string.itemst) + "     " + getResources().getString(R.string.qty) + "      " + getResources().getString(R.string.price) + "\n" +
                    "- - - - - - - - - - - - - - - -";
        }
        if (PrinterWidth == 80) {
            headers += getResources().getString(R.string.ticketn) + ticket_id + "\n" +
                    getResources().getString(R.string.dates) + currentDateTime + "  \n" +
                    "- - - - - - - - - - - - - - - - - - - - - - - -\n" +
                    getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.price) + "\n" +
                    "- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String detail = "";
        if (PrinterWidth == 58) {
            detail = "\n\n- - - - - - - - - - - - - - -\n";
        }
        if (PrinterWidth == 80) {
            detail = "\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
        String itemc = "\n" + getResources().getString(R.string.itemsn) + TotalItems + "\n";
        String ends = "" +
                "\n" + "\n" + WidthLine2((header - getResources().getString(R.string.tnf).length()) / 2) + getResources().getString(R.string.tnf);

        // Same address, phone and TIN handling as the other print methods, with the padded text
        // stored back.
        if (Addrese != null && Addrese.length() == 0) {
            Addrese = Addrese;
        } else if (!Dadres) {
            Addrese = "";
        } else {
            if ((Addrese != null)) {
                Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }
        if (phone != null && phone.length() == 0) {
            phone = phone;
        } else if (!Dtel) {
            phone = "";
        } else {
            if ((phone != null)) {
                phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
            }
        }
        if (Tin != null && Tin.length() == 0) {
            Tin = Tin;
        } else if (!Dtin) {
            Tin = "";
        } else {
            if ((Tin != null)) {
                Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
            }
        }


        String Addreseinfo =
                Addrese
                        + phone
                        + Tin
                        + "\n\n";


        // The delivery block goes between the shop details and the column heads.
        headers = Addreseinfo + Delivery() + headers;
        itms = headers + itms + detail + itemc;
        String paiemnts = uptotal + paiemnts_info;
        ends = ends + "\n" + "\n" + "\n" + "\n" + "\n";

        final byte[] print = itms.getBytes();
        final byte[] optional = paiemnts.getBytes();
        final byte[] uptotal2 = paiemnts_total.getBytes();
        final byte[] Subtotals = Subtotal.getBytes();

        final byte[] end = ends.getBytes();

        // Once IsMore reaches 10, these two sleeps pause the calling thread for two seconds before
        // sending.
        if (IsMore >= 10) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        if (IsMore >= 10) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        // The socket write runs on its own thread; the caller waits for it before closing
        // mBluetoothSocket.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    byte[] cc2 = new byte[]{0x1B, 0x21, 0x00};  // normal size text
                    byte[] bb = new byte[]{0x1B, 0x21, 0x00};  // base the two styles below are built from
                    byte[] bb2 = new byte[]{0x1B, 0x21, 0x30};  // shop name and total
                    byte[] bb3 = new byte[]{0x1B, 0x21, 0x00};  // closing text

                    String Shops = "";

                    if (Shop != null) {
                        Shops = WidthLine2((Hshop - Shop.length()) / 2) + Shop + "\n";
                    }

                    // each assignment starts again from bb, so only the last one of each array takes effect
                    bb2[2] = (byte) (bb[2] | 0x8);
                    bb2[2] = (byte) (bb[2] | 0x33);
                    bb2[2] = (byte) (bb[2] | 0x30);
                    bb3[2] = (byte) (bb[2] | 0x8);
                    bb3[2] = (byte) (bb[2] | 0x10);
                    bb3[2] = (byte) (bb[2] | 0x16);


                    // The receipt is buffered and written to the socket in one call.
                    ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
                    String space = "\n";

                    outputstream.write(space.getBytes());
                    if (printPhotoBluetooth() != null) {
                        outputstream.write(printPhotoBluetooth());
                    }
                    outputstream.write(bb2);
                    outputstream.write(Shops.getBytes(), 0, Shops.getBytes().length);
                    outputstream.write(cc2);
                    outputstream.write(print);

                    outputstream.write(cc2);
                    outputstream.write(Subtotals);
                    outputstream.write(bb2);
                    outputstream.write(uptotal2);
                    outputstream.write(cc2);
                    outputstream.write(optional);
                    outputstream.write(bb3);
                    outputstream.write(end);


                    // No cut is sent for the manual-cut setting; otherwise ActiveStar chooses
                    // between the two cut byte sequences.
                    if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                        // paper cut command, Star or ESC/POS
                        if (ActiveStar().equalsIgnoreCase("Yes")) {

                            outputstream.write((char) (0x1b));
                            outputstream.write((char) (0x64));
                            outputstream.write((char) (0x02));

                        } else {
                            outputstream.write((char) (0x1D));
                            outputstream.write((char) (0x56));
                            outputstream.write((char) (0x41));
                            outputstream.write((char) (0x10));

                        }

                    }


                    // Throws NullPointerException if both connection attempts failed and
                    // mBluetoothSocket was never assigned; that exception is logged below like a
                    // failed write.
                    final DataOutputStream socketStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    socketStream.write(outputstream.toByteArray());
                    socketStream.flush();

                    if (IsMore >= 10) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    socketStream.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // The socket is closed after the worker has finished; failures are only logged.
        try {
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            Log.e("Tag", "Exe ", e);

        }
    }

    /**
     * Returns head - length spaces to pad a column, or "" when length already reaches head. For
     * example, WidthLine(4, 15) gives 11 spaces.
     */
    public String WidthLine(int length, int head) {
        int a = head - length;
        String ends = "";
        for (int i = 0; i < a; i++)
            ends += " ";

        return ends;
    }

    /**
     * Returns the VAT rate, as a fraction such as 0.10, of the product with exactly this name. The
     * result is 0.0 when no product matches, and the last row's rate when several share the name.
     */
    public Double Tva(String cat) {
        Double rate = 0.0;
        Cursor mCount = mydb.rawQuery("SELECT TVARATE FROM PRODUCTS WHERE NAME=? ", new String[]{String.valueOf(cat)});
        if (mCount.moveToFirst()) {
            do {

                rate = mCount.getDouble(mCount.getColumnIndexOrThrow(("TVARATE")));
            } while (mCount.moveToNext());
        }


        return rate;
    }

    /**
     * Returns the DEVISE value of the SETTINGAPP row whose INSTALLDATE equals the active user,
     * skipping row id 1. It returns 0 when none matches, and onCreate maps 1, 2 and 3 to menus.
     */
    @Override
    public int roles() {
        int role = 0;
        Cursor mCount = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(User)});
        if (mCount.moveToFirst()) {
            do {

                role = mCount.getInt(mCount.getColumnIndexOrThrow(("DEVISE")));
            } while (mCount.moveToNext());
        }


        return role;
    }

    /**
     * Returns count spaces, used to centre text as (width - length) / 2. A zero or negative count
     * gives "", so text wider than the line starts at the margin.
     */
    public String WidthLine2(int count) {
        String ends = "";
        for (int i = 0; i < count; i++)
            ends += " ";

        return ends;
    }

    /**
     * Sets User from the first ACTIVEUSER row with a non-empty name. User stays null when there is
     * none.
     */
    public void ActiveUsers() {
        Cursor mCount = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (mCount.moveToFirst()) {
            do {

                User = mCount.getString(mCount.getColumnIndexOrThrow(("ACTIVEUSER")));


            } while (mCount.moveToNext());
        }

    }

    /**
     * Reads the address and port of PRINTERS row 1 into barip and barport. Without that row, barip
     * stays null and barport stays 9100.
     */
    public void printers() {
        Cursor mCount = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
        if (mCount.moveToFirst()) {
            do {


                barip = mCount.getString(mCount.getColumnIndexOrThrow(("IP")));
                barport = mCount.getInt(mCount.getColumnIndexOrThrow(("PORTS")));


            } while (mCount.moveToNext());
        }

    }

    /**
     * Returns true when hex is non-empty and contains n. A null hex throws inside and is caught,
     * so it returns false; a printer address without ':' also gives false and selects the network
     * path.
     */
    public boolean hexChecker(char n, String hex) {
        Boolean found = false;

        try {


            if (hex.length() != 0) {


                if (hex.indexOf(n) > -1) {
                    found = true;

                }


            }
        } catch (NullPointerException e) {
        }


        return found;
    }

    /**
     * Applies the stored paper width. 58 sets 30 and 14 columns with a 15-character name limit,
     * and 80 sets 48 and 24 with 17. Any other value, or an empty table, keeps the 80 mm defaults.
     */
    public void PrinterWidth() {

        Cursor mCount = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1", null);
        if (mCount.moveToFirst()) {
            do {

                if (mCount.getInt(mCount.getColumnIndexOrThrow(("PWIDTH"))) == 58) {
                    header = 30;
                    Hshop = 14;
                    PrinterWidth = 58;
                    maxlent = "15";


                }
                if (mCount.getInt(mCount.getColumnIndexOrThrow(("PWIDTH"))) == 80) {
                    header = 48;
                    Hshop = 24;
                    PrinterWidth = 80;
                    maxlent = "17";


                }


            } while (mCount.moveToNext());
        }


    }

    /**
     * Builds the delivery block for the tapped ticket's customer, found by matching
     * CUSTOMER_SALES.CUSTOMER against the customer's name or TELD. The block holds a centred cds2
     * marker, the name, the phone, ADRESSO and, when non-empty, ADRESST and ADRESSTR, then a
     * dashed rule. It returns "" when the ticket has no customer.
     */
    public String Delivery() {
        Cursor mCount = null;
        String GPSDeliverys = "";
        String city = "";
        String phone = "";
        String Address = "";
        String ends = "";

        String ticket_id2 = "";
        ticket_id2 = "-" + getResources().getString(R.string.cds2) + "-";

        ends = WidthLine2((header - ticket_id2.length()) / 2) + ticket_id2;
        // Unlike GetCUstomer, this lookup has no date filter, so it uses the first CUSTOMER_SALES
        // row for this id in any sequence.
        mCount = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) LIMIT 1 ", new String[]{String.valueOf(ticket_id), String.valueOf(ticket_id)});

        if (mCount.moveToFirst()) {
            do {

                String localhost = "";
                if (mCount.getString(mCount.getColumnIndexOrThrow(("ADRESST"))).length() != 0) {
                    Address = mCount.getString(mCount.getColumnIndexOrThrow(("ADRESST"))) + "\n";

                }
                if (mCount.getString(mCount.getColumnIndexOrThrow(("ADRESSTR"))).length() != 0) {
                    city = mCount.getString(mCount.getColumnIndexOrThrow(("ADRESSTR"))) + "\n";

                }

                // A TELD starting with "N" prints no phone line.
                if (!mCount.getString(mCount.getColumnIndexOrThrow(("TELD"))).startsWith("N")) {
                    phone = getResources().getString(R.string.cphont) + mCount.getString(mCount.getColumnIndexOrThrow(("TELD"))) + "\n";

                }


                if (PrinterWidth == 58) {
                    localhost +=
                            "\n"
                                    + ends + "\n"
                                    + getResources().getString(R.string.customer) + mCount.getString(mCount.getColumnIndexOrThrow(("NAME"))) + "\n"
                                    + phone + getResources().getString(R.string.cadrs) + mCount.getString(mCount.getColumnIndexOrThrow(("ADRESSO")))
                                    + "\n"
                                    + Address
                                    + city
                                    + "- - - - - - - - - - - - - - - - \n\n";
                }
                if (PrinterWidth == 80) {
                    localhost +=
                            "\n"
                                    + ends + "\n"
                                    + getResources().getString(R.string.customer) + mCount.getString(mCount.getColumnIndexOrThrow(("NAME"))) + "\n"
                                    + phone + getResources().getString(R.string.cadrs) + mCount.getString(mCount.getColumnIndexOrThrow(("ADRESSO")))
                                    + "\n"
                                    + Address
                                    + city
                                    + "- - - - - - - - - - - - - - - - - - - - - - - -\n\n";
                }
                GPSDeliverys = localhost;

            } while (mCount.moveToNext());
        }
        return GPSDeliverys;
    }

    /**
     * True only when path is non-null, storage permission is granted and the path exists. Without
     * the permission the logo is never loaded.
     */
    public boolean dir_exists(String path) {
        boolean dir_exists = false;
        if ((path != null) && checkWriteExternalPermission() ) {
            File dir = new File(path);
            if (dir.exists()) {
                dir_exists = true;
            }
        }

        return dir_exists;
    }


    private boolean checkWriteExternalPermission()
    {
        String permission;
        // On SDK 33 and above this checks READ_MEDIA_IMAGES; on every lower SDK it checks
        // WRITE_EXTERNAL_STORAGE.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }else {
            if (Build.VERSION.SDK_INT <=Build.VERSION_CODES.S_V2 && Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }else{
                if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.TIRAMISU ){
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                }else {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
            }
        }

        int res = this.checkCallingOrSelfPermission(permission);

        return (res == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Writes a newline to the current Bluetooth socket; a write error is only logged.
     */
    private void printNewLine() {
        try {
            mBluetoothSocket.getOutputStream().write("\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes raw bytes to the current Bluetooth socket; a write error is only logged.
     */
    private void printText(byte[] msg) {
        try {
            mBluetoothSocket.getOutputStream().write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends the logo to the Bluetooth socket. The file is scaled to 350 × 109 pixels for 58 mm or
     * 550 × 206 for 80 mm, converted to printer bytes by Utils.decodeBitmap and written as is. Any
     * failure, including a missing file, is swallowed and no logo is printed.
     */
    public   void  printPhoto() {

            try {

                if (imgDecodableString != null) {

                    int banwidth = 550;
                    int banheight=206;
                    if(PrinterWidth==58){
                        banwidth =300+50;
                        banheight=109;
                    }
                    if(PrinterWidth==80) {
                        banwidth = 550;
                        banheight=206;

                    }
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    Bitmap bitmap=BitmapFactory.decodeFile(imgDecodableString);
                    if (bitmap != null) {
                        byte[] command = Utils.decodeBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString), banwidth, banheight, true));
                        printText(command);

                    }
                }
            }
            catch (Exception e){


            }


    }
    /**
     * Sets imgDecodableString from the first LOGOS row when the path exists and storage permission
     * is granted, rejecting a path whose absolute form is "/null". With no row the logo is
     * cleared; with a row whose file is missing, the previous value stays.
     */
    public    void GetLogos(){
        Cursor c = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ",null);
        if (c.moveToFirst()) {
            do {
                if(c.getString(c.getColumnIndexOrThrow("LOGO"))!=null) {
                    if(dir_exists(c.getString(c.getColumnIndexOrThrow("LOGO")))==true) {
                        File f = new File(c.getString(c.getColumnIndexOrThrow("LOGO")));
                        String path = f.getAbsolutePath();
                        if (path.equalsIgnoreCase("/null") != true) {
                            imgDecodableString = c.getString(c.getColumnIndexOrThrow("LOGO"));
                        } else {
                            imgDecodableString = null;
                        }
                    }
                }



            } while (c.moveToNext());
        }else
        {
            imgDecodableString = null;
        }
        c.close();

    }


    /**
     * Writes bytes straight to the TCP socket's output stream, ahead of the caller's
     * DataOutputStream writes.
     */
    private void printText2(byte[] msg,Socket client) {
        try {
            client.getOutputStream().write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same logo scaling as printPhoto, written to the given TCP socket instead of the Bluetooth
     * socket.
     */
    public   void  printPhoto2(Socket client) {

        try {

            if (imgDecodableString != null) {

                 int banwidth = 550;
                int banheight=206;
                if(PrinterWidth==58){
                     banwidth =300+50;
                    banheight=109;
                }
                if(PrinterWidth==80) {
                     banwidth = 550;
                    banheight=206;

                }
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap bitmap=BitmapFactory.decodeFile(imgDecodableString);

                if (bitmap != null) {
                    byte[] command = Utils.decodeBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString), banwidth, banheight, true));
                    printText2(command,client);

                }
            }
        }
        catch (Exception e){


        }


    }


    /**
     * Builds the VAT table printed when Dttax is set: a heading, then one line per VAT rate with
     * the net and tax amounts of this ticket's RECIEPT lines at that rate. Lines whose name has no
     * PRODUCTS row are left out, and the text is empty when Dttax is off.
     */
    public String Tva(){
       String you_messages="";

        if(Dttax==true) {
            you_messages = "\n\n"+getResources().getString(R.string.dttax) + "  " + "*****************"+"\n"+WidthLine(getResources().getString(R.string.sb).length(),16)+getResources().getString(R.string.sb) + "      " + WidthLine(getResources().getString(R.string.tot).length(),7) +getResources().getString(R.string.tot) + "\n";
            Double Thtt = 0.00;
            Double Tvat = 0.00;
            Double TvaR = 0.00;
            Double HTT = 0.00;
            DecimalFormat d = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            Cursor c = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.IDTICKET=? AND RECIEPT.SEQUENCE=? AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ", new String[]{String.valueOf(ticket_id), String.valueOf(sec)});

            try {
                if (c.moveToFirst()) {
                    do {

                        TvaR = c.getDouble(c.getColumnIndexOrThrow("TVARATE"));
                        // The rate is stored as a fraction and shown as a percentage. With the
                        // default pattern, d.format(10.0) gives "10.00%" and the ".00%" is
                        // dropped, so rate 0.10 prints as "10%".
                        TvaR = TvaR * 100;
                        // price excluding tax and the tax part, from the tax-inclusive sum
                        HTT = c.getDouble(c.getColumnIndexOrThrow("PRICE")) / (c.getDouble(c.getColumnIndexOrThrow("TVARATE")) + 1);
                        // Worked example: 22.00 at rate 0.10 gives a net amount of 22.00 / 1.10 =
                        // 20.00 and a tax of 2.00.
                        Tvat = c.getDouble(c.getColumnIndexOrThrow("PRICE")) - HTT;
                        String P = d.format(TvaR) + "%";
                        P=P.replace(".00%","%");
                        // only trim a trailing decimal zero, e.g. 5.50% -> 5.5%
                        if(P.contains(".")) {
                            P=P.replace("0%","%");
                        }

                        you_messages =you_messages+WidthLine( P.length(),3)   + P + "  " + WidthLine(formatter.format(HTT).length(),10)+formatter.format(HTT)+"      " + WidthLine(formatter.format(Tvat).length(),7)  + formatter.format(Tvat) + "\n";

                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {

            }
            // The heading was already added above, so the closing star line is appended whenever
            // Dttax is set.
            if(you_messages!="")
            {
                you_messages=  you_messages+"\n******************************";
            }
        }
        return you_messages;

    }

    /**
     * Reads receipt options from TAXST. A DVALUE naming an option (DSHOP, DADRES, DTEL, DTIN,
     * DTAX, DTTAX, in any case) sets its flag. Any other value becomes your_message with "DOM"
     * removed, and the last such row wins. Flags are only ever set to true.
     */
    public void GetShop(){
        Cursor c = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if (c.moveToFirst()) {
            do {
                if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP")) {
                    Dshop=true;
                }else if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES")) {
                    Dadres=true;
                }else if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL")) {
                    Dtel=true;
                }else if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN")) {
                    Dtin=true;
                }else if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax=true;
                }else if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax=true;
                }
                else{

                    your_message=c.getString(c.getColumnIndexOrThrow("DVALUE")).replace("DOM","");
                }

            } while (c.moveToNext());
        }
        // The message is centred on the header width: a 28-character message on 48 columns gets
        // (48 - 28) / 2 = 10 spaces.
        if(!your_message.isEmpty()) {
            int size = header - your_message.length();
            int padding = size/2;
            your_message="\n\n"+WidthLine2(padding)+your_message;
        }
        c.close();
    }


    /**
     * Reloads the list as the ticket number changes. Any text searches that id across all
     * sequences, and an empty field shows today's tickets. Exceptions from the query are
     * swallowed.
     */
    public class CurrencyTextWatcher implements TextWatcher {
        boolean mEditing = false;

        public CurrencyTextWatcher() {
            super();
        }
        @Override
        public synchronized void afterTextChanged(Editable s) {
            // mEditing stops a nested call while a search is still running.
            if (!mEditing) {
                mEditing = true;
                try {
                    ticket_number = (EditText) findViewById(R.id.editText1);
                    if(ticket_number.length()>=1) {
                    GetTicket_id(ticket_number.getText().toString().replace(",","."));
                    }else{
                        GetTicket();
                    }
                } catch (Exception nfe) {

                } // Default - catches whatever wasn't caught above

                mEditing = false;
            }
        }

        public void  onTextChanged  (CharSequence s, int start, int before, int count)
        {

        }
        public void  beforeTextChanged (CharSequence s, int start, int count, int after)
        {

        }


    }

    /**
     * Fills paylist with one row per payment name and its summed amount for the tapped ticket,
     * keyed by pdates, sequence and id in PAIEMENT. With no rows, mobilesp is emptied but paylist
     * keeps its previous adapter.
     */
    public void Paiement(String Sequence,String idticket){

        mobilesp.clear();
        Cursor c = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE DATENOW=? AND SEQUENCE=? AND IDTICKET=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(pdates), String.valueOf(Sequence), String.valueOf(idticket)});
        if (c.moveToFirst()) {
            do {
                Paiement_Item r = new Paiement_Item();
                r.setName(c.getString(c.getColumnIndexOrThrow("PAIEMENTNAME")));
                r.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
                r.setCurrancy(Currancy);
                r.setCurrancyR(Currancyr);
                r.setMoney(money);
                mobilesp.add(r);
            } while (c.moveToNext());
            c.close();
            PaiementAdapter adapter = new PaiementAdapter(Edit_Sales_Mobile.this, mobilesp);
            adapter.notifyDataSetChanged();
            paylist.setAdapter(adapter);

        }
    }
    /**
     * Same as Paiement, but over PAIEMENT_OLD, for the pre-edit copy shown in the edited view.
     */
    public void Paiement_Edit(String Sequence,String idticket){
        mobilesp.clear();
        Cursor c = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT_OLD ) t WHERE DATENOW=? AND SEQUENCE=? AND IDTICKET=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(pdates), String.valueOf(Sequence), String.valueOf(idticket)});
        if (c.moveToFirst()) {
            do {
                Paiement_Item r = new Paiement_Item();
                r.setName(c.getString(c.getColumnIndexOrThrow("PAIEMENTNAME")));
                r.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
                r.setCurrancy(Currancy);
                r.setCurrancyR(Currancyr);
                r.setMoney(money);
                mobilesp.add(r);
            } while (c.moveToNext());
            c.close();
            PaiementAdapter adapter = new PaiementAdapter(Edit_Sales_Mobile.this, mobilesp);
            adapter.notifyDataSetChanged();
            paylist.setAdapter(adapter);

        }
    }
    /**
     * Returns REST from the last PERIOD_CLOUD row, or 0 when there are no rows. SendData only
     * posts to the server when this is above 0.
     */
    public  int  GetPeriodCloud(){
        Cursor cmax = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
        int rst=0;
        if (cmax.moveToFirst()) {
            do {
                rst=cmax.getInt(cmax.getColumnIndexOrThrow("REST"));


            } while (cmax.moveToNext());
        }
        cmax.close();
        return rst;
    }
    /**
     * Loads pin and activecode from DEVISE_APP, the last row winning. Both are sent with every
     * deletion report.
     */
    public void getPin(){

        Cursor d = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
        if (d.moveToFirst()) {
            do {
                pin = d.getString(d.getColumnIndexOrThrow("PIN"));
                activecode = d.getString(d.getColumnIndexOrThrow("ACTIVATECODE"));

            } while (d.moveToNext());
        }
        d.close();
    }
    /**
     * Shows an Error dialog with the given title and message and makes it non-cancelable.
     */
    public void alertbox(String title, String mymessage,Activity act)
    {
        Error error = new Error(title,mymessage,act);
        error.show();
        error.setCancelable(false);
    }
    /**
     * Returns "Yes" when any START row is active, which picks the first cut byte sequence in the
     * print methods. It returns "No" otherwise, and also when the query fails.
     */
    public String ActiveStar(){

        String Active = "No";
        Cursor c = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        try{
            if (c.moveToFirst()) {
                do {
                    Active = c.getString(c.getColumnIndexOrThrow("ACTIVE"));
                } while (c.moveToNext());
            }
            c.close();
        }catch(Exception e)
        {

        }
        return Active;
    }
    /**
     * Returns the scaled logo as printer bytes for the Bluetooth buffer, or null when there is no
     * logo or decoding fails. Sizes are as in printPhoto.
     */
    public    byte[]  printPhotoBluetooth() {
        byte[] command = null;
        try {
            if (imgDecodableString != null) {

                int banwidth = 550;
                int banheight=206;
                if(PrinterWidth==58){
                    banwidth =300+50;
                    banheight=109;
                }
                if(PrinterWidth==80) {
                    banwidth = 550;
                    banheight=206;

                }

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap bitmap=BitmapFactory.decodeFile(imgDecodableString);

                if (bitmap != null) {

                     command = Utils.decodeBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString), banwidth, banheight, true));

                }
            }
        }
        catch (Exception e){


        }
        return  command;

    }


    /**
     * The delete handler calls this twice to find whose debt and cashback rows to remove, after
     * the ticket's receipt lines are already gone.
     */
    public String GetCUstomer(String idticket){
        String custi ="";
        // The customer is matched by either name or phone, since CUSTOMER_SALES.CUSTOMER can hold
        // either. The method returns the phone (TELD), or "" if no customer matches. It runs once
        // the ticket's receipt lines are deleted, so rows dated like the lines still left under
        // this id belong to a ticket of another sequence and are passed over.
        Cursor c = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?) LIMIT 1) OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? AND DATENOW NOT IN (SELECT DATENOW FROM RECIEPT WHERE IDTICKET=?) LIMIT 1) LIMIT 1 ", new String[]{String.valueOf(idticket), String.valueOf(idticket), String.valueOf(idticket), String.valueOf(idticket)});
        if (c.moveToFirst()) {
            do {
                custi= c.getString(c.getColumnIndexOrThrow("TELD"));
            } while (c.moveToNext());
        }
        c.close();
        return custi;

    }
    /**
     * Copies every RECIEPT and PAIEMENT row for this id and stamp into RECIEPT_OLD and
     * PAIEMENT_OLD in id order, keeping their sequence, stamp and values, and leaves the originals
     * in place. Each call adds a new set of copies without checking for earlier ones.
     */
    public void  GetOldReceipt(String ticketnumber,String datenow){

        Cursor c = mydb.rawQuery("SELECT * FROM RECIEPT WHERE IDTICKET =? AND DATENOW=? order by id asc", new String[]{String.valueOf(ticketnumber), String.valueOf(datenow)});
        if (c.moveToFirst()) {
            do {
                mydb.execSQL("insert into RECIEPT_OLD (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);", new String[]{c.getString(c.getColumnIndexOrThrow("SEQUENCE")), c.getString(c.getColumnIndexOrThrow("NAME")), c.getString(c.getColumnIndexOrThrow("PRICE")), c.getString(c.getColumnIndexOrThrow("QTY")), c.getString(c.getColumnIndexOrThrow("DATENOW")), "" + c.getString(c.getColumnIndexOrThrow("IDTICKET")), c.getString(c.getColumnIndexOrThrow("USERS"))});
            } while (c.moveToNext());
        }

        Cursor c2 = mydb.rawQuery("SELECT * FROM PAIEMENT WHERE IDTICKET =? AND DATENOW=? order by id asc", new String[]{String.valueOf(ticketnumber), String.valueOf(datenow)});
        if (c2.moveToFirst()) {
            do {
                mydb.execSQL("insert into PAIEMENT_OLD (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);", new String[]{c2.getString(c2.getColumnIndexOrThrow("SEQUENCE")), c2.getString(c2.getColumnIndexOrThrow("PAIEMENTNAME")), c2.getString(c2.getColumnIndexOrThrow("PRICE")), c2.getString(c2.getColumnIndexOrThrow("DATENOW")), c2.getString(c2.getColumnIndexOrThrow("IDTICKET"))});
            } while (c2.moveToNext());
        }
        c2.close();
        c.close();


    }

    /**
     * Continues the Bluetooth setup after the permission prompt raised in onCreate. When
     * BLUETOOTH_CONNECT was granted, the default adapter is stored and the user is asked to enable
     * it if it is off; a denial leaves mBluetoothAdapter unset.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESULTBLT_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                    }
                }
            } else {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                }
            }
        }
    }
    @Override
    public void onBackPressed()
    {
        // back navigation is disabled on this screen
    }


    /**
     * Reports the deleted ticket to the sync server off the UI thread, using ticket_id and sec as
     * they are when the task runs.
     */
    public class SendData extends AsyncTask<String, Void, Void> {
        private Context context;

        public SendData(Context context) {
            this.context=context;

        }





        @Override
        protected Void doInBackground(String... params) {
            // Reports are only sent when an activation code is present and GetPeriodCloud is above
            // 0. Otherwise nothing is sent or queued.
            if(activecode!="") {

                if (GetPeriodCloud() > 0) {
                    postData();
                }

            }

            return null;
        }

        // Sends the queued deletions first, then this ticket's deletion; queues it offline if that fails
        public void postData() {



            try {
                String weburl = "https";
                // The queue of deletions that failed earlier is sent first, as one JSON array in
                // the form field "reciept[]".
                Cursor mycv = mydb.rawQuery("SELECT * FROM DELETED_OFFLINE ", null);

                JSONArray jsonArray2 = new JSONArray();

                if (mycv.moveToFirst()) {
                    do {

                        JSONObject jsonObject = new JSONObject();
                        try {

                            jsonObject.put("TICKETID", mycv.getString(mycv.getColumnIndexOrThrow("TICKETID")));
                            jsonObject.put("SEQUENCE", mycv.getString(mycv.getColumnIndexOrThrow("SEQUENCE")));
                            jsonObject.put("ACTIVECODE", activecode);
                            jsonObject.put("PIN", pin);
                            jsonArray2.put(jsonObject);
                        } catch (JSONException e) {

                        }
                    } while (mycv.moveToNext());
                    try {
                        OkHttpClient client = new OkHttpClient();
                        RequestBody formBody = new FormBody.Builder().add("reciept[]", jsonArray2.toString()).build();
                        Request request = new Request.Builder().url(weburl + "://www.possync.example/sendata/deleted.php").post(formBody).build();

                        try {
                            // OkHttp's execute throws only on connection or I/O failure, not on an
                            // HTTP error status, so any response clears the queue.
                            client.newCall(request).execute();
                            mydb.execSQL("DELETE FROM DELETED_OFFLINE ");
                        } catch (Exception eee) {

                        }

                    } catch (Exception ee) {

                    }


                }

                mycv.close();

                // The current ticket is then sent on its own.
                JSONArray jsonArray = new JSONArray();

                JSONObject jsonObject = new JSONObject();
                try{
                    jsonObject.put("TICKETID", ticket_id);
                    jsonObject.put("SEQUENCE", ""+sec);
                    jsonObject.put("ACTIVECODE", activecode);
                    jsonObject.put("PIN", pin);
                    jsonArray.put(jsonObject);
                }catch (JSONException e){

                }
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder().add("reciept[]", jsonArray.toString()).build();
                    Request request = new Request.Builder().url(weburl + "://www.possync.example/sendata/deleted.php").post(formBody).build();

                    try {
                        // If this call throws, the ticket and sequence are queued in
                        // DELETED_OFFLINE for the next report.
                        client.newCall(request).execute();
                    } catch (Exception eee) {
                        mydb.execSQL("insert into DELETED_OFFLINE (TICKETID,SEQUENCE) values(?,?);", new String[]{ticket_id, "" + sec});
                    }

                } catch (Exception ee) {

                }

            } catch (Exception e) {
                // This catch runs only for exceptions that escape the inner try blocks, for
                // example a database error. When it does run, the current ticket and sequence
                // are queued for the next postData call.
                mydb.execSQL("insert into DELETED_OFFLINE (TICKETID,SEQUENCE) values(?,?);", new String[]{ticket_id, "" + sec});
                return;
            }


        }








        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }
}
