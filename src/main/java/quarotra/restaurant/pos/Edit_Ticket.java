/*
 * Runs the point-of-sale screen that edits one open ticket, whose lines live in the KITCHEN table
 * of the local "posystem" SQLite database under the window title. onCreate reads the intent extras
 * and the SETTINGS, ACTIVEUSER, USERS and PRINTERS rows, builds the category bar and the product
 * grid, and wires the barcode, search, extra, discount, kitchen, payment and list-row handlers.
 * Adding a product inserts a KITCHEN row and calls refreshticket, which rebuilds the shared
 * mobiles list and the subtotal, tax and total views from the database. Line edits instead change
 * a Mobile in place, adjust the three views by the difference, and then rewrite every KITCHEN row
 * of the table from mobiles. Send_kitchen routes unsent and voided lines to their printers over
 * USB, a network socket or Bluetooth (through Send_kitchenB), then writes the lines back marked as
 * sent. Settings must run before formatter and getCurrency, because it supplies the number pattern
 * and the currency key.
 */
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
import android.widget.ListAdapter;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.MenuItem;
import android.Manifest;
import android.view.MotionEvent;
import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.Normalizer;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Point-of-sale screen for editing a ticket; it receives swipe callbacks as a SimpleGestureFilter
 * listener and holds its printer, cash drawer and layout settings as fields.
 *
 * Ticket editing screen: search box, barcode entry, category buttons, the order list and the
 * dialogs for extras, discounts, cancellations and item edits.
 */
public class Edit_Ticket extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener{
              private HashMap<String, UsbDevice> mDeviceList;
              private Iterator<UsbDevice> mDeviceIterator;
              /**
               * Screen height in density-independent pixels, set in onCreate from the display
               * metrics; together with widthDp it gives smallestWidth, which picks four or five
               * product columns.
               */
              float heightDp;
        /**
         * The extra, edit, void and discount dialogs are kept in fields because their button
         * listeners are attached after show() and read the dialog's inputs when tapped; each field
         * is replaced every time its dialog opens.
         */
        public Extra_Items ccd_extra;
        public Edite_items cdd;
        public Cancel_Items cdd2;
        public Discount_Items cdd3;
                  /**
                   * Created anew in Send_kitchen for every USB print job, and called by the drawer
                   * menu entry when the drawer port selects the USB path.
                   */
                  private USBAdapter usba;
        /**
         * The "posystem" database opened in onCreate; every ticket, product, category, printer and
         * user read or write in this class goes through this one handle.
         */
        SQLiteDatabase mydb ;
     Button bkitchen,bdot ,discounts;
     Button discount;
     Button extra;
         /**
          * Set to 1 once Send_kitchen has shown the missing Bluetooth permission alert, so later
          * printers in the same send, and later sends, do not show it again.
          */
         public int OneTime = 0;
        /**
         * Shows mobiles through itemsAdapter; its getCount is used as the number of ticket lines,
         * for example to cap barcode entries at 100 rows and to tell when the ticket is empty.
         */
        public  ListView myListView;
         Button valider;
        /**
         * Request code for the BLUETOOTH_CONNECT permission prompt; onRequestPermissionsResult
         * acts only on results that carry this code.
         */
        public int RESULTBLT_PERMISSION = 5;
        /**
         * The "Menu" preferences, read for each printer's cut mode: the key "cutter" for the
         * printer whose id is 1, and the printer's own name for every other printer.
         */
        private SharedPreferences prefs = null;
        /**
         * Cut mode of the printer being printed, filled just before its slip is built; when it
         * equals R.string.mancut no cut bytes are appended. The print threads read the field
         * itself, so they see the value set for the last matching line.
         */
        private String cutter = "";
        /**
         * Name of the printer currently being printed; ActiveStar looks it up to choose between
         * the two cut byte sequences.
         */
        private String Printer_Name = "Printer";
        /**
         * The "dates" extra; together with the title it selects the RECIEPT_OLD and PAIEMENT_OLD
         * rows removed when the ticket is cleared or deleted from the menu.
         */
        private String Rdate = "";
        /**
         * Bluetooth address of the kitchen printer found by Send_kitchen, read by Send_kitchenB to
         * open the socket.
         */
        private String barip2="Nobluetooth";
        /**
         * Name of the note group last opened in the edit dialog; Supliment pairs it with an item
         * name to find that item's extra price.
         */
        private String Notes = "";
        /**
         * Name of the Bluetooth printer Send_kitchen hands over; Send_kitchenB selects its
         * PRINTERS row by this name.
         */
        String printerName = "";
        /**
         * Set to true by Send_kitchenB when it gathers an order line; the kitchen button resets it
         * to false before each send.
         */
        private Boolean printer2=false;
        /**
         * Set to true by Send_kitchenB when it gathers a void line and reset to true by the
         * kitchen button; Send_kitchen shows the no-printer toast only when printer2 is true and
         * this flag is false.
         */
        private Boolean printerBar2=true;
        /**
         * Permission flag set by roles; it allows voiding sent lines, gifting a line, opening the
         * drawer and validating a ticket even when the user has a CANVALID row.
         */
        private Boolean OpenDrawer=false;
        /**
         * Every note group and note item button created by the edit dialog; the change-price
         * handler repaints all of them white. Buttons are only added, never removed, so the list
         * grows with each dialog opened.
         */
        private List<Button> buttonNote = new ArrayList<Button>();
        /**
         * Index in the list of the row last tapped; the remove handlers delete that index and the
         * edit dialog's Post reselects it.
         */
        public int positions;
        TextView currency1,currency2,currency3;
        TextView totals, sub, tax,noitem,noitems;
          TextView currencyr2,currencyr3,currencyr1;
        /**
         * Built in onCreate from the money pattern with US symbols, so formatted amounts use '.'
         * as the decimal separator, e.g. 12.5 with "#0.00" gives "12.50".
         */
        private DecimalFormat formatter;
        //Settings
        private String Symbol = null;
        /**
         * User name: first the "user" extra, then replaced by ActiveUsers when an ACTIVEUSER row
         * is set; roles and CanValid look the user up by this value.
         */
        String User = "";
        /**
         * Currency symbol printed before amounts; when a CURRENCY row matches, getCurrency fills
         * one of SIGNS and SIGNSR and leaves the other empty.
         */
        private String SIGNS = "";
        /**
         * Currency symbol printed after amounts; empty when the symbol goes on the left.
         */
        private String SIGNSR = "";
        /**
         * Display metrics read in onCreate; their density converts pixel sizes to dp.
         */
        private DisplayMetrics metrics;
               BluetoothAdapter mBluetoothAdapter;
        /**
         * Bluetooth socket opened by Send_kitchenB or OpenDrawerBluethooth; closed after printing,
         * and again by the payment button when it is not null.
         */
        private BluetoothSocket mBluetoothSocket;
        BluetoothDevice mBluetoothDevice;
        /**
         * Read from SETTINGS.KITCHENPORT by Settings.
         */
        private int kitchenport=9100;
        /**
         * Pattern for formatter and for each Mobile; Settings replaces the "#0.00" default with
         * the SETTINGS.KITCHENIP value, which is why Settings must run before formatter is built.
         */
        private  String money="#0.00";
        /**
         * Port and address from SETTINGS.BARPORT and BARIP; OpenDrawer opens a socket to them and
         * OpenDrawerBluethooth uses barip as the Bluetooth address.
         */
        private int barport=9100;
        private String barip = null;
        /**
         * Port and address of PRINTERS row 1, read by printersDrawer; the drawer menu entry takes
         * the USB path when the port is 99919, Bluetooth when the address holds ':', and the
         * network path otherwise.
         */
        private int Drawerport=9100;
        private String Drawerip = null;
        Context context;
        /**
         * The "fastfood" extra from the starting intent.
         */
        public String IsFast = "";
         public Boolean connected = false;
        /**
         * USERS.DISCOUNT and USERS.CLEAR of the current user, read by roles to decide which
         * buttons and rights the user gets.
         */
        private int disc;
        private int clears;
        /**
         * FloorID is the id of the selected top-level category: the first one in ORDERS order at
         * start, then whichever a swipe moves to; the search box falls back to its products when
         * fewer than three characters are typed.
         */
        private int roles,FloorID = 0;
        /**
         * Screen size in pixels; product tiles are widthPixels / 10 wide and high, e.g. 128 px on
         * a 1280 px wide screen.
         */
        private int widthPixels , heightPixels;
        /**
         * Pixels per dp, from the display metrics.
         */
        private float scaleFactor;
        float widthDp;
        /**
         * The smaller of widthDp and heightDp; above 500 the product grids use five columns
         * instead of four.
         */
        private float smallestWidth;
        /**
         * Scroll view holding the category bar; swipes scroll it 150 px left or right.
         */
        private HorizontalScrollView hsv;
         /**
          * clear deletes the whole ticket after confirmation; roles shows it only to users with
          * the clear right.
          */
         Button b1,b2,b3,b4,b5,b6,b7,b8,b9,b0,clear,bc;
    /**
     * change_table is hidden in onCreate, but its handler still hands the title to the sales
     * screen as "change_table".
     */
    Button change_table,mDisc,mScan,mPrint;

    /**
     * Search box; three or more characters switch the product grid to a name search.
     */
    private EditText searchname;
          /**
           * The ticket line being worked on, shared by the list click handler and all dialog
           * listeners. Every loop that rewrites KITCHEN reassigns it, so after such a loop it
           * points at the last line of the ticket, not the one tapped.
           */
          Mobile element;
        /**
         * Scanner input field; it is cleared and refocused after each lookup so the next scan
         * lands here.
         */
        private EditText BarCode;
               /**
                * Request codes for startActivityForResult; REQUEST_ENABLE_BT goes with the system
                * prompt that turns Bluetooth on.
                */
               private static final int REQUEST_CONNECT_DEVICE = 1;
               private static final int REQUEST_ENABLE_BT = 2;
               protected static final String TAG = "TAG";
               private Handler handler;
        /**
         * Gesture filter fed from dispatchTouchEvent; it reports back through onSwipe and
         * onDoubleTap because this activity is its listener.
         */
        private SimpleGestureFilter detector;
         Map<String, String> maps;
        /**
         * Id of the highlighted top-level category; a swipe looks for the visible top-level
         * category with the next larger or smaller id. Starts at 1 and is updated by category taps
         * and swipes.
         */
        private int starts = 1;
               String BlueTable = "";
               // Standard Serial Port Profile UUID for Bluetooth printers
               private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        /**
         * Top-level category buttons, each with its CATEGORY id as view id, so taps and swipes can
         * find and recolour them.
         */
        private List<Button> buttons = new  ArrayList<Button>();
        List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
        /**
         * The ticket lines shown in the list. refreshticket clears and refills it from KITCHEN;
         * the line edits change its Mobile objects in place and then write the whole list back to
         * KITCHEN.
         */
        ArrayList<Mobile> mobiles = new ArrayList<>();
    /**
     * Builds the screen in a fixed order: layout first, because findViewById needs it, then the
     * intent extras, database and views, then settings, user and printer setup, then formatter and
     * currency, then the handlers, the first refreshticket and the category bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from salesLayout so the phone subclass can supply its own; it must be
        // set before any findViewById below.
        setContentView(salesLayout());
        myListView = findViewById(R.id.listView1);
        context=this;
         prefs = getSharedPreferences("Menu", MODE_PRIVATE);
        myListView.setBackgroundColor(Color.WHITE);
        Intent intent = getIntent();
        // The intent is expected to carry extras: "fastfood", "tables" and "dates" are read
        // directly, and "tables" becomes the window title, which every KITCHEN query in this class
        // uses as the ticket key.
        IsFast = intent.getExtras().getString("fastfood");
        setTitle(intent.getExtras().getString("tables"));
        Rdate= intent.getExtras().getString("dates");
       // The "user" extra is only a first value; ActiveUsers may replace it in the setup block
       // below.
       if (intent.getExtras() != null) {
            User = intent.getExtras().getString("user");
            }
        // Opens the private database, creating it when absent.
        mydb=openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        bkitchen=(Button)findViewById(R.id.order_kitchen);
        currencyr1=findViewById(R.id.currencyr1);
        currencyr2=findViewById(R.id.curencyr2);
        currencyr3=findViewById(R.id.curencyr3);
        clear=findViewById(R.id.clear);
        discounts=findViewById(R.id.discount);
        searchname=findViewById(R.id.searchname);
        sub=findViewById(R.id.textView4);
        noitems=findViewById(R.id.noitems);
        noitem=findViewById(R.id.noitem);
        tax=findViewById(R.id.textView6);
        BarCode=findViewById(R.id.barecode);
        totals=findViewById(R.id.textView8);
        currency1=findViewById(R.id.currency1);
        currency2=findViewById(R.id.curency2);
        currency3=findViewById(R.id.curency3);
        valider=findViewById(R.id.valide);
        // The quick button is not offered on this screen.
        Button quick = (Button) findViewById(R.id.quick);
        quick.setVisibility(View.GONE);
        // Focus starts in the barcode field so scanner keystrokes arrive there.
        BarCode.requestFocus();
        BarCode.setText(null);
        // Fixed pixel sizes for the search box.
        searchname.setHeight(85);
        searchname.setMaxHeight(85);
        searchname.setMinWidth(170);
        searchname.setPadding(2, 10, 2, 0);
        // Tapping the box clears it; the empty text then runs afterTextChanged, which puts back
        // the products of FloorID.
        searchname.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchname.setText(null);
            }
        });
        searchname.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Three or more characters switch the grid to a name search; shorter text shows
                // FloorID's products. For example "piz" lists every visible product whose name
                // contains "piz", and deleting one letter brings back the category.
                if(searchname.getText().toString().length()>=3){
                    product_selectedName(searchname.getText().toString());
                }else{
                    product_selected(FloorID);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        BarCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or Tab ends a scan; a key press on an empty field does nothing.
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_TAB)
                        && BarCode.getText().toString().length()>0) {
                    // Perform action on key press
                    BarCode.setNextFocusDownId(BarCode.getId());
                    // Looks the code up in PRODUCTS; the CODEBARE!='' test keeps products with an
                    // empty code from matching, and LIMIT 1 means at most one line is added. PRICE
                    // already includes tax: PRICESELL 10.00 at TVARATE 0.2 gives 12.00.
                    Cursor c = mydb.rawQuery("SELECT NAME,(PRICESELL*(1+TVARATE)) AS PRICE,TVARATE  FROM PRODUCTS WHERE CODEBARE=?  "
                            + " AND CODEBARE!=''  LIMIT 1", new String[]{BarCode.getText().toString()});
                    // Timestamp stored in KITCHEN.DATENOW.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String strDate = sdf.format(new Date());
                    if (c.moveToFirst()) {
                        do {
                            // A ticket holds at most 100 list rows; beyond that the limits message
                            // is shown and nothing is added.
                            if(myListView.getCount() < 100){
                                // New lines get quantity 1, an empty note and status R.string.no,
                                // which the rest of the class treats as not yet sent to the
                                // kitchen; the price goes through formatter so it is stored with
                                // the pattern's decimals.
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                        new String[]{getTitle().toString().replace(",", "."), c.getString(c.getColumnIndexOrThrow("NAME")),formatter.format(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("PRICE")).toString().replace(",", "."))),"1",strDate,"",getResources().getString(R.string.no)});
                                // Reloads mobiles and the totals from KITCHEN so the new line
                                // shows.
                                refreshticket(getTitle().toString());
                            }else{
                                Toast.makeText(Edit_Ticket.this,getResources().getString(R.string.limits),Toast.LENGTH_LONG).show();
                            }
                        } while (c.moveToNext());
                    } else {
                        // Codes with no matching product show the notexist message.
                        if(!BarCode.getText().toString().isEmpty()){
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.notexist), Toast.LENGTH_LONG).show();
                        }
                    }
                    // Clearing and refocusing readies the field for the next scan.
                    BarCode.clearFocus();
                    BarCode.setText(null);
                    BarCode.requestFocus();
                }
                // Returning false lets the key event continue to the field's default handling.
                return false;
            }

        });
        extra=findViewById(R.id.extras);
        change_table=findViewById(R.id.change_table);
        noitem.setVisibility(View.GONE);
        extra.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {
                // The extra dialog opens only when the ticket has lines.
                if(myListView.getCount()!=0){
                    // Existing extra rows, whose names start with R.string.extra_holy, are deleted
                    // before the dialog opens, so a new extra replaces the old one and its
                    // percentage is taken of the total without it.
                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                            "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.extra_holy)+"%"});
                    // refreshticket must run before the dialog so the totals view already excludes
                    // the deleted extra.
                    refreshticket(getTitle().toString());
                    ccd_extra = extraItems();
                    ccd_extra.setCancelable(false);
                    ccd_extra.show();
                    // Post accepts a percentage from 0 to 100 of the current total and inserts it
                    // as its own line named extra_holy + " +N %". With a total of 50.00 and 10 the
                    // line price is 5.0; it gets quantity 1, date "0" and an empty status, which
                    // is what the list click handler tests to reopen this dialog.
                    ccd_extra.Post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if(ccd_extra.editText1.getText().toString().length()!=0) {
                                // Commas typed as decimal separators become dots before parsing,
                                // so "7,5" reads as 7.5.
                                Double inputd = Double.parseDouble(ccd_extra.editText1.getText().toString().replace(",", "."));
                                if(ccd_extra.editText1.getText().toString().length()!=0&&inputd>=0&&inputd<=100){
                                    Double galc = Double.valueOf(0);
                                    Double disc = Double.parseDouble(ccd_extra.editText1.getText().toString().replace(",", "."));
                                    Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))+(disc * Double.parseDouble(totals.getText().toString().replace(",", ".")) / 100));
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.extra_holy)+" +" + ccd_extra.editText1.getText().toString().replace(",", ".")
                                                    +" %", String.valueOf((Double.parseDouble(ccd_extra.editText1.getText().toString().replace(",", ".")) * Double.parseDouble(totals.getText().toString().replace(",", "."))) / 100), "1" , "0","",""});
                                    refreshticket(getTitle().toString());
                                }
                            }
                            // The dialog closes whether or not a line was added; values outside 0
                            // to 100 add nothing.
                            ccd_extra.dismis();
                        }
                    });
                    // Cancel removes every extra line of the ticket and reloads it.
                    ccd_extra.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                    "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.extra_holy)+"%"});
                            refreshticket(getTitle().toString());
                            ccd_extra.dismis();
                        }
                    });

                }
            }
        });

        // Order matters: Settings sets Symbol, money and the bar printer, ActiveUsers may replace
        // User, roles then reads that user's rights, and printersDrawer loads the drawer printer.
        // An exception stops the rest of this block, including the screen measurements.
        try{
            Settings();
            ActiveUsers();
            roles();
            printersDrawer();
            // When any printer address contains ':', Bluetooth is prepared now: on API 31 and
            // above the BLUETOOTH_CONNECT permission is requested first; once it is granted, or
            // below API 31, the user is asked to turn Bluetooth on when it is off.
            if(hexChecker(':',IsBluetooth())){
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{ "android.permission.BLUETOOTH_CONNECT"}, RESULTBLT_PERMISSION);
                    } else {
                        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    }
                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                }
            }
            // Screen size in dp: for 1920 x 1080 pixels at density 2.0, widthDp is 960 and
            // heightDp 540, so smallestWidth is 540 and the grids use five columns.
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            scaleFactor = metrics.density;

            widthPixels = metrics.widthPixels;
            heightPixels = metrics.heightPixels;

            widthDp = widthPixels / scaleFactor;
            heightDp = heightPixels / scaleFactor;
        }catch (Exception e){

        }
        connected=false;
        // This activity is both the context and the listener of the gesture filter.
        detector = new SimpleGestureFilter(this,this);
        // Clear and change-table start hidden; roles, called again from refreshticket further
        // down, makes clear visible for users with the clear right.
        clear.setVisibility(View.GONE);
        change_table.setVisibility(View.GONE);

        // Must follow Settings, which replaced money with the stored pattern.
        formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));

        // Needs Symbol from Settings to find the CURRENCY row.
        getCurrency();

        // Set here on every start, because the setup block assigns it only when a Bluetooth
        // printer is configured.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        discounts.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {
                if(myListView.getCount()!=0){
                    // As with extras, old discount rows are deleted and the ticket reloaded first,
                    // so the new discount is based on the total without them.
                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                            "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                    refreshticket(getTitle().toString());
                    cdd3 = discountItems();
                    cdd3.setCancelable(false);
                    cdd3.show();
                    // Post inserts one negative line; which kind depends on the ticked option.
                    cdd3.Post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if(cdd3.editText1.getText().toString().length()!=0) {
                                Double inputd = Double.parseDouble(cdd3.editText1.getText().toString().replace(",", "."));
                                // Percentage branch: up to 100 with bypersent ticked. The line is
                                // named disc + " N %" and priced at minus N percent of the total,
                                // e.g. 25 on a total of 40.00 gives -10.0.
                                if(cdd3.editText1.getText().toString().length()!=0&&inputd<=100&&cdd3.bypersent.isChecked()){
                                    Double galc = Double.valueOf(0);
                                    Double disc = Double.parseDouble(cdd3.editText1.getText().toString().replace(",", "."));
                                    Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))-(disc * Double.parseDouble(totals.getText().toString().replace(",", ".")) / 100));
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+" " + cdd3.editText1.getText().toString().replace(",", ".")
                                                    +" %", String.valueOf((Double.parseDouble(cdd3.editText1.getText().toString().replace(",", ".")) * Double.parseDouble(totals.getText().toString().replace(",", ".")) / 100)*-1), "1" , "0","",""});
                                    refreshticket(getTitle().toString());
                                }else if(cdd3.editText1.getText().toString().length()!=0&&inputd<=Double.parseDouble(totals.getText().toString().replace(",", "."))&&cdd3.byamount.isChecked()){
                                    Double galc = Double.valueOf(0);
                                    Double disc = Double.parseDouble(cdd3.editText1.getText().toString().replace(",", "."));
                                    Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))-disc);
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc), String.valueOf((Double.parseDouble(cdd3.editText1.getText().toString().replace(",", ".")))*-1), "1" , "0","",""});
                                    refreshticket(getTitle().toString());
                                }else{
                                    // Reached for a percentage over 100, an amount over the total,
                                    // or when neither option is ticked.
                                    Toast.makeText(getBaseContext(),getResources().getString(R.string.dbiger),Toast.LENGTH_SHORT).show();
                                }
                            }
                            cdd3.dismis();
                        }

                    });
                    // Cancel removes every discount line of the ticket and reloads it.
                    cdd3.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                    "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                            refreshticket(getTitle().toString());
                            cdd3.dismis();
                        }

                    });

                }
            }
        });
        valider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

              // Payment is allowed when the user has no CANVALID row, or has the OpenDrawer right;
              // otherwise the canvalidticket alert names the user.
              if(CanValid()||OpenDrawer){
                NewItemsAdapterET NewItemsAdapterET = new NewItemsAdapterET(Edit_Ticket.this, mobiles);
                Boolean booleanSatus=true;
                int sizelists = NewItemsAdapterET.getCount();
                // Any line still marked R.string.voids blocks payment; such lines leave the ticket
                // only when Send_kitchen writes it back.
                for(int i = 0; i < sizelists; i++) {
                    element = (Mobile)NewItemsAdapterET.getItem(i);
                    if(element.getStatus().equalsIgnoreCase(getResources().getString(R.string.voids))){
                        booleanSatus=false;
                    }
                }
                int Size = NewItemsAdapterET.getCount();
                getOrder2();
                 if(booleanSatus){
                    // An empty ticket cannot go to payment. The payment screen gets the table and
                    // the displayed totals, with commas turned into dots.
                    if (myListView.getCount() != 0) {
                        Intent intent = new Intent(getApplicationContext(), paiementScreen());
                        intent.putExtra("tables", getTitle().toString().replace(",", "."));
                        intent.putExtra("total_paiement", totals.getText().toString().replace(",", "."));
                        intent.putExtra("subtotals", sub.getText().toString().replace(",", "."));
                        intent.putExtra("taxes", tax.getText().toString().replace(",", "."));
                        intent.putExtra("totals", totals.getText().toString().replace(",", "."));
                        startActivity(intent);
                        try {
                            // The Bluetooth socket left from printing is closed once payment
                            // starts; a failure is only logged.
                            if (mBluetoothSocket != null) {
                                mBluetoothSocket.close();
                            }

                        } catch (Exception e) {
                            Log.e("Tag", "Exe ", e);
                        }

                    } else {
                        // The same sendo and itemst alert covers an empty ticket and a ticket
                        // holding void lines.
                        alertbox(getResources().getString(R.string.sendo), getResources().getString(R.string.itemst), Edit_Ticket.this);
                    }
                }else{
                    alertbox(getResources().getString(R.string.sendo), getResources().getString(R.string.itemst), Edit_Ticket.this);
                }}else{
                  alertbox(getResources().getString(R.string.canvalidticket), User, Edit_Ticket.this);
              }
            }
        });
        bkitchen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A negative total means discounts outweigh what remains, so every discount line
                // is removed before sending.
                if(Double.parseDouble(totals.getText().toString().replace(",", "."))<0){
                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                            "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                    refreshticket(getTitle().toString());}
                // The flags start from a known state each send; Send_kitchenB may set them and
                // Send_kitchen reads them for its no-printer message.
                printer2=false;
                printerBar2=true;
                Send_kitchen();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {

                // Clearing asks for confirmation first.
                AlertDialog.Builder builder = new AlertDialog.Builder(Edit_Ticket.this);
                builder.setTitle(getResources().getString(R.string.confirm));
                builder.setMessage(getResources().getString(R.string.cleart)+getTitle().toString());
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the ticket lines, then resets the list and the three totals to
                        // zero.
                        mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString()});
                        mobiles.clear();
                        NewItemsAdapterET NewItemsAdapterET = new NewItemsAdapterET(Edit_Ticket.this, mobiles);
                        NewItemsAdapterET.notifyDataSetChanged();
                        myListView.setAdapter(null);
                        sub.setText(formatter.format(0.00));
                        totals.setText(formatter.format(0.00));
                        tax.setText(formatter.format(0.00));
                        String TableNames = getTitle().toString().replace(getResources().getString(R.string.barn), "");
                        TableNames = getTitle().toString().replace(getResources().getString(R.string.takeaway), "");
                        // Also deletes the ticket's entries in QUICKTABLE, TAKEAWAY and DELEVRY,
                        // and the old receipt and payment rows that match both the title and
                        // Rdate.
                        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{getTitle().toString()});
                        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{getTitle().toString()});
                        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{getTitle().toString()});
                        mydb.execSQL("DELETE FROM RECIEPT_OLD WHERE IDTICKET=? AND DATENOW =? ", new Object[]{getTitle().toString(), String.valueOf(Rdate)});
                        mydb.execSQL("DELETE FROM PAIEMENT_OLD WHERE IDTICKET=? AND DATENOW =? ", new Object[]{getTitle().toString(), String.valueOf(Rdate)});
                        // Returns to the sales screen, passing the user on.
                        Intent intent = new Intent(getApplicationContext(), salesScreen());
                        intent.putExtra("user", User);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
                AlertDialog ccd1 = builder.create();
                ccd1.show();
            }
        });
        change_table.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {
                // After confirmation the sales screen receives the current title as
                // "change_table".
                AlertDialog.Builder builder = new AlertDialog.Builder(Edit_Ticket.this);
                builder.setTitle(getResources().getString(R.string.confirm));
                builder.setMessage(getResources().getString(R.string.achanget)+getTitle().toString());
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), salesScreen());
                        intent.putExtra("change_table", getTitle().toString());
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
                AlertDialog ccd1 = builder.create();
                ccd1.show();
            }
        });
        // First load of the ticket; formatter and currency are ready by now, and the roles call
        // inside re-shows clear for users with the right.
        refreshticket(getTitle().toString());
        // Category bar: one button per visible top-level category, in a horizontal row inside the
        // scroll view; orientation 0 is LinearLayout.HORIZONTAL.
        LinearLayout tested2 = (LinearLayout)findViewById(R.id.tested2) ;
        tested2.setOrientation(0);
        hsv =  findViewById(R.id.horiscroll);
        LinearLayout dynamicLayout = new LinearLayout(this);
        dynamicLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Top-level means SUBCAT is NULL, empty or the text 'null'; ORDERS is cast to integer so
        // "10" sorts after "9".
        Cursor cursor = mydb.rawQuery("SELECT id,NAME,COLORS FROM CATEGORY "
                        + "WHERE VISIBLES='1' AND (SUBCAT='null' OR SUBCAT='' OR SUBCAT IS NULL) ORDER BY CAST(ORDERS as integer) ASC",
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The first category of the ordered list becomes FloorID, the fallback of the
                // search box.
                int first=0;
                int replace=1;
                do {
                    if (first == 0) {
                        FloorID=cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                        first++;
                    }
                    Button btnTag = new Button(this);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(2, 2, 2, 2);
                    btnTag.setLayoutParams(params2);
                    // Names of 12 or more characters are cut to their first 10 plus "..", so "Hot
                    // Beverages" shows as "Hot Bevera.."; the big tag enlarges the text through
                    // Html.fromHtml.
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length()>=12) {
                        btnTag.setText(Html.fromHtml("<big>"+cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 10) + "..</big>"));
                    }else{
                        btnTag.setText(Html.fromHtml("<big>"+cursor.getString(cursor.getColumnIndexOrThrow("NAME"))+"</big>"));
                    }
                    // The view id is the CATEGORY id; the tap handler, the swipe handler and the
                    // buttons list all match on it.
                    btnTag.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    buttons.add(btnTag);
                    btnTag.setHeight(85);
                    btnTag.setMaxHeight(85);
                    btnTag.setPadding(10, 0, 10, 0);
                    btnTag.setMinWidth(210);
                    // Darkness is 1 minus the weighted luma over 255. White (255, 255, 255) gives
                    // 0, so the text is black; pure blue (0, 0, 255) gives 1 - 29.07/255, about
                    // 0.89, so the text is white.
                    double darkness = (1 - (0.299 * Color.red(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS"))) + 0.587 * Color.green(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS"))) + 0.114 * Color.blue(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")))) / 255);
                    if(darkness<0.5){
                        btnTag.setTextColor(Color.BLACK);
                    }else{
                        btnTag.setTextColor(Color.WHITE);
                    }
                    btnTag.setBackgroundColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
                    dynamicLayout.addView(btnTag);
                    // Only the first category fills the grid at start: its subcategories when it
                    // has any, else its products. SelectSubCat is called once per child row, but
                    // each call clears and rebuilds the same grid, so the result equals a single
                    // call.
                    if(replace==1){
                        Cursor c2 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='" + btnTag.getId() + "' ", null);
                        if (c2.moveToFirst()) {
                            do {
                                SelectSubCat(btnTag.getId());
                            } while (c2.moveToNext());
                        } else {
                            product_selected(btnTag.getId());
                        }
                        replace=2;
                    }
                    // A tap records the category in starts, paints its button in the highlight
                    // colour, repaints every other top-level button in its own colour, then shows
                    // subcategories or products as at start. Text colours of the other buttons are
                    // left as they are.
                    btnTag.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            starts=arg0.getId();
                            for (Button button : buttons) {
                                if (button.getId() == arg0.getId()) {
                                                button.setBackgroundColor(Color.parseColor("#44a7d4"));
                                    button.setTextColor(Color.WHITE);
                                }
                            }
                            // Unordered list of top-level categories, used only to look up each
                            // button's own colour.
                            Cursor cursor = mydb.rawQuery("SELECT * FROM CATEGORY WHERE VISIBLES='1' "
                                            + "AND (SUBCAT='null' OR SUBCAT='' OR SUBCAT IS NULL) ",
                                    null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        for (Button button : buttons) {

                                            if (button.getId()==cursor.getInt(cursor.getColumnIndexOrThrow("id"))) {
                                                if (arg0.getId()!=cursor.getInt(cursor.getColumnIndexOrThrow("id"))){
                                                    button.setBackgroundColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
                                                }
                                            }
                                        }

                                    } while (cursor.moveToNext());
                                }
                            }
                            Cursor c2 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='"+arg0.getId()+"' ", null);
                            if (c2.moveToFirst()) {
                                do {
                                    SelectSubCat(arg0.getId());
                                } while (c2.moveToNext());
                            } else {
                                product_selected(arg0.getId());
                            }
                        }
                    });
                } while (cursor.moveToNext());
            }
        }

        tested2.addView(dynamicLayout);
        // List row taps branch on the tapped line's status and price. The adapter here is created
        // once, when the listener is set.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            NewItemsAdapterET NewItemsAdapterET = new NewItemsAdapterET(Edit_Ticket.this, mobiles);
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {

              // positions keeps the row index for the remove and Post handlers of the edit dialog.
              positions =position;
              element = (Mobile)NewItemsAdapterET.getItem(positions);
                // An empty status with a positive price is how extra lines are stored, so the tap
                // reopens the extra dialog; unlike the extra button's dialog, this Post accepts
                // any number without the 0 to 100 check.
                if (element.getStatus().equalsIgnoreCase("") &&element.getPrice()>0) {
                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                            "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.extra_holy)+"%"});
                    refreshticket(getTitle().toString());
                    ccd_extra = extraItems();
                    ccd_extra.setCancelable(false);
                    ccd_extra.show();
                    ccd_extra.Post.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Double galc = Double.valueOf(0);
                                    if(ccd_extra.editText1.getText().toString().length()!=0) {
                                        Double disc = Double.parseDouble(ccd_extra.editText1.getText().toString().replace(",", "."));
                                        Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))+(disc * Double.parseDouble(totals.getText().toString().replace(",", ".")) / 100));
                                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                                new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.extra_holy)+" +" + ccd_extra.editText1.getText().toString().replace(",", ".")
                                                        +" %", String.valueOf((Double.parseDouble(ccd_extra.editText1.getText().toString().replace(",", ".")) * Double.parseDouble(totals.getText().toString().replace(",", "."))) / 100), "1" , "0","",""});
                                        refreshticket(getTitle().toString());
                                    }
                                    ccd_extra.dismis();
                                }
                    });
                    ccd_extra.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                    "NAME LIKE ? ", new Object[]{getTitle().toString(), getResources().getString(R.string.extra_holy)+"%"});
                            refreshticket(getTitle().toString());
                            ccd_extra.dismis();
                        }

                    });
                }
                // An empty status with a negative price marks a discount line; the discount dialog
                // opens as from the discount button.
                if (element.getStatus().equalsIgnoreCase("") &&element.getPrice()<0) {
                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                            "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                    refreshticket(getTitle().toString());
                    cdd3 = discountItems();
                    cdd3.setCancelable(false);
                    cdd3.show();
                    cdd3.Post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Double galc = Double.valueOf(0);
                            if(cdd3.editText1.getText().toString().length()!=0) {
                                Double inputd = Double.parseDouble(cdd3.editText1.getText().toString().replace(",", "."));
                                if(cdd3.editText1.getText().toString().length()!=0&&inputd<=100&&cdd3.bypersent.isChecked()){
                                    Double disc = Double.parseDouble(cdd3.editText1.getText().toString().replace(",", "."));
                                    Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))-(disc * Double.parseDouble(totals.getText().toString().replace(",", ".")) / 100));
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc) +" " + cdd3.editText1.getText().toString().replace(",", ".")
                                                    +" %", String.valueOf((Double.parseDouble(cdd3.editText1.getText().toString().replace(",", ".")) * Double.parseDouble(totals.getText().toString().replace(",", "."))) / 100*-1), "1" , "0","",""});
                                    refreshticket(getTitle().toString());
                                }else if(cdd3.editText1.getText().toString().length()!=0&&inputd<=Double.parseDouble(totals.getText().toString().replace(",", "."))&&cdd3.byamount.isChecked()){

                                    Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(cdd3.editText1.getText().toString().replace(",", ".")));
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc), String.valueOf((Double.parseDouble(cdd3.editText1.getText().toString().replace(",", ".")))*-1), "1" , "0","",""});
                                    refreshticket(getTitle().toString());
                                }else{
                                    Toast.makeText(getBaseContext(),getResources().getString(R.string.dbiger),Toast.LENGTH_SHORT).show();
                                }
                            }

                            cdd3.dismis();
                        }

                    });
                    cdd3.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                    "NAME LIKE ? ", new Object[]{getTitle().toString(), getResources().getString(R.string.disc)+"%"});
                            refreshticket(getTitle().toString());
                            cdd3.dismis();
                        }

                    });
                }
                // A line already sent (status R.string.yes) can be voided only by a user with the
                // OpenDrawer right; other users fall through to the messages at the end.
                if(element.getStatus().equalsIgnoreCase(getResources().getString(R.string.yes)) && OpenDrawer){
                    view.setBackgroundColor(Color.parseColor("#fbd881"));
                    cdd2= new Cancel_Items(Edit_Ticket.this);
                    cdd2.setCancelable(false);
                    cdd2.show();
                    // status starts false, so the first Post tap only arms the button (red,
                    // confirm text) and a second tap performs the void.
                    cdd2.status=false;
                    cdd2.served.setVisibility(View.GONE);
                    cdd2.servedview.setVisibility(View.GONE);
                    cdd2.Post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if(!cdd2.status){
                            cdd2.status=true;
                            cdd2.Post.setText(getResources().getString(R.string.confirm));
                            cdd2  .Post.setTextColor(Color.parseColor("#FFFFFF"));
                            cdd2  .Post.setBackgroundColor(Color.parseColor("#EC0909"));
                            }else{
                            // The void keeps the line but marks it R.string.voids with the dialog
                            // text as its note, then takes its price out of the totals and sets it
                            // to 0.
                            element.setNote(cdd2.editText1.getText().toString());
                            element.setStatus(getResources().getString(R.string.voids));
                            Double price = element.getPrice();
                            Double qty = element.getQty();
                            // The subtotal loses the price without tax: 12.00 at a rate of 0.2
                            // removes 10.00 from the subtotal and 12.00 from the total, and tax is
                            // recomputed as total minus subtotal.
                            sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                            totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                            tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                            // A dark background marks the voided row until the list is redrawn.
                            view.setBackgroundColor(Color.parseColor("#252525"));
                            element.setPrice(0);
                            Runnable r = new Runnable() {
                                public void run() {
                                    NewItemsAdapterET.notifyDataSetChanged();
                                    myListView. invalidateViews();
                                    myListView.refreshDrawableState();
                                }
                            };
                            // Setting the adapter again redraws the list with the changed line.
                            // The void is held only in mobiles here; Send_kitchen prints it and
                            // then leaves it out when it writes KITCHEN back.
                            myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                            if(GetCountItem()>0){
                                noitems.setText("x"+GetCountItem());}else{
                                noitems.setText("");
                            }
                            cdd2.dismis();
                        }
                        }
                    });
                    cdd2.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Cancelling restores the white row background.
                            view.setBackgroundColor(Color.parseColor("#ffffff"));
                            cdd2.dismis();
                        }

                    });
                }
                else if(element.getStatus().equalsIgnoreCase(getResources().getString(R.string.no))){
                    // Unsent lines (status R.string.no) open the edit dialog, where quantity, unit
                    // price and note items can change.
                    view.setBackgroundColor(Color.parseColor("#dcf0f9"));
                    cdd = editItems();
                    cdd.setCancelable(false);
                    cdd.show();
                    // The course buttons of the edit dialog are hidden on this screen.
                    cdd.starter.setVisibility(View.GONE);
                    cdd.maindish.setVisibility(View.GONE);
                    cdd.seconddish.setVisibility(View.GONE);
                    cdd.thirddish.setVisibility(View.GONE);
                    cdd.dessert.setVisibility(View.GONE);
                    // The fields start from the line: the quantity, the unit price as price /
                    // quantity (24.00 for 2 gives 12.00), and the note.
                    cdd.editText2.setText(element.getQty() + "");
                    cdd.changeprices.setText(formatter.format(element.getPrice()/element.getQty()));
                    cdd.editText1.setText(element.getNote().toString());
                    // The dialog's own tested2 row receives the note group buttons.
                    LinearLayout tested2 = (LinearLayout) cdd.findViewById(R.id.tested2);
                    tested2.setOrientation(0);
                    LinearLayout dynamicLayout = new LinearLayout(Edit_Ticket.this);
                    dynamicLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // One button per note group attached to this product in PRODUCTSNOTE, sorted
                    // by name.
                    Cursor cursors = mydb.rawQuery("SELECT PRODUCTSNOTE.id,PRODUCTSNOTE.NOTE FROM PRODUCTSNOTE WHERE PRODUCTSNOTE.NAME=? ORDER BY PRODUCTSNOTE.NOTE ASC ", new String[]{element.name});
                    if (cursors != null) {
                        if (cursors.moveToFirst()) {
                            do {
                                Button btnTagN = new Button(Edit_Ticket.this);
                                buttonNote.add(btnTagN);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                params2.setMargins(2, 2, 2, 2);
                                btnTagN.setLayoutParams(params2);
                                btnTagN.setText(cursors.getString(cursors.getColumnIndexOrThrow("NOTE")));
                                btnTagN.setId(cursors.getInt(cursors.getColumnIndexOrThrow("id")));
                                btnTagN.setHeight(100);
                                btnTagN.setMinWidth(170);
                                btnTagN.setPadding(3,0,3,0);
                                btnTagN.setBackgroundColor(Color.WHITE);
                                btnTagN.setTextColor(Color.parseColor("#252525"));
                                dynamicLayout.addView(btnTagN);
                                // A group tap swaps the row for that group's items (NOTEITEMS rows
                                // whose NOTE is the KITCHENOTE id with that name), remembers the
                                // group in Notes for Supliment, and shows the back button.
                                btnTagN.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View arg0) {
                                        cdd.back.setVisibility(View.VISIBLE);
                                        cdd.viewback.setVisibility(View.GONE);
                                        // Clears the row the group buttons sit in; the local
                                        // declared next finds the same view again by id.
                                        tested2.removeAllViews();
                                        LinearLayout tested2 = (LinearLayout) cdd.findViewById(R.id.tested2);
                                        tested2.setOrientation(0);
                                        LinearLayout dynamicLayout = new LinearLayout(Edit_Ticket.this);
                                        dynamicLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                        Cursor cursor = mydb.rawQuery("SELECT * FROM NOTEITEMS WHERE NOTE=(SELECT id FROM KITCHENOTE WHERE NAME=?) ", new String[]{btnTagN.getText().toString()});
                                        Notes=btnTagN.getText().toString();
                                        if (cursor != null) {
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    Button btnTag = new Button(Edit_Ticket.this);
                                                    buttonNote.add(btnTag);
                                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    params2.setMargins(2, 2, 2, 2);
                                                    btnTag.setLayoutParams(params2);
                                                    btnTag.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                                                    btnTag.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                                                    btnTag.setHeight(100);
                                                    btnTag.setMinWidth(170);
                                                    btnTag.setPadding(3,0,3,0);
                                                    btnTag.setBackgroundColor(Color.WHITE);
                                                    btnTag.setTextColor(Color.parseColor("#252525"));
                                                    // Items already named in the note start green, so a
                                                    // reopened dialog shows what was chosen.
                                                    if(cdd.editText1.getText().toString().contains(cursor.getString(cursor.getColumnIndexOrThrow("NAME")))){
                                                        btnTag.setBackgroundColor(Color.GREEN);}else {
                                                        btnTag.setBackgroundColor(Color.WHITE);}
                                                    dynamicLayout.addView(btnTag);
                                                    btnTag.setOnClickListener(new View.OnClickListener() {
                                                        public void onClick(View arg0) {
                                                            // Each item toggles: if the note already holds its
                                                            // name it is taken out, otherwise it is added. Items
                                                            // with a Supliment price appear as " #name" and are
                                                            // joined with ", #"; other items are joined with a
                                                            // comma.
                                                            if(cdd.editText1.getText().toString().contains(btnTag.getText().toString())) {
                                                                // Both spellings are removed so the item goes
                                                                // whether it was first or later in the note.
                                                                if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                    cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(", #"+btnTag.getText().toString(), ""));
                                                                    cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(" #"+btnTag.getText().toString(), ""));
                                                                }else{
                                                                    cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll("," + btnTag.getText().toString(), ""));
                                                                    cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(btnTag.getText().toString(), ""));
                                                                }
                                                                // Removing an item takes its extra price times
                                                                // quantity off the line and the totals; 1.50 on a
                                                                // quantity of 2 removes 3.00 from the line and total
                                                                // and 3.00 / (1 + rate) from the subtotal.
                                                                element.setPrice(element.getPrice()-Supliment(btnTag.getText().toString(),Notes)*element.getQty());
                                                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-Supliment(btnTag.getText().toString(),Notes)*element.getQty()/(Tva(element.name)+1)));
                                                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Supliment(btnTag.getText().toString(),Notes)*element.getQty()));
                                                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                                                if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                    Toast.makeText(getBaseContext(),"- "+SIGNS+" "+formatter.format(Supliment(btnTag.getText().toString(),Notes)*element.getQty())+" "+SIGNSR,Toast.LENGTH_SHORT).show();}
                                                                // The stored extra price of this item for this
                                                                // product and table is deleted with it.
                                                                mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=?" +
                                                                        " AND TABLES=? AND ITEMS=? ", new Object[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString()});
                                                                btnTag.setBackgroundColor(Color.WHITE);
                                                                Runnable r = new Runnable() {
                                                                    public void run() {
                                                                        NewItemsAdapterET.notifyDataSetChanged();
                                                                        myListView. invalidateViews();
                                                                        myListView.refreshDrawableState();
                                                                    }
                                                                };
                                                                myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                                                                if(myListView.getCount() == 0 ){
                                                                    noitem.setVisibility(View.VISIBLE);
                                                                }else{
                                                                    noitems.setText("x"+GetCountItem());
                                                                    noitem.setVisibility(View.GONE);
                                                                }
                                                            }else{
                                                                // Adding an item adds extra price times quantity to
                                                                // the line and the totals, the mirror of the removal
                                                                // above; a toast shows the amount when the price is
                                                                // above 0.
                                                                element.setPrice(element.getPrice()+Supliment(btnTag.getText().toString(),Notes)*element.getQty());
                                                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+Supliment(btnTag.getText().toString(),Notes)*element.getQty()/(Tva(element.name)+1)));
                                                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+Supliment(btnTag.getText().toString(),Notes)*element.getQty()));
                                                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                                                if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                    Toast.makeText(getBaseContext(),"+ "+SIGNS+" "+formatter.format(Supliment(btnTag.getText().toString(),Notes)*element.getQty())+" "+SIGNSR,Toast.LENGTH_SHORT).show();}
                                                                // The first item starts the note; later ones are
                                                                // appended after a separator.
                                                                if(cdd.editText1.getText().length()==0) {
                                                                    if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                        cdd.editText1.setText(" #" + btnTag.getText().toString());
                                                                    }else{
                                                                        cdd.editText1.setText(btnTag.getText().toString());
                                                                    }
                                                                btnTag.setBackgroundColor(Color.GREEN);
                                                                if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                    // Items with an extra price above 0 are recorded in
                                                                    // SUPLIMENTPRICES with the formatted unit price.
                                                                    mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);",

                                                                        new String[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString(), formatter.format(Supliment(btnTag.getText().toString(), Notes))});
                                                                }
                                                                } else {
                                                                    if (Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                        cdd.editText1.setText(cdd.editText1.getText() + ", #" + btnTag.getText().toString());
                                                                    } else {
                                                                        cdd.editText1.setText(cdd.editText1.getText() + "," + btnTag.getText().toString());
                                                                    }
                                                                    btnTag.setBackgroundColor(Color.GREEN);
                                                                    if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                        mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);",

                                                                            new String[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString(), formatter.format(Supliment(btnTag.getText().toString(), Notes))});
                                                                    }
                                                                }
                                                                Runnable r = new Runnable() {
                                                                    public void run() {
                                                                        NewItemsAdapterET.notifyDataSetChanged();
                                                                        myListView. invalidateViews();
                                                                        myListView.refreshDrawableState();
                                                                    }
                                                                };
                                                                myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                                                                if(myListView.getCount() == 0 ){
                                                                    noitem.setVisibility(View.VISIBLE);
                                                                }else{
                                                                    noitems.setText("x"+GetCountItem());
                                                                    noitem.setVisibility(View.GONE);
                                                                }

                                                            }
                                                        }
                                                    });
                                                } while (cursor.moveToNext());
                                                // After the last item the cursor is closed and the
                                                // item row put in place.
                                                cursor.close();
                                                tested2.addView(dynamicLayout);
                                            }
                                        }
                                    }

                                });
                            } while (cursors.moveToNext());
                            cursors.close();

                        }
                    }
                    // The group buttons go into the dialog row.
                    tested2.addView(dynamicLayout);
                    // Back rebuilds the group row exactly as when the dialog opened, with the same
                    // item toggling under each group, then hides back and shows viewback again.
                    cdd.back.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            LinearLayout tested2 = (LinearLayout) cdd.findViewById(R.id.tested2);
                            tested2.setOrientation(0);
                            LinearLayout dynamicLayout = new LinearLayout(Edit_Ticket.this);
                            dynamicLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            tested2.removeAllViews();
                            Cursor cursors = mydb.rawQuery("SELECT PRODUCTSNOTE.id,PRODUCTSNOTE.NOTE FROM PRODUCTSNOTE WHERE PRODUCTSNOTE.NAME=? ORDER BY PRODUCTSNOTE.NOTE ASC ", new String[]{element.name});
                            if (cursors != null) {
                                if (cursors.moveToFirst()) {
                                    do {
                                        Button btnTagN = new Button(Edit_Ticket.this);
                                        buttonNote.add(btnTagN);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                        params2.setMargins(2, 2, 2, 2);
                                        btnTagN.setLayoutParams(params2);
                                        btnTagN.setText(cursors.getString(cursors.getColumnIndexOrThrow("NOTE")));
                                        btnTagN.setId(cursors.getInt(cursors.getColumnIndexOrThrow("id")));
                                        btnTagN.setHeight(100);
                                        btnTagN.setMinWidth(170);
                                        btnTagN.setPadding(3,0,3,0);
                                        btnTagN.setBackgroundColor(Color.WHITE);
                                        btnTagN.setTextColor(Color.parseColor("#252525"));
                                        dynamicLayout.addView(btnTagN);
                                        btnTagN.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View arg0) {
                                                cdd.back.setVisibility(View.VISIBLE);
                                                cdd.viewback.setVisibility(View.GONE);
                                                tested2.removeAllViews();
                                                LinearLayout tested2 = (LinearLayout) cdd.findViewById(R.id.tested2);
                                                tested2.setOrientation(0);
                                                LinearLayout dynamicLayout = new LinearLayout(Edit_Ticket.this);
                                                dynamicLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                                Cursor cursor = mydb.rawQuery("SELECT * FROM NOTEITEMS WHERE NOTE=(SELECT id FROM KITCHENOTE WHERE NAME=?) ", new String[]{btnTagN.getText().toString()});
                                                Notes=btnTagN.getText().toString();
                                                if (cursor != null) {
                                                    if (cursor.moveToFirst()) {
                                                        do {
                                                            Button btnTag = new Button(Edit_Ticket.this);
                                                            buttonNote.add(btnTag);
                                                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                                            params2.setMargins(2, 2, 2, 2);
                                                            btnTag.setLayoutParams(params2);
                                                            btnTag.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                                                            btnTag.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                                                            btnTag.setHeight(100);
                                                            btnTag.setMinWidth(170);
                                                            btnTag.setPadding(3,0,3,0);
                                                            btnTag.setBackgroundColor(Color.WHITE);
                                                            btnTag.setTextColor(Color.parseColor("#252525"));
                                                            if(cdd.editText1.getText().toString().contains(cursor.getString(cursor.getColumnIndexOrThrow("NAME")))){
                                                                btnTag.setBackgroundColor(Color.GREEN);}else {
                                                                btnTag.setBackgroundColor(Color.WHITE);}
                                                            dynamicLayout.addView(btnTag);
                                                            btnTag.setOnClickListener(new View.OnClickListener() {
                                                                public void onClick(View arg0) {
                                                                    // Same toggle as in the first group row: remove when
                                                                    // present, add otherwise, with the same price, total
                                                                    // and SUPLIMENTPRICES changes.
                                                                    if(cdd.editText1.getText().toString().contains(btnTag.getText().toString())) {
                                                                        if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                            cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(", #"+btnTag.getText().toString(), ""));
                                                                            cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(" #"+btnTag.getText().toString(), ""));
                                                                        }else{
                                                                            cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll("," + btnTag.getText().toString(), ""));
                                                                            cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(btnTag.getText().toString(), ""));
                                                                        }
                                                                        element.setPrice(element.getPrice()-Supliment(btnTag.getText().toString(),Notes)*element.getQty());
                                                                        sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-Supliment(btnTag.getText().toString(),Notes)*element.getQty()/(Tva(element.name)+1)));
                                                                        totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Supliment(btnTag.getText().toString(),Notes)*element.getQty()));
                                                                        tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                                                        if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                            Toast.makeText(getBaseContext(),"- "+SIGNSR+" "+formatter.format(Supliment(btnTag.getText().toString(),Notes)*element.getQty())+" "+SIGNS,Toast.LENGTH_SHORT).show();}
                                                                        mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=?" +
                                                                                " AND TABLES=? AND ITEMS=? ", new Object[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString()});
                                                                        btnTag.setBackgroundColor(Color.WHITE);
                                                                        Runnable r = new Runnable() {
                                                                            public void run() {
                                                                                NewItemsAdapterET.notifyDataSetChanged();
                                                                                myListView. invalidateViews();
                                                                                myListView.refreshDrawableState();
                                                                            }
                                                                        };
                                                                        myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                                                                        if(myListView.getCount() == 0 ){
                                                                            noitem.setVisibility(View.VISIBLE);
                                                                        }else{
                                                                            noitems.setText("x"+GetCountItem());
                                                                            noitem.setVisibility(View.GONE);
                                                                        }
                                                                    }else{
                                                                        element.setPrice(element.getPrice()+Supliment(btnTag.getText().toString(),Notes)*element.getQty());
                                                                        sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+Supliment(btnTag.getText().toString(),Notes)*element.getQty()/(Tva(element.name)+1)));
                                                                        totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+Supliment(btnTag.getText().toString(),Notes)*element.getQty()));
                                                                        tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                                                        if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                            Toast.makeText(getBaseContext(),"+ "+SIGNSR+" "+formatter.format(Supliment(btnTag.getText().toString(),Notes)*element.getQty())+" "+SIGNSR,Toast.LENGTH_SHORT).show();}
                                                                        if(cdd.editText1.getText().length()==0) {
                                                                            if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                                cdd.editText1.setText(" #" + btnTag.getText().toString());
                                                                            }else{
                                                                                cdd.editText1.setText(btnTag.getText().toString());
                                                                            }
                                                                            btnTag.setBackgroundColor(Color.GREEN);
                                                                            if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                                mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);",

                                                                                    new String[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString(), formatter.format(Supliment(btnTag.getText().toString(), Notes))});
                                                                            }
                                                                        } else {
                                                                            if (Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                                cdd.editText1.setText(cdd.editText1.getText() + ", #" + btnTag.getText().toString());
                                                                            } else {
                                                                                cdd.editText1.setText(cdd.editText1.getText() + "," + btnTag.getText().toString());
                                                                            }
                                                                            btnTag.setBackgroundColor(Color.GREEN);
                                                                            if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                                mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);",

                                                                                    new String[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString(), formatter.format(Supliment(btnTag.getText().toString(), Notes))});
                                                                            }
                                                                        }
                                                                        Runnable r = new Runnable() {
                                                                            public void run() {
                                                                                NewItemsAdapterET.notifyDataSetChanged();
                                                                                myListView. invalidateViews();
                                                                                myListView.refreshDrawableState();
                                                                            }
                                                                        };
                                                                        myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                                                                        if(myListView.getCount() == 0 ){
                                                                            noitem.setVisibility(View.VISIBLE);
                                                                        }else{
                                                                            noitems.setText("x"+GetCountItem());
                                                                            noitem.setVisibility(View.GONE);
                                                                        }

                                                                    }
                                                                }
                                                            });
                                                        } while (cursor.moveToNext());
                                                        cursor.close();
                                                        tested2.addView(dynamicLayout);
                                                    }
                                                }
                                            }

                                        });
                                    } while (cursors.moveToNext());
                                    cursors.close();

                                }
                            }
                            tested2.addView(dynamicLayout);
                            // Back is hidden again and viewback shown, the state the dialog opened
                            // in.
                            cdd.back.setVisibility(View.GONE);
                            cdd.viewback.setVisibility(View.VISIBLE);
                        }

                    });
                    cdd.changeit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // An empty price field leaves the line untouched.
                            if((cdd.changeprices.getText().toString().replace(",", ".").length()!=0)&&(!cdd.changeprices.getText().toString().isEmpty())) {
                                cdd.editText1.setText(null);
                                Double price = element.getPrice();
                                Double qty = element.getQty();
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-price/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-price));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                element.setPrice(Double.parseDouble(cdd.changeprices.getText().toString().replace(",", "."))*element.getQty());
                            for (Button buttons : buttonNote) {
                                     buttons.setBackgroundColor(Color.parseColor("#ffffff"));
                                     buttons.setTextColor(Color.BLACK);
                               }
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText()
                                        .toString().replace(",", "."))));
                                Runnable r = new Runnable() {
                                    public void run() {
                                        NewItemsAdapterET.notifyDataSetChanged();
                                        myListView. invalidateViews();
                                        myListView.refreshDrawableState();
                                    }
                                };
                                // Nothing is written to KITCHEN here; Post or Cancel of the dialog
                                // stores the change.
                                myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                            }
                        }

                    });
                    // Gift is allowed only with the OpenDrawer right: it takes the line's price
                    // out of the totals, sets it to 0 with the quantity unchanged, writes every
                    // KITCHEN row of the table back from mobiles and closes the dialog.
                    cdd.gift.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if(OpenDrawer) {
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", ".")) - element.getPrice() / (Tva(element.name) + 1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))
                                        - element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))
                                        - Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                element.setQty(element.getQty());
                                cdd.editText2.setText(element.getQty()+"");
                                element.setPrice(0);
                                // Adding back the new price, now 0, leaves the totals as they are
                                // after the removal.
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                // The table's rows are deleted and every line of mobiles is
                                // inserted again with a fresh timestamp, keeping note and status;
                                // this is how in-memory edits reach the database.
                                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString().replace(",", ".")});
                                for (int index = 0, sizes = NewItemsAdapterET.getCount(); index < sizes; index++) {
                                    // element is reassigned in this loop, so afterwards it is the
                                    // last line of the ticket.
                                    element = (Mobile) NewItemsAdapterET.getItem(index);
                                    SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    String strDate = dfDate.format(Calendar.getInstance().getTime());
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()), String.valueOf(element.getQty()), strDate, element.getNote(), element.getStatus()});
                                }
                                Runnable r = new Runnable() {
                                    public void run() {
                                        NewItemsAdapterET.notifyDataSetChanged();
                                        myListView. invalidateViews();
                                        myListView.refreshDrawableState();
                                    }
                                };
                                myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                                if(myListView.getCount() == 0 ){
                                    noitem.setVisibility(View.VISIBLE);
                                }else{
                                    noitems.setText("x"+GetCountItem());
                                    noitem.setVisibility(View.GONE);
                                }
                                cdd.dismis();
                            }else{
                                Toast.makeText(Edit_Ticket.this,getResources().getString(R.string.foradmin),Toast.LENGTH_LONG).show();
                            }
                        }

                    });
                    // Plus one: the unit price is price / quantity, the old price leaves the
                    // totals, the quantity rises by one, and the new price enters them. 3 at 12.00
                    // gives a unit of 4.00 and then 4 at 16.00, so the total rises by 4.00.
                    cdd.img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Double price = element.getPrice() / element.getQty();
                            sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                            totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                            tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                            element.setQty(element.getQty()+1);
                            cdd.editText2.setText(element.getQty()+"");
                            // Formatting then parsing rounds the new price to the pattern's
                            // decimals.
                            element.setPrice(Double.parseDouble(formatter.format(price * element.getQty()).toString().replace(",", ".")));
                            sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                            totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                            tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                            Runnable r = new Runnable() {
                                public void run() {
                                    NewItemsAdapterET.notifyDataSetChanged();
                                    myListView. invalidateViews();
                                    myListView.refreshDrawableState();
                                }
                            };
                            myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                            if(myListView.getCount() == 0 ){
                                noitem.setVisibility(View.VISIBLE);
                            }else{
                                noitems.setText("x"+GetCountItem());
                                noitem.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Minus one. A quantity of 1 or less removes the line; larger quantities drop
                    // by one at the same unit price.
                    cdd.img2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if(element.getQty()<=1){
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                // A subtraction that ends a hair below zero is formatted as
                                // "-0.00" or similar; it is shown as 0.00 instead.
                                if((sub.getText().equals("-0.00"))||(sub.getText().equals("-0"))||(sub.getText().equals("-0.0"))){
                                    sub.setText(formatter.format(0.00));
                                }
                                    // The tapped row is removed through the adapter; an index no
                                    // longer present is ignored.
                                    if (positions >= 0) {
                                        if (myListView.getCount()>0) {
                                            try {
                                                NewItemsAdapterET.removeItem(positions);
                                            } catch (IndexOutOfBoundsException e) {

                                            }
                                        }
                                    }
                                    cdd.dismis();
                                    // After the removal the table's KITCHEN rows are written back
                                    // from mobiles.
                                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString().replace(",", ".")});
                                    for (int index = 0, sizes = NewItemsAdapterET.getCount(); index < sizes; index++) {
                                        element = (Mobile) NewItemsAdapterET.getItem(index);
                                        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        String strDate = dfDate.format(Calendar.getInstance().getTime());
                                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                                new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()), String.valueOf(element.getQty()), strDate, element.getNote(), element.getStatus()});
                                    }

                                Runnable r = new Runnable() {
                                    public void run() {
                                        NewItemsAdapterET.notifyDataSetChanged();
                                        myListView. invalidateViews();
                                        myListView.refreshDrawableState();
                                    }
                                };
                                myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                                // An emptied ticket shows zero for all three totals.
                                if(myListView.getCount() == 0 ){
                                    sub.setText(formatter.format(0.00));
                                    totals.setText(formatter.format(0.00));
                                    tax.setText(formatter.format(0.00));
                                }
                            }else{
                                // Same unit price rule as plus: 4 at 16.00 gives a unit of 4.00
                                // and then 3 at 12.00.
                                Double price = element.getPrice() / element.getQty();
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                element.setQty(element.getQty()-1);
                                cdd.editText2.setText(element.getQty()+"");
                                element.setPrice(Double.parseDouble(formatter.format(price * element.getQty()).toString().replace(",", ".")));
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                if(sub.getText().equals("-0.00")){
                                    sub.setText("0.00");}
                            }
                            // If the total is now negative, every discount line is deleted and the
                            // ticket is reloaded from KITCHEN.
                            if(Double.parseDouble(totals.getText().toString().replace(",", "."))<0){
                                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                        "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                                refreshticket(getTitle().toString());}
                            Runnable r = new Runnable() {
                                public void run() {
                                    NewItemsAdapterET.notifyDataSetChanged();
                                    myListView. invalidateViews();
                                    myListView.refreshDrawableState();
                                }
                            };
                            myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                            if(myListView.getCount() == 0 ){
                                noitem.setVisibility(View.VISIBLE);
                            }else{
                                noitems.setText("x"+GetCountItem());
                                noitem.setVisibility(View.GONE);
                            }
                        }

                    });
                    // Delete: the whole line leaves the totals and the list, then KITCHEN is
                    // written back from mobiles and the dialog closes.
                    cdd.img3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                            totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                            tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                            if((sub.getText().equals("-0.00"))||(sub.getText().equals("-0"))||(sub.getText().equals("-0.0"))){
                                sub.setText(formatter.format(0.00));
                            }
                            if(Double.parseDouble(totals.getText().toString().replace(",", "."))<0){
                                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                        "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                                refreshticket(getTitle().toString());}
                            if (positions >= 0) {
                                if (myListView.getCount()>0) {
                                    try {
                                        NewItemsAdapterET.removeItem(positions);
                                    } catch (IndexOutOfBoundsException e) {

                                    }
                            Runnable r = new Runnable() {
                                public void run() {
                                    NewItemsAdapterET.notifyDataSetChanged();
                                    myListView. invalidateViews();
                                    myListView.refreshDrawableState();
                                }
                            };
                            myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                                }
                            }
                            // An empty ticket gets zero totals and the empty-ticket marker;
                            // otherwise the item count badge is refreshed.
                            if(myListView.getCount() == 0 ){
                                sub.setText(formatter.format(0.00));
                                totals.setText(formatter.format(0.00));
                                tax.setText(formatter.format(0.00));
                                noitem.setVisibility(View.VISIBLE);
                            }else{
                                noitems.setText("x"+GetCountItem());
                                noitem.setVisibility(View.GONE);
                            }
                            cdd.dismis();
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString().replace(",", ".")});
                            for (int index = 0, sizes = NewItemsAdapterET.getCount(); index < sizes; index++) {
                                element = (Mobile) NewItemsAdapterET.getItem(index);
                                SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                String strDate = dfDate.format(Calendar.getInstance().getTime());
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                        new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()), String.valueOf(element.getQty()), strDate, element.getNote(), element.getStatus()});
                            }

                        }
                    });
                    // Post saves the note and, when the quantity field is filled, reprices the
                    // line as unit price times the new quantity: 2 at 10.00 set to 5 gives 25.00.
                    // The list reselects the edited row, the dialog closes and KITCHEN is written
                    // back from mobiles.
                    cdd.Post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            element.setNote(cdd.editText1.getText().toString());
                            // An empty quantity field keeps quantity and price as they are.
                            if((cdd.editText2.getText().toString().replace(",", ".").length()!=0)) {
                                Double price = element.getPrice() / element.getQty();
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                element.setQty(Double.parseDouble(cdd.editText2.getText().toString().replace(",", ".")));
                                element.setPrice(Double.parseDouble(formatter.format(price * element.getQty()).toString().replace(",", ".")));
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText()
                                        .toString().replace(",", "."))));}
                            Runnable r = new Runnable() {
                                public void run() {
                                    NewItemsAdapterET.notifyDataSetChanged();
                                    myListView. invalidateViews();
                                    myListView.refreshDrawableState();
                                }
                            };
                            myListView.setAdapter(itemsAdapter(NewItemsAdapterET));
                            if(myListView.getCount() >0 ){
                                myListView.setSelection(positions);}
                            if(myListView.getCount() == 0 ){
                                noitem.setVisibility(View.VISIBLE);
                            }else{
                                noitems.setText("x"+GetCountItem());
                                noitem.setVisibility(View.GONE);
                            }
                            cdd.dismis();
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString().replace(",", ".")});
                            for (int index = 0, sizes = NewItemsAdapterET.getCount(); index < sizes; index++) {
                                element = (Mobile) NewItemsAdapterET.getItem(index);
                                SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                String strDate = dfDate.format(Calendar.getInstance().getTime());
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                        new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()), String.valueOf(element.getQty()), strDate, element.getNote(), element.getStatus()});
                            }
                        }
                    });
                    // Cancel closes the dialog first but still keeps the typed note and quantity,
                    // reprices as Post does and writes KITCHEN back; it only skips reselecting the
                    // row.
                    cdd.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            cdd.dismis();
                            element.setNote(cdd.editText1.getText().toString());
                            if((cdd.editText2.getText().toString().replace(",", ".").length()!=0)) {
                                Double price = element.getPrice() / element.getQty();
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                element.setQty(Double.parseDouble(cdd.editText2.getText().toString().replace(",", ".")));
                                element.setPrice(Double.parseDouble(formatter.format(price * element.getQty()).toString().replace(",", ".")));
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));}
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString().replace(",", ".")});
                            for (int index = 0, sizes = NewItemsAdapterET.getCount(); index < sizes; index++) {
                                element = (Mobile) NewItemsAdapterET.getItem(index);
                                SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                String strDate = dfDate.format(Calendar.getInstance().getTime());
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                        new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()), String.valueOf(element.getQty()), strDate, element.getNote(), element.getStatus()});
                            }
                        }
                    });
                    }else{
                    // Any other status, for example a sent line tapped by a user without the
                    // OpenDrawer right, shows the status text and, when it is not empty, the
                    // foradmin message.
                    Toast.makeText(Edit_Ticket.this,element.getStatus(),Toast.LENGTH_LONG).show();
                    if(!element.getStatus().equalsIgnoreCase(""))
                    Toast.makeText(Edit_Ticket.this,getResources().getString(R.string.foradmin),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Rebuilds mobiles and the three totals from the KITCHEN rows of tag, whose commas become
     * dots. Every row is added to the list and its price to the total; ordinary rows also add
     * their price without tax to the subtotal, while rows whose name contains the extra or
     * discount string stay out of the subtotal and are summed in holydTotal. Callers run it after
     * inserting or deleting rows so the screen matches the database.
     */
    public void refreshticket(String tag) {

        mobiles.clear();
        Double  holyd = 0.00;
        double holydTotal = 0.00;

         double total=0.00;


         // roles runs on every reload, so the user's rights and button visibility follow the
         // current USERS row.
         roles();


        // The totals restart from zero and are rebuilt row by row.
        sub.setText(formatter.format(total));
        totals.setText(formatter.format(total));
        tax.setText(formatter.format(total));

        Cursor crs_category = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? ", new String[]{tag.toString().replace(",", ".")});



        if (crs_category.moveToFirst()) {
            do {
                holyd=0.0;


                // Extra and discount rows are recognised by the name strings they were inserted
                // with.
                if(crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).contains(getResources().getString(R.string.extra_holy)) || crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).contains(getResources().getString(R.string.disc))) {

                    // Rounded through formatter, e.g. 5.004 becomes 5.0 with "#0.00".
                    holyd = Double.parseDouble(formatter.format( crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE"))));
                    holydTotal += holyd;
                }


                Mobile mobile = new Mobile();
                mobile.setName(crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")));





                if(crs_category.getString(crs_category.getColumnIndexOrThrow("STATUS")).equalsIgnoreCase(getResources().getString(R.string.no))) {



                }

                mobile.setStatus(crs_category.getString(crs_category.getColumnIndexOrThrow("STATUS")));
                mobile.setNote(crs_category.getString(crs_category.getColumnIndexOrThrow("NOTE")));
                mobile.setQty(crs_category.getDouble(crs_category.getColumnIndexOrThrow("QTY")));
                // COOKED goes to the Mobile as its prepared value; Send_kitchen writes "1" there
                // for every line it writes back.
                mobile.setPrepared(crs_category.getString(crs_category.getColumnIndexOrThrow("COOKED")));


                // The price is rounded through formatter; if that text does not parse as a number,
                // the raw column value is used.
                try {
                    mobile.setPrice(Double.parseDouble(formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE"))).toString().replace(",", ".")));
                }catch(NumberFormatException ignored) {
                    mobile.setPrice( crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")));
                }

              mobile.setSigns("");


                mobile.setMoney(money);
                mobiles.add(mobile);
                // An adapter is built and set for each row; only the one set after the last row
                // remains, and it covers the whole list.
                NewItemsAdapterET adapter = new NewItemsAdapterET(this, mobiles);


                // Ordinary rows add their price without tax: 12.00 at a rate of 0.2 adds 10.00. A
                // name not found in PRODUCTS gets rate 0 from Tva and adds its full price.
                if(holyd==0) {
                    sub.setText(formatter.format(Double.parseDouble( sub.getText().toString().replace(",", ".")) + (mobile.getPrice() / (Tva(crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))) + 1))));
                }


                // The total takes every row, extras and discounts included.
                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+mobile.getPrice()));

                // Tax is whatever the total holds beyond the subtotal, less every holyd read so
                // far. For example, a total of 12.00, a subtotal of 10.00 and no holyd give a tax
                // of 2.00. This line is recomputed on every row, so only the value from the last
                // row stays on screen.
                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))-holydTotal));


                myListView.setAdapter(itemsAdapter(adapter));
                // The badge shows the summed quantities from KITCHEN, e.g. x5 for lines of 2 and
                // 3.
                noitems.setText("x" + GetCountItem());


            } while (crs_category.moveToNext());
            // Scrolls to the newest line.
            myListView.setSelection(myListView.getCount() -1);
        } else {

              // No rows: the badge shows the nosales text and the totals stay at zero.
              noitems.setText(getResources().getString(R.string.nosales));
        }
        crs_category.close();


        // Focus returns to the scanner field after every reload.
        BarCode.requestFocus();
        BarCode.setText(null);

    }



    /**
     * Returns the TVARATE of the product with this name, used as a fraction: the net part of a
     * gross price p is p / (1 + rate). With several rows of the same name the last one read wins;
     * an unknown name gives 0.0, so its full price counts as net.
     */
    public Double Tva(String products) {
        Double return_final = 0.00;

        Cursor crs_category = mydb.rawQuery("SELECT TVARATE FROM PRODUCTS WHERE NAME=? ", new String[]{String.valueOf(products)});
        if (crs_category.moveToFirst()) {
            do {




                return_final = crs_category.getDouble(crs_category.getColumnIndexOrThrow("TVARATE"));




            } while (crs_category.moveToNext());
        }
        crs_category.close();
        return return_final;
    }

    /**
     * Fills the product grid for one category. Each grid row is a pair of TableRows: the upper
     * holds a tile button showing the image or the name on the product colour, the lower a label
     * with the price, and a shortened name when there is an image. Tapping either view adds the
     * product to the ticket.
     */
    public void product_selected(int get_product_cat) {

        TableLayout stk = findViewById(R.id.tables2);
        stk.removeAllViews();

        stk.setColumnStretchable(0, true);
        stk.setColumnStretchable(1, true);
        stk.setColumnStretchable(2, true);
        stk.setColumnStretchable(3, true);


        // Four columns by default, five when the smaller screen side is above 500 dp.
        int maxcol=4;



        smallestWidth = Math.min(widthDp, heightDp);
        if (smallestWidth > 500) {
            stk.setColumnStretchable(4, true);
            maxcol=5;

        }



        // The category id is an int, so only digits enter the SQL text; PRICE includes tax, and
        // products are ordered by ORDERS as a number, then by name.
        Cursor crs_category = mydb.rawQuery("SELECT REF,id,NAME,COLORS,(PRICESELL*(1+TVARATE)) AS PRICE FROM PRODUCTS WHERE VISIBLES='1'  AND CATEGORY='"+get_product_cat+"' ORDER BY CAST(ORDERS as integer),NAME ASC ", null);
        TableRow row = new TableRow(this);
        TableRow row2 = new TableRow(this);

        int count=0;
        if (crs_category.moveToFirst()) {
            // c counts tiles in the current grid row: the first pair of rows is added with the
            // first product, and a new pair whenever c reaches maxcol. With maxcol 4, nine
            // products fill rows of 4, 4 and 1.
            int c = 0; // counter
            do {
                count = count + 1;

                if (c == 0) {
                    stk.addView(row, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));

                    stk.addView(row2, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));

                }
                if (c == maxcol) {
                    row = new TableRow(this);
                    row2 = new TableRow(this);
                    row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    row2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    stk.addView(row, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                    stk.addView(row2, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                    c = 0;
                }
                c += 1;


                final Button Button01 = new Button(this);
                final TextView Button02 = new TextView(this);

                Random rnd = new Random();
                Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                row.addView(Button01);
                row2.addView(Button02);

                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                params.setMargins(1, 1, 1, 0);
                TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                params2.setMargins(1, 0, 1, 1);



                Button01.setLayoutParams(params);
                Button02.setLayoutParams(params2);

                // Names of 11 characters or more: when an image is available (an asset path, or an
                // existing file), the label shows the first 9 characters and the price under the
                // image; otherwise the full name goes on the tile and the label shows only the
                // price.
                if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() >= 11) {
                    if (crs_category.getString(crs_category.getColumnIndexOrThrow("REF")) != null) {

                        String image_path = crs_category.getString(crs_category.getColumnIndexOrThrow("REF"));
                        if (image_path.toString().contains("file:///android_asset")) {

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).substring(0, 9)+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                            } else {
                                Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).substring(0, 9)+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                            }

                            Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                            Button02.setTextColor(Color.WHITE);
                        } else {

                            // dir_exists also needs the storage permission, so without it a file
                            // image counts as missing and the name is shown on the tile.
                            if (dir_exists(image_path)) {

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).substring(0, 9)+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                } else {
                                    Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).substring(0, 9)+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                }

                                Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                                Button02.setTextColor(Color.WHITE);
                            } else {
                                if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 9) {
                                    if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 3) {

                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        } else {
                                            Button01.setText(Html.fromHtml("<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        }

                                    } else {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            Button01.setText(Html.fromHtml("<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        } else {
                                            Button01.setText(Html.fromHtml(  "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>" ));
                                        }

                                    }

                                } else {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>" ));
                                    } else {
                                        Button01.setText(Html.fromHtml(  "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>" ));
                                    }

                                }
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                } else {
                                    Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                }

                                Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                                Button02.setTextColor(Color.WHITE);

                            }
                        }
                    } else {
                        if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 9) {
                            if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 3) {

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                } else {
                                    Button01.setText(Html.fromHtml(  "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                }

                            } else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                } else {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>" ));
                                }

                            }

                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                Button01.setText(Html.fromHtml(  "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>" ));
                            } else {
                                Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                            }

                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            Button02.setText(Html.fromHtml( "&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR ));
                        } else {
                            Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                        }

                        Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                        Button02.setTextColor(Color.WHITE);

                    }

                } else {
                    // Shorter names follow the same choices, with the name never cut.
                    if (crs_category.getString(crs_category.getColumnIndexOrThrow("REF")) != null) {

                        String image_path = crs_category.getString(crs_category.getColumnIndexOrThrow("REF"));


                        String uppercase = image_path.toString();
                        if (uppercase.contains("file:///android_asset")) {

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                            } else {
                                Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                            }

                            Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                            Button02.setTextColor(Color.WHITE);
                        } else {

                            if (dir_exists(image_path)) {

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                } else {
                                    Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                }

                            } else {
                                if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 9) {
                                    if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 3) {

                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        } else {
                                            Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        }

                                    } else {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        } else {
                                            Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        }

                                    }

                                } else {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                    } else {
                                        Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                    }

                                }
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                } else {
                                    Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                }

                                Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                                Button02.setTextColor(Color.WHITE);

                            }
                        }
                    } else {
                        if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 9) {
                            if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 3) {

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                } else {
                                    Button01.setText(Html.fromHtml(  "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                }

                            } else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                } else {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                }

                            }

                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                            } else {
                                Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                            }

                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            Button02.setText(Html.fromHtml( "&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR ));
                        } else {
                            Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                        }

                        Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                        Button02.setTextColor(Color.WHITE);

                    }

                }

                // Both views take the product id, which the tap handlers use to read the product
                // back.
                Button01.setId(crs_category.getInt(crs_category.getColumnIndexOrThrow("id")));
                Button02.setId(crs_category.getInt(crs_category.getColumnIndexOrThrow("id")));

                // Background: an asset image, a decodable file image, or the product colour with
                // black or white text chosen by darkness as in the category bar.
                if (crs_category.getString(crs_category.getColumnIndexOrThrow("REF")) != null) {
                    Bitmap bitmap;
                   final int sdk = Build.VERSION.SDK_INT;

                    File imgFile = new File(crs_category.getString(crs_category.getColumnIndexOrThrow("REF")));

                    // A path that resolves to "/null" counts as no image and gets the colour tile.
                    if (!imgFile.getAbsolutePath().equalsIgnoreCase("/null")) {
                        String image_path = crs_category.getString(crs_category.getColumnIndexOrThrow("REF"));

                        String uppercase = image_path.toString();
                        if (uppercase.contains("file:///android_asset")) {

                            try {
                                InputStream ims = getAssets().open(image_path.replace("file:///android_asset/", ""));
                                bitmap = BitmapFactory.decodeStream(ims);
                                BitmapDrawable background = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, widthPixels / 10, widthPixels / 10, false));

                                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setBackgroundDrawable(background);
                                } else {
                                    Button01.setBackground(background);
                                }

                                Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                                Button02.setTextColor(Color.WHITE);
                            } catch (IOException e) {
                                // A missing asset leaves the tile with its default background.
                                e.printStackTrace();
                            }

                        } else {

                            File imgFil = new File(image_path);
                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            // inSampleSize 1 decodes at full size before scaling.
                            bmOptions.inSampleSize = 1;

                            // A file that is not a decodable image gets the colour tile.
                            if (dir_exists(image_path) && (bitmap = BitmapFactory.decodeFile(imgFil.getAbsolutePath(), bmOptions)) != null) {

                                BitmapDrawable background = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, widthPixels / 10, widthPixels / 10, false));

                                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setBackgroundDrawable(background);
                                } else {
                                    Button01.setBackground(background);
                                }

                                Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                                Button02.setTextColor(Color.WHITE);} else {

                                Button01.setBackgroundColor(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")));
                                double darkness = 1-(0.299 * Color.red(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))  + 0.587 * Color.green	(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))	+ 0.114 * Color.blue(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS"))))/255;
                                if( darkness<0.5)
                                {
                                    Button01.setTextColor(Color.BLACK);
                                }
                                else if( darkness>=0.5){
                                    Button01.setTextColor(Color.WHITE);

                                }
                            }
                        }
                    } else {
                        Button01.setBackgroundColor(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")));
                        double darkness = 1-(0.299 * Color.red(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))  + 0.587 * Color.green	(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))	+ 0.114 * Color.blue(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS"))))/255;
                        if( darkness<0.5)
                        {
                            Button01.setTextColor(Color.BLACK);
                        }
                        else if( darkness>=0.5){
                            Button01.setTextColor(Color.WHITE);

                        }
                    }

                } else {
                    Button01.setBackgroundColor(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")));
                    double darkness = 1-(0.299 * Color.red(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))  + 0.587 * Color.green	(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))	+ 0.114 * Color.blue(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS"))))/255;
                    if( darkness<0.5)
                    {
                        Button01.setTextColor(Color.BLACK);
                    }
                    else if( darkness>=0.5){
                        Button01.setTextColor(Color.WHITE);

                    }
                }


                // Tile height and layout width are both widthPixels / 10, so tiles come out
                // square.
                Button01.setHeight(widthPixels / 10);
                Button01.setWidth(100);
                Button02.setGravity(Gravity.BOTTOM | Gravity.CENTER);

                Button01.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                ViewGroup.LayoutParams lp = Button01.getLayoutParams();
                lp.width = widthPixels / 10;
                Button01.setPadding(3,0,3,0);

                Button01.setLayoutParams(lp);

                //button onclick listener
                Button01.setOnClickListener(new View.OnClickListener() {
                    // A tile tap flashes the price label, reads the product by id and inserts one
                    // line with quantity 1 and status R.string.no; the price is stored as the
                    // column text SQLite returns, not through formatter. refreshticket then
                    // reloads the ticket.
                    public void onClick(View v) {

                        manageBlinkEffect(Button02);


                        Cursor crs_category = mydb.rawQuery("SELECT NAME,(PRICESELL*(1+TVARATE)) AS PRICE,TVARATE  FROM PRODUCTS WHERE id='" + v.getId() + "' ", null);


                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Date datenow = new Date();
                        String time_stamps = dateFormat.format(datenow);

                        if (crs_category.moveToFirst()) {
                            do {
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."), crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")),crs_category.getString(crs_category.getColumnIndexOrThrow("PRICE")), "1", time_stamps,"",getResources().getString(R.string.no)});

                                refreshticket(getTitle().toString().replace(",", "."));

                            } while (crs_category.moveToNext());


                        }
                    }
                });

                // The price label adds the product the same way as the tile.
                Button02.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        manageBlinkEffect(Button02);


                        Cursor crs_category = mydb.rawQuery("SELECT NAME,(PRICESELL*(1+TVARATE)) AS PRICE,TVARATE  FROM PRODUCTS WHERE id='" + v.getId() + "' ", null);


                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Date datenow = new Date();
                        String time_stamps = dateFormat.format(datenow);

                        if (crs_category.moveToFirst()) {
                            do {
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."), crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")),crs_category.getString(crs_category.getColumnIndexOrThrow("PRICE")), "1", time_stamps,"",getResources().getString(R.string.no)});

                                refreshticket(getTitle().toString().replace(",", "."));

                            } while (crs_category.moveToNext());


                        }
                    }
                });

            } while (crs_category.moveToNext());
        }
        crs_category.close();
        // A short single row is padded with empty cells so the stretched columns keep their width;
        // 2 products with maxcol 4 get 2 empty cells. With no products the rows were never added
        // to the table, so the grid stays empty.
        if (count < maxcol) {
            for (int i = 0; i <= maxcol - 1 - count; i++) {

                final Button Button01 = new Button(this);
                final TextView Button02 = new TextView(this);

                row.addView(Button01);
                row2.addView(Button02);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                params.setMargins(1, 1, 1, 0);
                TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                params2.setMargins(1, 0, 1, 1);


                Button01.setLayoutParams(params);
                Button02.setLayoutParams(params2);

                Button01.setHeight(widthPixels / 10);
                Button01.setWidth(100);
                ViewGroup.LayoutParams lp = Button01.getLayoutParams();
                lp.width = widthPixels / 10;
                Button01.setPadding(3,0,3,0);

                Button01.setLayoutParams(lp);
                Button02.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                Button01.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
        }

    }


    /**
     * Fills the same grid as product_selected from every visible product whose name contains
     * CatName, in any category; the text is a bound parameter wrapped in % signs for LIKE.
     */
    public void product_selectedName(String CatName) {


        final TableLayout tl = (TableLayout)findViewById(R.id.tables2);
        tl.removeAllViews();
        tl.setColumnStretchable(0, true);
        tl.setColumnStretchable(1, true);
        tl.setColumnStretchable(2, true);
        tl.setColumnStretchable(3, true);
        int col=0;int count=0;

        smallestWidth = Math.min(this.widthDp , this.heightDp);
        // Four columns, or five when the smaller screen side is above 500 dp.
        int ColNum = 4;
        if(smallestWidth>500)
        {
            ColNum=5;
            tl.setColumnStretchable(4, true);
        }
        int colomn=ColNum;
        Cursor cur=mydb.rawQuery( "SELECT REF,id,NAME,COLORS,(PRICESELL*(1+TVARATE)) AS PRICE FROM PRODUCTS WHERE VISIBLES='1'  AND NAME LIKE ? ORDER BY CAST(ORDERS as integer),NAME ASC ", new String[]{"%"+CatName+"%"} );
        TableRow tr=new TableRow(this);
        TableRow tr2=new TableRow(this);
        if (cur.moveToFirst()) {
            do {
                count++;
                if(col==0)
                {
                    tl.addView(tr, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                    tl.addView(tr2, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                }
                // col counts tiles in the current row; at colomn a new pair of rows starts, as in
                // product_selected.
                if(col==colomn)
                {
                    col=0;
                    tr=new TableRow(this);
                    tr2=new TableRow(this);
                    tr.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.WRAP_CONTENT));
                    tr2.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.WRAP_CONTENT));

                    tl.addView(tr, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                    tl.addView(tr2, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                }
                col++;

                final Button b=new Button(this);
                final TextView txt = new TextView(this);

                Random rnd = new Random();
                final int ColorBack=Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                tr.addView(b);
                tr2.addView(txt);
                LinearLayout.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.FILL_PARENT);
                params.setMargins(1, 1, 1, 0);
                LinearLayout.LayoutParams paramsTXT = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.FILL_PARENT);
                paramsTXT.setMargins(1, 0, 1, 1);
                b.setLayoutParams(params);
                txt.setLayoutParams(paramsTXT);
                // Names of 11 or more characters: image tiles get the first 9 characters plus the
                // price in the label; tiles without an image get the full name.
                if(cur.getString(cur.getColumnIndexOrThrow("NAME")).length()>=11) {
                    if ((cur.getString(cur.getColumnIndexOrThrow("REF")) != null)) {
                        String ImageName = cur.getString(cur.getColumnIndexOrThrow("REF"));
                        if (ImageName.toString().contains("file:///android_asset")) {
                            txt.setText(Html.fromHtml("&nbsp;"+cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0, 9) + "<br/>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                            txt.setTextColor(Color.WHITE);
                        } else {
                            if (dir_exists(ImageName)) {
                                txt.setText(Html.fromHtml("&nbsp;"+cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0, 9) + "<br/>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                                txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                                txt.setTextColor(Color.WHITE);
                            } else {
//                        TEXT POSITION
                                if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() > 9) {
                                    b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                }
                                else
                                {
                                    if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() <=3) {
                                        b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                    }
                                    else
                                    {
                                        b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                    }
                                }

                                txt.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                                txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                                txt.setTextColor(Color.WHITE);
                            }
                        }
                    }
                    else
                    {
//                        TEXT POSITION
                        if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() > 9) {
                            b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                        } else {
                            if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() <= 3) {
                                b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                            } else {
                                b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                            }
                        }
                        txt.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                        txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                        txt.setTextColor(Color.WHITE);
                    }
                }
                else
                {
                    if ((cur.getString(cur.getColumnIndexOrThrow("REF")) != null)) {
                        String ImageName = cur.getString(cur.getColumnIndexOrThrow("REF"));
                        if (ImageName.toString().contains("file:///android_asset")) {
                            txt.setText(Html.fromHtml("&nbsp;"+cur.getString(cur.getColumnIndexOrThrow("NAME")) + "<br/>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                            txt.setTextColor(Color.WHITE);
                        } else {
                            if (dir_exists(ImageName)) {
                                txt.setText(Html.fromHtml("&nbsp;"+cur.getString(cur.getColumnIndexOrThrow("NAME")) + "<br/>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " "+SIGNSR));
                            } else {
//                        TEXT POSITION
                                if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() > 9) {
                                    b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                }
                                else
                                {
                                    if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() <=3) {
                                        b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                    }
                                    else
                                    {
                                        b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                    }
                                }
                                txt.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                                txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                                txt.setTextColor(Color.WHITE);
                            }
                        }
                    }
                    else
                    {
//                        TEXT POSITION
                        if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() > 9) {
                            b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME"))+ "</big>"));
                        }
                        else
                        {
                            if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() <=3) {
                                b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                            }
                            else
                            {
                                b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                            }
                        }
                        txt.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                        txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                        txt.setTextColor(Color.WHITE);
                    }
                }

                // Both views take the product id for the tap handlers.
                b.setId(cur.getInt(cur.getColumnIndexOrThrow("id")));
                txt.setId(cur.getInt(cur.getColumnIndexOrThrow("id")));
                // Background choice as in product_selected: asset image, decodable file image, or
                // colour with darkness-based text.
                if ((cur.getString(cur.getColumnIndexOrThrow("REF")) != null)) {
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    File imgFile = new File(cur.getString(cur.getColumnIndexOrThrow("REF")));
                    if (!(imgFile.getAbsolutePath().equalsIgnoreCase("/null"))) {
                        String ImageName = cur.getString(cur.getColumnIndexOrThrow("REF"));
                        if (ImageName.toString().contains("file:///android_asset")) {
                            try{
                                InputStream ims = getAssets().open(ImageName.replace("file:///android_asset/",""));
                                Bitmap bit = BitmapFactory.decodeStream(ims);
                                BitmapDrawable ob = new BitmapDrawable(Bitmap.createScaledBitmap(bit,widthPixels/10, widthPixels/10, false));
                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    b.setBackgroundDrawable(ob);
                                } else {
                                    b.setBackground(ob);
                                }
                                txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                                txt.setTextColor(Color.WHITE);
                            }catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 1;
                            Bitmap bitmap;
                            // A file that is not a decodable image gets the colour tile.
                            if (dir_exists(ImageName) && (bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options)) != null) {
                                BitmapDrawable ob = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, widthPixels/10, widthPixels/10, false));
                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    b.setBackgroundDrawable(ob);
                                } else {
                                    b.setBackground(ob);
                                }
                                txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                                txt.setTextColor(Color.WHITE);
                            } else {
                                b.setBackgroundColor(cur.getInt(cur.getColumnIndexOrThrow("COLORS")));
                                double darkness = 1 - (0.299 * Color.red(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.587 * Color.green(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.114 * Color.blue(cur.getInt(cur.getColumnIndexOrThrow("COLORS")))) / 255;
                                if (darkness < 0.5) {
                                    b.setTextColor(Color.BLACK);
                                } else {
                                    b.setTextColor(Color.WHITE);
                                }
                            }
                        }
                    } else {
                        b.setBackgroundColor(cur.getInt(cur.getColumnIndexOrThrow("COLORS")));
                        double darkness = 1 - (0.299 * Color.red(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.587 * Color.green(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.114 * Color.blue(cur.getInt(cur.getColumnIndexOrThrow("COLORS")))) / 255;
                        if (darkness < 0.5) {
                            b.setTextColor(Color.BLACK);
                        } else {
                            b.setTextColor(Color.WHITE);
                        }
                    }
                } else {
                    b.setBackgroundColor(cur.getInt(cur.getColumnIndexOrThrow("COLORS")));
                    double darkness = 1 - (0.299 * Color.red(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.587 * Color.green(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.114 * Color.blue(cur.getInt(cur.getColumnIndexOrThrow("COLORS")))) / 255;
                    if (darkness < 0.5) {
                        b.setTextColor(Color.BLACK);
                    } else {
                        b.setTextColor(Color.WHITE);
                    }
                }
                b.setHeight(widthPixels / 10);
                b.setWidth(100);
                txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                b.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                ViewGroup.LayoutParams params2 = b.getLayoutParams();
                params2.width = widthPixels / 10;
                b.setPadding(3, 0, 3, 0);
                b.setLayoutParams(params2);

                // Tile and label taps add the product exactly as in product_selected.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manageBlinkEffect(txt);
                        Cursor cur2 = mydb.rawQuery("SELECT NAME,(PRICESELL*(1+TVARATE)) AS PRICE,TVARATE  FROM PRODUCTS WHERE id='" + v.getId() + "' ", null);
                        String datenow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                        if (cur2.moveToFirst()) {
                            do {
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."), cur2.getString(cur2.getColumnIndexOrThrow("NAME")), cur2.getString(cur2.getColumnIndexOrThrow("PRICE")), "1", datenow, "", getResources().getString(R.string.no)});
                                refreshticket(getTitle().toString().replace(",", "."));
                            } while (cur2.moveToNext());
                        }
                    }
                });

                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manageBlinkEffect(txt);
                        Cursor cur2 = mydb.rawQuery("SELECT NAME,(PRICESELL*(1+TVARATE)) AS PRICE,TVARATE  FROM PRODUCTS WHERE id='" + v.getId() + "' ", null);
                        String datenow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                        if (cur2.moveToFirst()) {
                            do {
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."), cur2.getString(cur2.getColumnIndexOrThrow("NAME")), cur2.getString(cur2.getColumnIndexOrThrow("PRICE")), "1", datenow, "", getResources().getString(R.string.no)});
                                refreshticket(getTitle().toString().replace(",", "."));
                            } while (cur2.moveToNext());
                        }
                    }
                });
            } while (cur.moveToNext());
        }
        cur.close();
        // pad the last row with empty cells
        if(count<colomn)
        {
            // colomn - count cells are added, e.g. 1 match in a four-column grid gets 3 empty
            // cells.
            for(int r=0;r<=colomn-1-count;r++)
            {
                final Button b=new Button(this);
                final TextView txt = new TextView(this);
                tr.addView(b);
                tr2.addView(txt);
                LinearLayout.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.FILL_PARENT);
                params.setMargins(1, 1, 1, 0);
                LinearLayout.LayoutParams paramsTXT = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.FILL_PARENT);
                paramsTXT.setMargins(1, 0, 1, 1);
                b.setLayoutParams(params);
                txt.setLayoutParams(paramsTXT);
                b.setHeight(widthPixels/10);
                b.setWidth(100);
                ViewGroup.LayoutParams params2 = b.getLayoutParams();
                params2.width = widthPixels/10;
                b.setPadding(3, 0, 3, 0);
                b.setLayoutParams(params2);
                txt.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.BOTTOM);
                b.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.TOP);
            }
        }
    }

    /**
     * Shows the subcategories of category id as coloured buttons in a three-column grid in place
     * of products; tapping one calls product_selected with the subcategory's id.
     */
    public void SelectSubCat(final int id) {
        final TableLayout tl = (TableLayout)findViewById(R.id.tables2);
        tl.removeAllViews();
        tl.setColumnStretchable(0, true);
        tl.setColumnStretchable(1, true);
        tl.setColumnStretchable(2, true);

        int col=0;int count=0;
        // Children are CATEGORY rows whose SUBCAT holds the parent id, ordered by ORDERS as a
        // number, then by name.
        Cursor cur=mydb.rawQuery( "SELECT * FROM CATEGORY WHERE SUBCAT='"+id+"' ORDER BY CAST(ORDERS as integer),NAME ASC ", null );

        TableRow tr=new TableRow(this);
        if (cur.moveToFirst()) {
            do {
                count++;
                if(col==0)
                {
                    tl.addView(tr, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                }
                // Three buttons per row; the fourth starts a new row.
                if(col==3)
                {
                    col=0;
                    tr=new TableRow(this);
                    tr.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.WRAP_CONTENT));
                    tl.addView(tr, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                }
                col++;
                final Button b=new Button(this);
                Random rnd = new Random();
                final int ColorBack=Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                tr.addView(b);
                LinearLayout.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 2);
                b.setLayoutParams(params);
                b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) +  "</big>"));
                b.setId(cur.getInt(cur.getColumnIndexOrThrow("id")));
                b.setBackgroundColor(cur.getInt(cur.getColumnIndexOrThrow("COLORS")));
                // Text colour by darkness, as in the category bar.
                double darkness = 1-(0.299*Color.red(cur.getInt(cur.getColumnIndexOrThrow("COLORS")))+ 0.587*Color.green(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.114*Color.blue(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))))/255;
                if(darkness<0.5){
                    b.setTextColor(Color.BLACK);
                }
                else{
                    b.setTextColor(Color.WHITE);
                }
                b.setHeight(widthPixels / 10);
                b.setWidth(160);
                ViewGroup.LayoutParams params2 = b.getLayoutParams();
                // Button width is widthPixels / 10 + 40, e.g. 168 px on a 1280 px wide screen.
                params2.width = widthPixels / 10+40;
                b.setPadding(3, 0, 3, 0);
                b.setLayoutParams(params2);
                b.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        product_selected(v.getId());
                    }
                });
            } while (cur.moveToNext());
        }
        cur.close();
        // pad the last row with empty buttons
        if(count<3)
        {
            // 3 - count empty buttons are added, so a single subcategory gets two.
            for(int r=0;r<=2-count;r++)
            {
                final Button b=new Button(this);
                tr.addView(b);
                LinearLayout.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 2);
                b.setLayoutParams(params);
                b.setHeight(widthPixels /10+40);
                b.setWidth(160);
                ViewGroup.LayoutParams params2 = b.getLayoutParams();
                params2.width = widthPixels / 10+40;
                b.setPadding(3, 0, 3, 0);
                b.setLayoutParams(params2);
            }
        }
    }

    // save OrdersNum
    public void SaveOrdersNum() {
        // Adds one ORDERS row with the current time; getOrderNum counts these rows, so each call
        // moves the next order number up by one.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar c = Calendar.getInstance();
        String date = dateFormat.format(c.getTime());
        mydb.execSQL("insert into ORDERS (DATES) values(?);", new String[]{date});

    }

    // get next OrdersNum
    public int getOrderNum() {
        // The next order number is the row count plus one: 41 rows give 42. Send_kitchen prints it
        // before SaveOrdersNum adds the row, so the printed number is the one that row then
        // completes.
        int ORDERNUM = 0;
        Cursor rs1 = mydb.rawQuery("SELECT COUNT(id) AS id FROM ORDERS", null);
        if (rs1.moveToFirst()) {
            do {
                ORDERNUM = rs1.getInt(rs1.getColumnIndexOrThrow("id"));
            } while (rs1.moveToNext());
        }
        rs1.close();
        ORDERNUM = ORDERNUM + 1;

        return ORDERNUM;

    }

    // save VoidNum
    public void SaveVoidNum() {
        // Adds one VOID row with the current time; Send_kitchen and Send_kitchenB call it after
        // each void slip.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar c = Calendar.getInstance();
        String date = dateFormat.format(c.getTime());
        mydb.execSQL("insert into VOID (DATES) values(?);", new String[]{date});


    }

    // get next VoidNum
    public int getVoidNum() {
        // Row count of VOID plus one, counted the same way as getOrderNum.
        int VOIDNUM = 0;
        Cursor rs1 = mydb.rawQuery("SELECT COUNT(id) AS id FROM VOID", null);
        if (rs1.moveToFirst()) {
            do {
                VOIDNUM = rs1.getInt(rs1.getColumnIndexOrThrow("id"));
            } while (rs1.moveToNext());
        }
        rs1.close();
        VOIDNUM = VOIDNUM + 1;
        return VOIDNUM;

    }


    /**
     * Uses the shared main menu and hides the entries this screen does not offer, the drawer entry
     * among them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        menu.findItem(R.id.waiter).setVisible(false);
        menu.findItem(R.id.debtcustom).setVisible(false);
        menu.findItem(R.id.action_drawer).setVisible(false);
        menu.findItem(R.id.printticket).setVisible(false);
        menu.findItem(R.id.split).setVisible(false);
        menu.findItem(R.id.catm).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_tables deletes the ticket without confirmation: its rows in DELEVRY, QUICKTABLE,
        // TAKEAWAY and KITCHEN and the old receipt and payment rows for the title and Rdate, then
        // opens the sales screen with the user.
        if (id == R.id.action_tables) {
            //delete Table from delivery, takeaway, quicktable, kitchen and old receipts
            getTitle().toString().replace(getResources().getString(R.string.barn), "");
            getTitle().toString().replace(getResources().getString(R.string.takeaway), "");
            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{getTitle().toString()});
            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{getTitle().toString()});
            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{getTitle().toString()});
            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString()});
            mydb.execSQL("DELETE FROM RECIEPT_OLD WHERE IDTICKET=? AND DATENOW =? ", new Object[]{getTitle().toString(), String.valueOf(Rdate)});
            mydb.execSQL("DELETE FROM PAIEMENT_OLD WHERE IDTICKET=? AND DATENOW =? ", new Object[]{getTitle().toString(), String.valueOf(Rdate)});
            //intent
            Intent in = new Intent(getApplicationContext(), salesScreen());
            in.putExtra("user", User);
            startActivity(in);

        }


        // Users without the OpenDrawer right get the foradmin alert instead of the drawer.
        if (id == R.id.action_drawer) {
            // open cash drawer
if (!OpenDrawer) {
    alertbox(getResources().getString(R.string.foradmin), User, Edit_Ticket.this);

} else {
//                USB drawer
if (Drawerport == 99919) {
// Port 99919 sends the drawer command through usba.
usba.OpenDrawer(Edit_Ticket.this, "", "", "", "");

}
//                Bluetooth or Ethernet drawer
else {
// An address with ':' goes over Bluetooth once the permission (API 31 and above) is granted and
// the adapter is on; when the adapter is off, the system prompt to enable it appears instead.
if (hexChecker(':', Drawerip)) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        if (ContextCompat.checkSelfPermission(Edit_Ticket.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Edit_Ticket.this);
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                OpenDrawerBluethooth();
            }
        }
    } else {
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            OpenDrawerBluethooth();
        }
    }
} else {
    // Any other address uses the network path.
    OpenDrawer();
}
}

}

}
// Unhandled items go to the default handling.
return super.onOptionsItemSelected(item);
}

/**
 * Reads SETTINGS row 1: PAYS becomes Symbol, KITCHENIP the number pattern money, plus the kitchen
 * and bar ports and the bar address. The field defaults stay when the row is missing.
 */
public void Settings() {
Cursor rs = mydb.rawQuery(
"SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (rs.moveToFirst()) {
@SuppressLint("Range") String symbol_country = "";
        do {
        symbol_country = rs.getString(rs.getColumnIndexOrThrow("PAYS"));
        Symbol = symbol_country;

        kitchenport = rs.getInt((rs.getColumnIndexOrThrow("KITCHENPORT")));
        money = rs.getString(rs.getColumnIndexOrThrow("KITCHENIP"));
        barport = rs.getInt((rs.getColumnIndexOrThrow("BARPORT")));
        barip = rs.getString(rs.getColumnIndexOrThrow("BARIP"));

        } while (rs.moveToNext());
        }
        rs.close();
        }

/** SYMBOL CURRENCY AND POSITION LEFT/RIGHT function ***/

public void getCurrency() {
        // Finds the CURRENCY row of Symbol and shows its symbol on the left or right currency
        // views, hiding the other side. With "$" on the left, price labels read "$ 12.00" and
        // SIGNSR stays empty; on the right SIGNS is empty and they read "12.00 $".
        Cursor rsa1 = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
        if (rsa1.moveToFirst()) {
@SuppressLint("Range") String sgins = "";
@SuppressLint("Range") String signsr = "";

        do {
        sgins = rsa1.getString(rsa1.getColumnIndexOrThrow("SYMBOL"));
        SIGNS = sgins;
        SIGNSR = "";

        if (GetCUrrencyPosition().equalsIgnoreCase("left")) {
        currency1.setText(SIGNS);
        currency2.setText(SIGNS);
        currency3.setText(SIGNS);
        currencyr1.setText(null);
        currencyr2.setText(null);
        currencyr3.setText(null);
        currencyr1.setVisibility(View.GONE);
        currencyr2.setVisibility(View.GONE);
        currencyr3.setVisibility(View.GONE);

        } else {
        signsr = rsa1.getString(rsa1.getColumnIndexOrThrow("SYMBOL"));
        SIGNSR = signsr;
        SIGNS = "";
        currency1.setText(null);
        currency2.setText(null);
        currency3.setText(null);
        currencyr1.setText(SIGNSR);
        currencyr2.setText(SIGNSR);
        currencyr3.setText(SIGNSR);
        currency1.setVisibility(View.GONE);
        currency2.setVisibility(View.GONE);
        currency3.setVisibility(View.GONE);
        }

        } while (rsa1.moveToNext());
        }
        rsa1.close();
        }

    //get Order
    public boolean getOrder(String name, String printer) {
        // True when the product's KITCHEN printer name equals printer, ignoring case. If several
        // products share the name the last row read decides; an unknown product gives false.
        Cursor cursor = mydb.rawQuery("SELECT KITCHEN FROM PRODUCTS WHERE NAME=? ", new String[]{String.valueOf(name)});
        String printer1 = "";
        boolean validate = false;
        if (cursor.moveToFirst()) {
            do {
                printer1 = cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN"));
                if (printer1.equalsIgnoreCase(printer)) {
                    validate = true;
                } else {
                    validate = false;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return validate;
    }

    //get checkprinter from all orders
    public boolean getOrder2() {
        // Returns false when any line is unsent (R.string.no) or void and its product is routed to
        // a printer, meaning its KITCHEN value is none of the four "select a printer" labels
        // listed; true otherwise, including for an empty ticket.
        NewItemsAdapterET adapter = new NewItemsAdapterET(Edit_Ticket.this, mobiles);
        boolean validate2 = true;

        for (int i = 0; i < adapter.getCount(); i++) {
            element = (Mobile) adapter.getItem(i);

            Cursor cursor = mydb.rawQuery("SELECT KITCHEN FROM PRODUCTS WHERE NAME=? ", new String[]{String.valueOf(element.getName())});
            if (cursor.moveToFirst()) {
                do {
                    if (!cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN")).equalsIgnoreCase("S\ufffdlectionnez une imprimante")
                                && !cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN")).equalsIgnoreCase("Select a printer")
                                && !cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN")).equalsIgnoreCase("Seleccione una impresora")
                                && !cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN")).equalsIgnoreCase("Selecione uma impressora")) {
                            if (element.getStatus().equalsIgnoreCase(getResources().getString(R.string.no)) || element.getStatus().equalsIgnoreCase(getResources().getString(R.string.voids))) {
                                validate2 = false;

                        }

                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

        }

        return validate2;
    }


    /**
     * Sends the ticket's unsent and voided lines to the kitchen printers. The query finds one
     * PRINTERS row per printer named in the KITCHEN column of a product on this ticket. A printer
     * address containing ':' is handed to Send_kitchenB; for any other printer up to two slips are
     * built, one of void lines and one of unsent lines routed to it, and sent over USB or a
     * network socket. Finally the ticket is written back with sent lines marked and the order
     * counter advances.
     */
    public void Send_kitchen() {

        NewItemsAdapterET adapters = new NewItemsAdapterET(Edit_Ticket.this,
                mobiles);

        // One timestamp serves the slips and every line written back.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // Nested lookup: the names on this ticket, their products' KITCHEN printer names, then the
        // PRINTERS rows with those names, grouped so each printer appears once.
        Cursor c2 = mydb.rawQuery("SELECT PRINTERS.id, PRINTERS.NAME,PRINTERS.IP,PRINTERS.PORTS" +
                " FROM PRINTERS WHERE PRINTERS.NAME IN " +
                "(SELECT PRODUCTS.KITCHEN FROM PRODUCTS WHERE PRODUCTS.NAME IN " +
                "(SELECT KITCHEN.NAME FROM KITCHEN WHERE TABLES=? GROUP BY KITCHEN.NAME ) group by PRODUCTS.KITCHEN ) " +
                " GROUP BY PRINTERS.NAME ", new String[]{getTitle().toString()});

        // printer and voids become 1 once any order or void line is gathered and stay set across
        // printers; the final message depends on them.
        int printer = 0, voids = 0;
        String nam = "";


        if (c2.moveToFirst()) {
            do {


                // An address with ':' is treated as a Bluetooth printer.
                if (hexChecker(':', c2.getString(c2.getColumnIndexOrThrow("IP")))) {

                    barip2 = c2.getString(c2.getColumnIndexOrThrow("IP"));

                    printerName = c2.getString(c2.getColumnIndexOrThrow("NAME"));

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) !=
                                PackageManager.PERMISSION_GRANTED) {

                            // When permission is not granted by user, show them message why this permission is needed.
                            if (OneTime == 0) {
                                alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Edit_Ticket.this);
                            }
                            OneTime = 1;

                        } else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                // Send_kitchenB prints for printerName right away, inside this
                                // loop.
                                Send_kitchenB();
                            }
                        }
                    } else {

                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        } else {
                            Send_kitchenB();
                        }

                    }

                } else {

                    // The void text, the current line and the order text start empty for each
                    // network or USB printer.
                    String gravity = "";
                    String nam2 = "";
                    String valueEntered2 = "";

                    for (int i = 0; i < adapters.getCount(); ++i) {

                        element = (Mobile) adapters.getItem(i);

                        // Unsent lines of products routed to this printer go on the order slip.
                        if (element.getStatus().equalsIgnoreCase(getResources().getString(R.string.no))) {
                            if (getOrder(element.getName(), c2.getString(c2.getColumnIndexOrThrow("NAME")))) {

                                // Printer id 1 uses the preference key "cutter", the others their
                                // own name; with no stored value the R.string.autcut mode applies.
                                switch (c2.getString(c2.getColumnIndexOrThrow("id"))) {
                                    case "1":
                                        if ((cutter = prefs.getString("cutter", null)) == null) {
                                            cutter = getResources().getString(R.string.autcut);
                                        }
                                        break;
                                    default:
                                        if ((cutter = prefs.getString(c2.getString(c2.getColumnIndexOrThrow("NAME")), null)) == null) {
                                            cutter = getResources().getString(R.string.autcut);
                                        }
                                        break;
                                }

                                // Each order line is a new line, "x", the quantity and the name;
                                // the quantity is a double, so 2 prints as 2.0. NFD decomposition
                                // and removal of non-ASCII characters strip accents, so "Crème"
                                // prints as "Creme".
                                nam2 = "\nx " + String.valueOf(element.getQty()) + " " + Normalizer.normalize(element.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

                                if (element.getNote().length() != 0) {

                                    // A note follows on its own line with '#' printed as '+', then
                                    // a dashed separator.
                                    nam2 = nam2 + "\n" + Normalizer.normalize(element.getNote().replace("#", "+"), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                            "\n" + "------------";

                                }

                                printer = 1;

                                valueEntered2 = valueEntered2 + nam2;

                            }
                        }


                        // Void lines of products routed to this printer go on the void slip, each
                        // marked with the R.string.voids text in brackets.
                        if (element.getStatus().equalsIgnoreCase(getResources().getString(R.string.voids))) {
                            if (getOrder(element.getName(), c2.getString(c2.getColumnIndexOrThrow("NAME")))) {

                                switch (c2.getString(c2.getColumnIndexOrThrow("id"))) {
                                    case "1":
                                        if ((cutter = prefs.getString("cutter", null)) == null) {
                                            cutter = getResources().getString(R.string.autcut);
                                        }
                                        break;
                                    default:
                                        if ((cutter = prefs.getString(c2.getString(c2.getColumnIndexOrThrow("NAME")), null)) == null) {
                                            cutter = getResources().getString(R.string.autcut);
                                        }
                                        break;
                                }

                                nam = "\n" + "(" + getResources().getString(R.string.voids) + ") x " + String.valueOf(element.getQty()) + " " + Normalizer.normalize(element.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                                voids = 1;

                                if (element.getNote().length() != 0) {

                                    nam = nam + "\n" + Normalizer.normalize(element.getNote().replace("#", "+"), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                            "\n" + "------------";

                                }

                                gravity = gravity + nam;

                            }
                        }

                    }

                    // gravity starts as the "" literal and becomes a new string once a void line
                    // is appended, so this reference test is true only after an append for this
                    // printer.
                    if (voids == 1 && gravity != "") {

                        Printer_Name = c2.getString(c2.getColumnIndexOrThrow("NAME"));
                        String printername = Normalizer.normalize(c2.getString(c2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        // Header: blank lines, a dashed rule, the next order number, the table and
                        // the date.
                        String gravity2 = "\n\n" + "\n" + "\n" + "- - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.orderno) + getOrderNum() + "\n"
                                + getResources().getString(R.string.tables) + " " + getTitle().toString() + "  " + "\n"
                                + getResources().getString(R.string.dates) + " " + currentDateandTime + "  " + "\n"
                                + "\n" + "- - - - - - - - - - - - - - - - -\n";
                        String gravity3 = gravity + "\n" + "\n" + "\n";


                        // Port 99919 sends through the USB adapter, which is opened, used and
                        // closed for this slip.
                        if (c2.getInt(c2.getColumnIndexOrThrow("PORTS")) == 99919) {
                            try {
                                usba = new USBAdapter();
                                usba.createConn(Edit_Ticket.this);
                                usba.printMessage_Kitchen(Edit_Ticket.this, gravity2, printername, gravity3, "", "", ActiveStar("2", Printer_Name));
                                usba.closeConnection(Edit_Ticket.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            // Network printers: the text is turned into bytes on this thread, and
                            // the socket work runs on a new thread, since Android does not allow
                            // network I/O on the main thread.
                            byte[] onbyte0 = printername.getBytes();
                            byte[] onbyte00 = gravity2.getBytes();
                            byte[] onbyte000 = gravity3.getBytes();
                            final int portNo = c2.getInt(c2.getColumnIndexOrThrow("PORTS"));
                            final String IPaddr = c2.getString(c2.getColumnIndexOrThrow("IP"));

                            Thread thread = new Thread() {
                                public void run() {
                                    try {
                                        Socket socket = new Socket(IPaddr, portNo);

                                        PrintWriter writer = new PrintWriter(socket.getOutputStream());
                                        DataOutputStream printout;
                                        printout = new DataOutputStream(socket.getOutputStream());
                                        byte[] value1 = new byte[]{27, 33, 0};
                                        byte[] value2 = new byte[]{27, 33, 0};
                                        value2[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        // ESC ! print mode; each line replaces the previous one, so only the last takes effect
                                        byte[] value = new byte[]{27, 33, 0};
                                        value[2] = (byte) (value1[2] | 8);
                                        value[2] = (byte) (value1[2] | 0x10);
                                        value[2] = (byte) (value1[2] | 0x16);

                                        // Write order: mode bytes, printer name, mode bytes,
                                        // header, mode bytes, body, mode bytes, then a cut unless
                                        // the cut mode is manual; ActiveStar picks which of the
                                        // two cut sequences is sent.
                                        printout.write("".getBytes());
                                        printout.write(value);
                                        printout.write(onbyte0);
                                        printout.write(value2);
                                        printout.write(onbyte00);
                                        printout.write(value);
                                        printout.write(onbyte000);
                                        printout.write(value2);

                                        if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

                                            if (ActiveStar("2", Printer_Name).equalsIgnoreCase("Yes")) {
                                                printout.write(27);
                                                printout.write(100);
                                                printout.write(2);
                                            } else {
                                                printout.write(0x1D);
                                                printout.write(0x56);
                                                printout.write(0x41);
                                                printout.write(0X10);
                                            }

                                        }

                                        printout.close();
                                        socket.close();

                                    } catch (UnknownHostException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Log.i("IO Exception Error: ", String.valueOf(e));
                                    }
                                }
                            };
                            thread.start();
                        }
                        // The void counter advances once per void slip.
                        SaveVoidNum();
                    }
                    // valueEntered2 starts as the "" literal, so the reference test is true only
                    // when an order line was appended for this printer.
                    if (printer == 1 && valueEntered2 != "") {

                        // Rights are refreshed before the order slip.
                        roles();

                        Printer_Name = c2.getString(c2.getColumnIndexOrThrow("NAME"));
                        String printername = Normalizer.normalize(c2.getString(c2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        String gravity2 = "\n- - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.orderno) + getOrderNum() + "\n"
                                + getResources().getString(R.string.tables) + " " + getTitle().toString() + "  " + "\n"
                                + getResources().getString(R.string.dates) + " " + currentDateandTime + "  " + "\n"
                                + "- - - - - - - - - - - - - - - - -\n";
                        // Four blank lines follow the body.
                        String gravity3 = valueEntered2 + "\n" + "\n" + "\n" + "\n";

                        if (c2.getInt(c2.getColumnIndexOrThrow("PORTS")) == 99919) {
                            try {
                                usba = new USBAdapter();
                                usba.createConn(Edit_Ticket.this);
                                usba.printMessage_Kitchen(Edit_Ticket.this, gravity2, printername, gravity3, "", "", ActiveStar("2", Printer_Name));
                                usba.closeConnection(Edit_Ticket.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            byte[] onbyte0 = printername.getBytes();
                            byte[] onbyte00 = gravity2.getBytes();
                            byte[] onbyte000 = gravity3.getBytes();
                            final int portNo = c2.getInt(c2.getColumnIndexOrThrow("PORTS"));
                            final String IPaddr = c2.getString(c2.getColumnIndexOrThrow("IP"));

                            Thread thread = new Thread() {
                                public void run() {
                                    try {
                                        Socket socket = new Socket(IPaddr, portNo);

                                        PrintWriter writer = new PrintWriter(socket.getOutputStream());
                                        DataOutputStream printout;
                                        printout = new DataOutputStream(socket.getOutputStream());
                                        byte[] value1 = new byte[]{27, 33, 0};
                                        byte[] value2 = new byte[]{27, 33, 0};
                                        value2[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        // ESC ! print mode; each line replaces the previous one, so only the last takes effect
                                        byte[] value = new byte[]{27, 33, 0};
                                        value[2] = (byte) (value1[2] | 8);
                                        value[2] = (byte) (value1[2] | 0x10);
                                        value[2] = (byte) (value1[2] | 0x16);

                                        printout.write("".getBytes());
                                        printout.write(value);
                                        printout.write(onbyte0);
                                        printout.write(value2);
                                        printout.write(onbyte00);
                                        printout.write(value);
                                        printout.write(onbyte000);
                                        printout.write(value2);

                                        if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

                                            if (ActiveStar("2", Printer_Name).equalsIgnoreCase("Yes")) {
                                                printout.write(27);
                                                printout.write(100);
                                                printout.write(2);
                                            } else {
                                                printout.write(0x1D);
                                                printout.write(0x56);
                                                printout.write(0x41);
                                                printout.write(0X10);
                                            }

                                        }

                                        printout.close();
                                        socket.close();

                                    } catch (UnknownHostException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Log.i("IO Exception Error: ", String.valueOf(e));
                                    }
                                }
                            };
                            thread.start();
                        }
                    }


                }

            }
            while (c2.moveToNext());

        } else {

            printer = 0;


        }


        // The no-printer message replaces the write-back only when nothing was printed here,
        // Send_kitchenB gathered an order line, and printerBar2 is false. Otherwise the table's
        // rows are deleted and every non-void line is inserted again with the send time and COOKED
        // "1", so void lines leave the ticket at this point.
        if (printer != 1 && voids != 1 && (printer2) && !printerBar2) {
            Toast.makeText(this, getResources().getString(R.string.noprinter), Toast.LENGTH_LONG).show();
        } else {
            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString().replace(",", ".")});

            for (int i = 0; i < adapters.getCount(); ++i) {

                element = (Mobile) adapters.getItem(i);


                if (!element.getStatus().equalsIgnoreCase(getResources().getString(R.string.voids))) {

                    // Lines with an empty status, such as the extra and discount lines, keep it;
                    // every other kept line gets R.string.yes, which the list click handler treats
                    // as sent.
                    if (element.getStatus().equalsIgnoreCase("")) {

                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED) " +
                                "values(?,?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."),
                                element.getName(),
                                formatter.format(element.getPrice()),
                                String.valueOf(element.getQty()),
                                currentDateandTime,
                                element.getNote(),
                                "",
                                "1"
                        });


                    } else {

                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED) " +
                                "values(?,?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."),
                                element.getName(),
                                formatter.format(element.getPrice()),
                                String.valueOf(element.getQty()),
                                currentDateandTime,
                                element.getNote(),
                                getResources().getString(R.string.yes),
                                "1"
                        });


                    }
                }

            }
            // The order counter advances after the slips used getOrderNum, and refreshticket shows
            // the stored result.
            SaveOrdersNum();
            refreshticket(getTitle().toString());
        }
        c2.close();
    }

    /**
     * Reads the current user's rights from USERS, skipping the row with ID '1'. DISCOUNT 1 shows
     * the discount button; CLEAR 1 shows the clear button and sets OpenDrawer. The CLEAR test runs
     * last, so OpenDrawer ends true exactly when CLEAR is 1. A user with no such row, the ID '1'
     * user included, gets every right.
     */
    public void roles() {
        Cursor c1 = mydb.rawQuery("SELECT * FROM USERS WHERE USER =? AND ID!='1'", new String[]{String.valueOf(User)});

        if (c1.moveToFirst()) {
            do {
                clears = c1.getInt(c1.getColumnIndexOrThrow("CLEAR"));
                disc = c1.getInt(c1.getColumnIndexOrThrow("DISCOUNT"));
                c1.getInt(c1.getColumnIndexOrThrow("id"));
            }
            while (c1.moveToNext());
            c1.close();

            if (disc == 1) {
                OpenDrawer = false;
                discounts.setVisibility(View.VISIBLE);
            } else {
                OpenDrawer = false;
                discounts.setVisibility(View.GONE);
            }

            if (clears == 1) {
                OpenDrawer = true;
                clear.setVisibility(View.VISIBLE);
            } else {
                OpenDrawer = false;
                clear.setVisibility(View.GONE);
            }


        } else {

            OpenDrawer = true;
            clear.setVisibility(View.VISIBLE);
            discounts.setVisibility(View.VISIBLE);

        }


        c1.close();
    }

    /**
     * Replaces User with the first non-empty ACTIVEUSER value; without one the "user" extra stays.
     */
    public void ActiveUsers() {
        Cursor c1 = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);

        if (c1.moveToFirst()) {
            do {

                User = c1.getString(c1.getColumnIndexOrThrow("ACTIVEUSER"));

            }
            while (c1.moveToNext());
        }
        c1.close();
    }

    /**
     * Every touch goes to the gesture filter before normal dispatch, so swipes are seen even over
     * buttons and lists; the result is that of the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }


    /**
     * Moves the category selection to the next or previous visible top-level category by id and
     * shows its subcategories or products.
     */
    @Override
    public void onSwipe(int direction) {

        switch (direction) {

            // Move to the next top-level category
            case 3:
                // The bar scrolls 150 px right after a 100 ms delay, whether or not a next
                // category exists.
                hsv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hsv.smoothScrollBy(150, 0);
                    }
                }, 100L);

                // Next category: the smallest visible top-level id above starts. If there is none,
                // the selection, FloorID and grid stay as they are.
                Cursor c3 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE VISIBLES='1' AND " +
                        "(SUBCAT='null' OR " +
                        "SUBCAT='' OR " +
                        "SUBCAT IS NULL) AND id>'" + starts + "' ORDER BY id ASC  LIMIT 1 ", null);

                if (c3 != null) {
                    if (c3.moveToFirst()) {
                        do {

                            for (Button btn : buttons) {
                                if (btn.getId() == c3.getInt(c3.getColumnIndexOrThrow("id"))) {
                                    btn.setBackgroundColor(Color.parseColor("#44a7d4"));
                                    btn.setTextColor(Color.WHITE);
                                }
                            }


                            // FloorID and starts follow the new category, so the search fallback
                            // and the next swipe start from it.
                            FloorID = c3.getInt(c3.getColumnIndexOrThrow("id"));
                            starts = c3.getInt(c3.getColumnIndexOrThrow("id"));


                            Cursor c4 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='" + FloorID + "' ", null);

                            if (c4.moveToFirst()) {
                                do {
                                    SelectSubCat(FloorID);
                                } while (c4.moveToNext());
                            } else {

                                product_selected(FloorID);
                            }
                        } while (c3.moveToNext());
                    }
                    c3.close();
                }


                // Every other top-level button gets its own colour back, with text colour chosen
                // by darkness as in the category bar.
                Cursor c4 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE VISIBLES='1' AND " +
                        "(SUBCAT='null' OR " +
                        "SUBCAT='' OR " +
                        "SUBCAT IS NULL) ", null);

                if (c4 != null) {
                    if (c4.moveToFirst()) {
                        do {
                            for (Button btn : buttons) {
                                if (btn.getId() == c4.getInt(c4.getColumnIndexOrThrow("id"))) {

                                    if (!(FloorID == (c4.getInt(c4.getColumnIndexOrThrow("id"))))) {

                                        btn.setBackgroundColor(c4.getInt(c4.getColumnIndexOrThrow("COLORS")));

                                        // Dark text on light backgrounds, white text on dark ones
                                        double red = Color.red(c4.getInt(c4.getColumnIndexOrThrow("COLORS")));
                                        double green = Color.green(c4.getInt(c4.getColumnIndexOrThrow("COLORS")));
                                        double blue = Color.blue(c4.getInt(c4.getColumnIndexOrThrow("COLORS")));
                                        if (1 - (red * 0.299 + green * 0.587 + blue * 0.114) / 255 < 0.5) {
                                            btn.setTextColor(Color.BLACK);
                                        } else {
                                            btn.setTextColor(Color.WHITE);
                                        }

                                    }
                                }

                            }

                        } while (c4.moveToNext());
                    }
                    c4.close();
                }
                break;

            // Move to the previous top-level category
            case 4:
                // The bar scrolls 150 px left after a 100 ms delay.
                hsv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hsv.smoothScrollBy(-150, 0);
                    }
                }, 100L);
                // Previous category: the largest visible top-level id below starts.
                Cursor c1 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE VISIBLES='1' AND " +
                        "(SUBCAT='null' OR " +
                        "SUBCAT='' OR " +
                        "SUBCAT IS NULL) AND id<'" + starts + "' ORDER BY id DESC  LIMIT 1 ", null);

                if (c1 != null) {
                    if (c1.moveToFirst()) {
                        do {

                            FloorID = c1.getInt(c1.getColumnIndexOrThrow("id"));
                            starts = c1.getInt(c1.getColumnIndexOrThrow("id"));

                            Cursor c2 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='" + FloorID + "' ", null);


                            if (c2.moveToFirst()) {
                                do {
                                    SelectSubCat(FloorID);


                                } while (c2.moveToNext());
                            } else {
                                product_selected(FloorID);
                            }
                            for (Button btn : buttons) {
                                if (btn.getId() == c1.getInt(c1.getColumnIndexOrThrow("id"))) {
                                    btn.setBackgroundColor(Color.parseColor("#44a7d4"));
                                    btn.setTextColor(Color.WHITE);
                                }
                            }
                        } while (c1.moveToNext());
                    }
                    c1.close();
                }

                // The other buttons get their colour back; their text colour is not changed on
                // this side.
                Cursor c5 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE VISIBLES='1' AND " +
                        "(SUBCAT='null' OR " +
                        "SUBCAT='' OR " +
                        "SUBCAT IS NULL) ", null);

                if (c5 != null) {
                    if (c5.moveToFirst()) {
                        do {
                            for (Button btn : buttons) {
                                if (btn.getId() == c5.getInt(c5.getColumnIndexOrThrow("id"))) {

                                    if (!(FloorID == (c5.getInt(c5.getColumnIndexOrThrow("id"))))) {

                                        btn.setBackgroundColor(c5.getInt(c5.getColumnIndexOrThrow("COLORS")));
                                    }
                                }

                            }

                        } while (c5.moveToNext());
                    }
                    c5.close();
                }
                break;

        }
    }
    /**
     * True only when the path is not null, the storage or media permission is granted, and
     * something exists at the path. A false result makes product tiles fall back to their colour.
     */
    public boolean dir_exists(String dir_path)
    {
        boolean ret = false;
        if (null!=dir_path&&checkWriteExternalPermission()) {
            File dir = new File(dir_path);
            ret = dir.exists();
        }
        return ret;
    }
    /**
     * Returns whether string contains the character m. An empty string gives false, and a null one
     * raises a NullPointerException inside, which is caught, so it also gives false. The class
     * uses it with ':' to tell Bluetooth addresses apart and with '#' to find extra-price items in
     * notes.
     */
    public boolean hexChecker(char m, String string) {

        Boolean checked = false;
        Boolean lastChecked = false;
        try {
            if (string.length() != 0) {
                checked = (string.indexOf(m) > -1) ? true : false;
                if (checked == true) {
                    lastChecked = true;
                }

            }
        } catch (NullPointerException e) {

        }
        return lastChecked;
    }
    /**
     * Prints the unsent and void lines routed to the Bluetooth printer printerName over an RFCOMM
     * socket to barip2. The socket is opened with the serial port UUID; if connect fails, a second
     * socket on channel 1 is made through reflection on BluetoothDevice's createRfcommSocket(int).
     * On API 31 and above without BLUETOOTH_CONNECT nothing is opened. The void slip is written on
     * a separate thread and the order slip on this one; the method waits for the thread, then
     * closes the socket.
     */
    public void Send_kitchenB() {
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip2);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);}catch (IOException e1) {}
                try{mBluetoothSocket.connect();}catch(Exception e){try{mBluetoothSocket=(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});mBluetoothSocket.connect();}catch(Exception e3){}}}}else{
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip2);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);}catch (IOException e1) {}
            try{mBluetoothSocket.connect();}catch(Exception e){try{mBluetoothSocket=(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});mBluetoothSocket.connect();}catch(Exception e3){}}}
        String distext = "";
        NewItemsAdapterET adapter = new NewItemsAdapterET(Edit_Ticket.this, mobiles);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        final String datetime = dateFormat.format(calendar.getTime());
        // PRINTERS rows with that name and ':' in the address, grouped to one row.
        Cursor cur = mydb.rawQuery("SELECT * FROM PRINTERS WHERE NAME=?" + " AND IP LIKE " + "'%:%'" + " " + " GROUP BY NAME" + "",
                new String[]{String.valueOf(printerName)});
        Thread t = null;
        if (cur.moveToFirst()) {
            // check and check2 record whether any void or order line was gathered; they are set
            // inside the loop and not reset per row.
            boolean check = false;
            boolean check2 = false;
            do {
                Calendar cal = Calendar.getInstance();
                int sec = cal.get(Calendar.SECOND);
                int min = cal.get(Calendar.MINUTE);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                String printText = "";
                String printText2 = "";
                for (int a = 0; a < adapter.getCount(); a++) {
                    element = (Mobile) adapter.getItem(a);
                    if (element.getStatus().equalsIgnoreCase(getResources().getString(R.string.no))) {
                        if (getOrder(element.getName(), cur.getString(cur.getColumnIndexOrThrow("NAME")))) {

                            if (cur.getString(cur.getColumnIndexOrThrow("id")).equalsIgnoreCase("1")) {
                                cutter = prefs.getString("cutter", null);
                                if (cutter == null) {
                                    cutter = getResources().getString(R.string.autcut);
                                }

                            } else {

                                cutter = prefs.getString(cur.getString(cur.getColumnIndexOrThrow("NAME")), null);
                                if (cutter == null) {
                                    cutter = getResources().getString(R.string.autcut);
                                }
                            }
                            // Marks that an order line went to a Bluetooth printer; Send_kitchen
                            // reads it for its final message.
                            printer2 = true;

                            printText2 = printText2 + "" + "";
                            printText2 = printText2 + "" + "";
                            // Order lines read quantity and name without a leading x, with accents
                            // stripped as in Send_kitchen.
                            printText2 = printText2 + "" + String.valueOf(element.getQty()) + " " + java.text.Normalizer.normalize(element.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "";
                            // Notes holding extra-price items have each '#' printed as '+'.
                            if (hexChecker('#', element.getNote())) {
                                distext = element.getNote().replace("#", "+");
                                if (distext.length() != 0) {
                                    printText2 = printText2 + "\n" + java.text.Normalizer.normalize(distext, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "" + "";
                                }

                            } else {
                                distext = element.getNote();
                                if (distext.length() != 0) {
                                    printText2 = printText2 + "\n" + java.text.Normalizer.normalize(distext, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "" + "";
                                }

                            }

                            check2 = true;

                        }
                    }
                    if (element.getStatus().equalsIgnoreCase(getResources().getString(R.string.voids))) {
                        if (getOrder(element.getName(), cur.getString(cur.getColumnIndexOrThrow("NAME")))) {

                            if (cur.getString(cur.getColumnIndexOrThrow("id")).equalsIgnoreCase("1")) {
                                cutter = prefs.getString("cutter", null);
                                if (cutter == null) {
                                    cutter = getResources().getString(R.string.autcut);
                                }

                            } else {

                                cutter = prefs.getString(cur.getString(cur.getColumnIndexOrThrow("NAME")), null);
                                if (cutter == null) {
                                    cutter = getResources().getString(R.string.autcut);
                                }
                            }
                            // Marks that a void line was gathered.
                            printerBar2 = true;
                            printText = printText + "\n" + "(" + getResources().getString(R.string.voids) + "" + String.valueOf(element.getQty()) + " " + java.text.Normalizer.normalize(element.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "";
                            if (hexChecker('#', element.getNote())) {
                                distext = element.getNote().replace("#", "+");
                                if (distext.length() != 0) {
                                    printText = printText + "\n" + java.text.Normalizer.normalize(distext, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "" + "";
                                }

                            } else {
                                distext = element.getNote();
                                if (distext.length() != 0) {
                                    printText = printText + "\n" + java.text.Normalizer.normalize(distext, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "" + "";
                                }

                            }
                            check = true;

                        }
                    }


                }


                if (check == true) {
                    // printText starts as the "" literal, so this reference test is true only
                    // after a void line was appended.
                    if (printText != "") {
                        String tE = printText;
                        String header = "";
                        Printer_Name = cur.getString(cur.getColumnIndexOrThrow("NAME"));

                        // Header: two blank lines and the printer name.
                        header = header + "\n\n" + java.text.Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        String info = "";

                        // Info block: the next order number, the table and the date.
                        info = info + "" + getResources().getString(R.string.orderno) + getOrderNum() + "\n" + getResources().getString(R.string.tables) + " " + getTitle().toString() + "  " + "\n" + getResources().getString(R.string.dates) + " " + datetime + "" + "";
                        tE = tE + "\n\n\n\n";

                        byte[] headerfont = header.getBytes();
                        byte[] infofont = info.getBytes();
                        byte[] text = tE.getBytes();


                        // The void slip is built and written on its own thread; t is kept so the
                        // method can wait for it before closing the socket.
                        t = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // The whole slip is gathered in memory and written to the
                                    // socket in one call.
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    final byte[] base = {27, 33, 0};
                                    final byte[] cmd1 = {27, 33, 0};
                                    final byte[] cmd2 = {27, 33, 0};
                                    cmd2[2] = (byte) (base[2] | 0x8);
                                    cmd2[2] = (byte) (base[2] | 0x10);
                                    cmd2[2] = (byte) (base[2] | 0x16);
                                    output.write("".getBytes());
                                    output.write(cmd2);
                                    output.write(headerfont);
                                    output.write(cmd1);
                                    output.write(infofont);
                                    output.write(cmd2);
                                    output.write(text);
                                    output.write(cmd1);

                                    if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                                        if (ActiveStar("2", Printer_Name).equalsIgnoreCase("Yes")) {
                                            output.write(27);
                                            output.write('d');
                                            output.write(0x02);

                                        } else {

                                            output.write(29);
                                            output.write('V');
                                            output.write(65);
                                            output.write(0x10);

                                        }
                                    }

                                    // Writes through the shared socket; any exception here,
                                    // including one from a socket that never connected, is caught
                                    // without a message.
                                    DataOutputStream dOut = new DataOutputStream(mBluetoothSocket.getOutputStream());
                                    dOut.write(output.toByteArray());
                                    dOut.flush();

                                    try {
                                        // A 100 ms pause follows the flush before the stream is
                                        // closed.
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    dOut.close();


                                } catch (Exception e) {
                                }
                            }
                        };
                        t.start();
                        // The void counter advances once per void slip.
                        SaveVoidNum();
                    }
                }
                // The order slip is written here on the calling thread, in the same layout as the
                // void slip.
                if (check2 == true) {
                    if (printText2 != "") {
                        roles();
                        String tE = printText2;
                        String header = "";
                        Printer_Name = cur.getString(cur.getColumnIndexOrThrow("NAME"));

                        header = header + "\n\n" + java.text.Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        String info = "";

                        info = info + "" + getResources().getString(R.string.orderno) + getOrderNum() + "\n" + getResources().getString(R.string.tables) + " " + getTitle().toString() + "  " + "\n" + getResources().getString(R.string.dates) + " " + datetime + "" + "";
                        tE = tE + "\n\n\n\n";

                        byte[] headerfont = header.getBytes();
                        byte[] infofont = info.getBytes();
                        byte[] text = tE.getBytes();

                        try {
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            final byte[] base = {27, 33, 0};
                            final byte[] cmd1 = new byte[]{27, 33, 0};
                            final byte[] cmd2 = new byte[]{27, 33, 0};
                            cmd2[2] = (byte) (base[2] | 0x8);
                            cmd2[2] = (byte) (base[2] | 0x10);
                            cmd2[2] = (byte) (base[2] | 0x16);
                            output.write("".getBytes());

                            output.write(cmd2);
                            output.write(headerfont);

                            output.write(cmd1);
                            output.write(infofont);

                            output.write(cmd2);
                            output.write(text);

                            output.write(cmd1);

                            if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                                if (ActiveStar("2", Printer_Name).equalsIgnoreCase("Yes")) {
                                    output.write(27);
                                    output.write('d');
                                    output.write(0x02);

                                } else {

                                    output.write(29);
                                    output.write('V');
                                    output.write(65);
                                    output.write(0x10);

                                }
                            }

                            DataOutputStream dOut = new DataOutputStream(mBluetoothSocket.getOutputStream());
                            dOut.write(output.toByteArray());
                            dOut.flush();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            dOut.close();
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("IO Exception Error: ", String.valueOf(e));
                        }

                    }
                }


            } while (cur.moveToNext());

            cur.close();

        }
        // Waits for the void thread so the socket is closed only after it has written.
        try {
            if (t != null) {
                t.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Closes the socket; a failure is only logged.
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }


    }

    /**
     * Extra price of item r within note group Note: the NOTEITEMSPRICE row for that item and the
     * KITCHENOTE id of that group. Returns 0.0 when there is none, which the edit dialog treats as
     * a plain note item.
     */
    public Double Supliment(String r, String Note) {
        double price = 0.00;
        Cursor cursor = mydb.rawQuery("SELECT * FROM NOTEITEMSPRICE WHERE NOTEITEMS=? AND NOTE=" +
                "(SELECT id from KITCHENOTE where NAME=?" +
                " LIMIT 1) LIMIT 1", new String[]{String.valueOf(r), String.valueOf(Note)});
        if (cursor.moveToFirst()) {
            do {
                price = cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));


            } while (cursor.moveToNext());
        }
        cursor.close();
        return price;
    }

    /**
     * Runs on a new thread: opens a socket to barip on barport, writes the empty byte array shown
     * and closes; errors are only printed.
     */
    public void OpenDrawer() {
        new Thread() {
            @Override
            public void run() {
                try {
                    int port = barport;
                    String address = barip;

                    Socket socket = null;

                    socket = new Socket(address, port);
                    PrintWriter dout = null;
                    dout = new PrintWriter(socket.getOutputStream());


                    DataOutputStream dOut = new DataOutputStream(socket.getOutputStream());
                    /* Send data to the server */
                    dOut.write(new byte[]{});
                    dOut.close();

                    socket.close();
                } catch (UnknownHostException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }


            }
        }.start();
    }

    /**
     * Connects to barip as a Bluetooth device in the same way Send_kitchenB connects to its
     * printer, writes the empty buffer shown on a new thread, then closes the socket on the
     * calling thread.
     */
    public void OpenDrawerBluethooth() {
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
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
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }

                }
            }
        }else{
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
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
                mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                mBluetoothSocket.connect();
            } catch (Exception e2) {
            }

        }}
        new Thread() {
            @Override
            public void run() {
                try {

                    OutputStream outputStream = mBluetoothSocket.getOutputStream();
                    byte[] buffer = new byte[]{};
                    outputStream.write(buffer);
                    outputStream.close();
                } catch (UnknownHostException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }


            }
        }.start();
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }
    }

    /**
     * Sum of QTY over the ticket's KITCHEN rows, read as an int for the x count badge; any
     * exception leaves 0.
     */
    public int GetCountItem() {
        Cursor cursor;
        int Coutitems = 0;
        try {
            cursor = mydb.rawQuery("SELECT SUM(QTY) AS QTY FROM KITCHEN WHERE TABLES=? ",
                    new String[]{getTitle().toString().replace(",", ".")});
            if (cursor.moveToFirst()) {
                do {
                    Coutitems = cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {

        }
        return Coutitems;
    }

    /**
     * True when User has no CANVALID row; one or more rows make it false. The while loop only
     * moves the cursor to its end.
     */
    public boolean CanValid() {
        Boolean printers = true;

        Cursor cursor1 = mydb.rawQuery("SELECT * FROM CANVALID WHERE USERNAME =? ", new String[]{String.valueOf(User)});
        if (cursor1.moveToFirst()) {
            while (cursor1.moveToNext()) {
            }
            printers = false;
        } else {
            printers = true;
        }
        cursor1.close();
        return printers;
    }


    /**
     * Loads the address and port of the printer with id 1 as the cash drawer target.
     */
    public void printersDrawer() {
        Cursor cur = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
        if (cur.moveToFirst()) {
            do {
                Drawerip = cur.getString(cur.getColumnIndexOrThrow("IP"));
                Drawerport = cur.getInt(cur.getColumnIndexOrThrow("PORTS"));
            } while (cur.moveToNext());
        }
        cur.close();
    }

    /**
     * API 33 and above check READ_MEDIA_IMAGES, older versions WRITE_EXTERNAL_STORAGE; the result
     * gates dir_exists and so whether product images are loaded.
     */
    private boolean checkWriteExternalPermission() {

        String permission;
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M&&android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.TIRAMISU) {
            permission=Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }else if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.TIRAMISU){
            permission=Manifest.permission.READ_MEDIA_IMAGES;
        }else{
            permission=Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        int res = checkCallingOrSelfPermission(permission);

        return (res == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Shows the package's Error dialog with the title and message, made non-cancelable so the back
     * key does not dismiss it.
     */
    public void alertbox(String title, String mymessage, Activity activity)//Use to show error box
    {
        Error error = new Error(title, mymessage, activity);
        error.show();
        error.setCancelable(false);
    }

    /**
     * Animates the label background from #252525 to #0e83b8 in 60 ms, plays it twice (repeat count
     * 1), and on end sets #0e83b8, so a tapped price label keeps that colour until the grid is
     * rebuilt.
     */
    public void manageBlinkEffect(final TextView txts){
        ObjectAnimator anim = ObjectAnimator.ofInt(txts, "backgroundColor", Color.parseColor("#252525"),Color.parseColor("#0e83b8"),Color.parseColor("#0e83b8"));
        anim.setDuration(60);
        anim.setEvaluator(new ArgbEvaluator());
        anim.setRepeatCount(1);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                txts.setBackgroundColor(Color.parseColor("#0e83b8"));
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }


    /**
     * CURANCYPOS "1" means right, anything else left; with no row the answer is left.
     */
    public String GetCUrrencyPosition()
    {
        String curan = "left";

        Cursor cursor = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
        if (cursor.moveToFirst()) {
            do {
                if(cursor.getString(cursor.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")){
                    curan="right";
                }else{
                    curan="left";
                }

            } while (cursor.moveToNext());
        }

        return curan;
    }

    /**
     * Returns "Yes" when a START row matches and "" otherwise. pos "1" asks whether any row has
     * ACTIVE 'Yes'; any other pos asks for a row whose ACTIVE equals the printer name, which is
     * how the print code picks its cut sequence per printer. Errors while reading the cursor leave
     * "".
     */
    public String ActiveStar(String pos,String printer){
        String check="";
        Cursor cur;
        if(pos.equalsIgnoreCase("1")) {
            cur = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        }else{
            cur = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE=? LIMIT 1 ", new String[]{String.valueOf(printer)});
        }
        try {
            if (cur.moveToFirst()) {
                do {
                    check = "Yes";
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {
        }
        return check;
    }

    /**
     * After the BLUETOOTH_CONNECT prompt from onCreate, a granted permission leads to the
     * enable-Bluetooth prompt when the adapter is off; a refusal changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESULTBLT_PERMISSION) {

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                    }

                }
            }else{
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
                }

            }

        }
    }

    /**
     * Takes one off the line at pos. A discount or extra line deletes every line of that kind; a
     * quantity above 1 drops by one at the same unit price; otherwise the line is removed. The
     * quantity cases write KITCHEN back from mobiles, including ASUIVRE from getStarters, and a
     * negative total then removes every discount.
     */
    public void Moin(int pos) {
        final NewItemsAdapterET arrayadapter = new NewItemsAdapterET(this, mobiles);
        element = (Mobile) arrayadapter.getItem(pos);

        final int index = pos;
        if (element.getName().toString().contains(getResources().getString(R.string.disc))) {
            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND NAME LIKE ? ",
                    new Object[]{getTitle().toString().replace(",","."), getResources().getString(R.string.disc) + "%"});
            refreshticket(getTitle().toString());
        }
        else if (element.getName().toString().contains(getResources().getString(R.string.extra_holy))) {
            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND NAME LIKE ? ",
                    new Object[]{getTitle().toString().replace(",","."), getResources().getString(R.string.extra_holy) + "%"});
            refreshticket(getTitle().toString());
        } else
            if (element.getQty() > 1) {
                // Unit price from the line: 3 at 7.50 gives 2.50, leaving 2 at 5.00 after the
                // decrement.
                double one = element.getPrice() / element.getQty(); //One Price
                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",","."))-(element.getPrice()/(Tva(element.name)+1))));
                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-element.getPrice()));
                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-
                        Double.parseDouble(sub.getText().toString().replace(",","."))));
                element.setQty(element.getQty()-1);
                element.setPrice(Double.parseDouble(formatter.format(one*element.getQty()).toString().replace(",",".")));
                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",","."))+(element.getPrice()/(Tva(element.name)+1))));
                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))+element.getPrice()));
                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-
                        Double.parseDouble(sub.getText().toString().replace(",","."))));

                // A "-0.00" subtotal is shown as 0.00.
                if (sub.getText().equals("-0.00")) {
                    sub.setText("0.00");
                }

                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString().replace(",", ".")});

                for (int i = 0; i < arrayadapter.getCount(); i++) {
                    element = (Mobile) arrayadapter.getItem(i);

                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            Locale.US).format(Calendar.getInstance().getTime());
                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE) values(?,?,?,?,?,?,?,?);",
                            new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()),
                                    String.valueOf(element.getQty()), currentTime,element.getNote(), element.getStatus(),element.getStarters()});

                }
            }
            else
            {
                 sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",","."))-(element.getPrice()/(Tva(element.name)+1))));
                 totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-element.getPrice()));
                 tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-Double.parseDouble(sub.getText().toString().replace(",","."))));
                if (sub.getText().equals("-0.00") || sub.getText().equals("-0")|| sub.getText().equals("-0.0")) {
                    sub.setText(formatter.format(0.00));
                }

                // The row is removed through the adapter; an index out of range is ignored.
                if (pos >= 0 && myListView.getCount() > 0) {
                    try {
                        arrayadapter.removeItem(pos);
                        getOrder2();
                    } catch (IndexOutOfBoundsException ex) {
                        // now you know there is no such element,
                    }
                }

                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString().replace(",", ".")});
                for (int i = 0; i < arrayadapter.getCount(); i++) {
                    element = (Mobile) arrayadapter.getItem(i);

                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                            Locale.US).format(Calendar.getInstance().getTime());
                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE) values(?,?,?,?,?,?,?,?);",
                            new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()),
                                    String.valueOf(element.getQty()), currentTime,element.getNote(), element.getStatus(),element.getStarters()});
                }
                new Runnable() {
                    @Override
                    public void run() {
                        arrayadapter.notifyDataSetChanged();
                        myListView.invalidateViews();
                        myListView.refreshDrawableState();
                    }
                };

                myListView.setAdapter(itemsAdapter(arrayadapter));
                if (myListView.getCount()> 0){
                    myListView.setSelection(index);
                }
                if (myListView.getCount()== 0){
                    sub.setText(formatter.format(0.0));
                    totals.setText(formatter.format(0.0));
                    tax.setText(formatter.format(0.0));
                }
        }
        // A negative total removes every discount line and reloads the ticket from KITCHEN.
        if (Double.parseDouble(totals.getText().toString().replace(",","."))<0) {
            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND NAME LIKE ? ",
                    new Object[]{getTitle().toString().replace(",","."), getResources().getString(R.string.disc) + "%"});
            refreshticket(getTitle().toString());
        }
        new Runnable() {
            @Override
            public void run() {
                arrayadapter.notifyDataSetChanged();
                myListView.invalidateViews();
                myListView.refreshDrawableState();
            }
        };

        myListView.setAdapter(itemsAdapter(arrayadapter));
        if (myListView.getCount()> 0){
            myListView.setSelection(index);
        }
        if (myListView.getCount()== 0){
            noitem.setVisibility(View.VISIBLE);
        } else {
            noitems.setText("x" + GetCountItem());
            noitem.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one to the line at pos at its unit price, 2 at 5.00 becoming 3 at 7.50, adjusts the
     * totals by the difference and writes KITCHEN back from mobiles. Unlike Moin it does not treat
     * discount or extra lines apart.
     */
    public void Plus(int pos) {
        final NewItemsAdapterET arrayadapter = new NewItemsAdapterET(this, mobiles);
        element = (Mobile) arrayadapter.getItem(pos);
        final int index = pos;
        double one = element.getPrice() / element.getQty(); //One Price
        sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",","."))-(element.getPrice()/(Tva(element.name)+1))));
        totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-element.getPrice()));
        tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-
                Double.parseDouble(sub.getText().toString().replace(",","."))));
        element.setQty(element.getQty()+1);
        element.setPrice(Double.parseDouble(formatter.format(one*element.getQty()).toString().replace(",",".")));
        sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",","."))+(element.getPrice()/(Tva(element.name)+1))));
        totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))+element.getPrice()));
        tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",","."))-
                Double.parseDouble(sub.getText().toString().replace(",","."))));

        mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString().replace(",", ".")});
        for (int i = 0; i < arrayadapter.getCount(); i++) {
            element = (Mobile) arrayadapter.getItem(i);

            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.US).format(Calendar.getInstance().getTime());
            mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,ASUIVRE) values(?,?,?,?,?,?,?,?);",
                    new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()),
                            String.valueOf(element.getQty()), currentTime,element.getNote(), element.getStatus(),element.getStarters()});
        }
        new Runnable() {
            @Override
            public void run() {
                arrayadapter.notifyDataSetChanged();
                myListView.invalidateViews();
                myListView.refreshDrawableState();
            }
        };

        myListView.setAdapter(itemsAdapter(arrayadapter));
        if (myListView.getCount()> 0){
            myListView.setSelection(index);
        }
        if (myListView.getCount()== 0){
            noitem.setVisibility(View.VISIBLE);
        } else {
            noitems.setText("x" + GetCountItem());
            noitem.setVisibility(View.GONE);
        }

    }

    /**
     * Address of the first printer whose IP contains ':', or "" when there is none; onCreate uses
     * it to decide whether to prepare Bluetooth.
     */
    public String IsBluetooth() {
        final String queryCategories = "SELECT * FROM PRINTERS  WHERE IP LIKE '%:%' LIMIT 1";
        final Cursor cursor = mydb.rawQuery(queryCategories, null);
        String bluetooth = "";
        if (cursor.moveToFirst()) {
            do {
                bluetooth = cursor.getString(cursor.getColumnIndexOrThrow("IP"));

            } while (cursor.moveToNext());
        }
        return bluetooth;
    }

    /**
     * Empty, so the back key does nothing; the ticket is left through payment, clear, change table
     * or the menu.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Double taps reported by the gesture filter are ignored.
     */
    @Override
    public void onDoubleTap() {

    }

    /**
     * Hooks for the phone twin Edit_Ticket_Mobile: the payment screen valider opens, the ticket
     * list this screen returns to, and the adapter the list view shows. Every adapter built here
     * reads mobiles, so the shown one may be swapped for another over the same list.
     */
    protected Class<?> paiementScreen() {
        // Payment screen opened by the validate button.
        return Edit_Paiement.class;
    }

    protected Class<?> salesScreen() {
        // Screen opened after clearing or deleting the ticket and for a table change.
        return Edit_Sales.class;
    }

    protected ListAdapter itemsAdapter(NewItemsAdapterET adapter) {
        // By default the list shows the adapter itself.
        return adapter;
    }

    /**
     * Hook for Sales_Mobile, the phone order screen built on this one: the layout it shows.
     */
    protected int salesLayout() {
        // Default layout of this screen.
        return R.layout.sales;
    }

    /**
     * Hooks for Sales_Mobile: the line, extra and discount dialogs (the phone ones extend these).
     */
    protected Edite_items editItems() {
        // A new dialog is created each time a line, extra or discount dialog opens.
        return new Edite_items(this);
    }

    protected Extra_Items extraItems() {
        return new Extra_Items(this);
    }

    protected Discount_Items discountItems() {
        return new Discount_Items(this);
    }
}
