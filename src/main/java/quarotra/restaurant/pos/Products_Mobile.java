/*
 * Runs the product maintenance screen of the point-of-sale app on the local SQLite database
 * "posystem". The screen has a list of PRODUCTS rows, filtered by category or by a name search,
 * and an edit form that inserts, updates or deletes one product and carries renames over to the
 * tables that refer to products by name. The list and the form share state through mobiles,
 * Id_cat, Isedite, names and Namess: tapping a row loads it into the form in edit mode, and the
 * new-item button clears the form so that save inserts. Sell prices are typed with tax included
 * and stored without it, with the tax kept as a fraction, and they are converted back whenever a
 * row is loaded. The screen also writes and reads a comma-separated product file, attaches a
 * picture from the camera or the gallery after a crop screen, and prints a coupon for the current
 * product on a network, USB or Bluetooth printer.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Extends BaseActivity_Mobile, whose set and SetUsers are used in onCreate to build the navigation
 * drawer; roles is overridden further down so that the drawer depends on the role stored for the
 * active user.
 */
public class Products_Mobile extends BaseActivity_Mobile {
    /**
     * Request code for the Bluetooth connect permission. onRequestPermissionsResult matches it and
     * then makes sure the adapter is switched on.
     */
    public int RESULTBLT_PERMISSION = 15;
    private Button backnemu;
    private ScrollView mScrollView;
    private Spinner order_printer;
    private Spinner Bycat;
    private LinearLayout articles;
    private LinearLayout list;

    private String[] navMenuTitles;

    private TypedArray navMenuIcons;
    private USBAdapter usba;
    /**
     * Opened in onCreate before any other call, because every query in this class, including the
     * one inside roles, goes through this handle.
     */
    private SQLiteDatabase mydb;
    private EditText EditText1;
    private Spinner spinnertaxe;

    /**
     * Id of the category picked in the form's category spinner, set by that spinner's listener. It
     * is 0 when the picked name has no CATEGORY row, as with the blank first entry. Save writes it
     * to PRODUCTS.CATEGORY, and GetOrder counts products with it.
     */
    private int Cat_id = 0;
    /*--------- products----------*/
    private EditText name, barcode, order;
    private EditText taxe, sellprice, buyprice, displayorder;
    private Button save, new_cat, remove_pic, delete;
    public ImageButton color;
    public TextView removesqty;

    private Button imports;
    private Button exports;
    public TextView textView5;
    private CheckBox visible,Storable;

    private TextView colorL;
    private Spinner sub_cat;
    private String User;
    private Button new_items;
    private Button new_cats;

    /**
     * Both formatters are built in onCreate from money after Settings has replaced the default
     * pattern. They use US symbols, so the decimal mark is always a dot; with the default pattern,
     * 12.5 formats as "12.50".
     */
    private DecimalFormat formatter;
    private NumberFormat formatter2;

    private ImageView imgView;

    private String mChosenFile;
    /**
     * Extension used both for export file names and as the substring test in the file list filter.
     */
    private static final String FTYPE = ".csv";
    private static final int DIALOG_LOAD_FILE = 1000;
    public ListView myListView;
    /**
     * Backing list of the product list view. refreshproducts, ByName and Products_Search clear and
     * refill it, and products_selected reads a position from it, so list positions and list
     * indexes always match.
     */
    ArrayList<products_items> mobiles = new ArrayList<products_items>();
    private products_items element;
    List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
    Map<String, String> maps;
    /**
     * The first three codes are the cases handled in onActivityResult. REQUEST_SCV is also reused
     * as the permission request code for the export, which onRequestPermissionsResult answers by
     * exporting.
     */
    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    public static final int REQUEST_SCV = 4;
    private File mFileTemp;
    private static int RESULT_LOAD_IMG = REQUEST_CODE_GALLERY;
    private static int RESULT_LOAD_CSV = REQUEST_SCV;
    /**
     * Permission request code for the gallery; the result handler opens the gallery when the
     * storage or media permission comes back granted.
     */
    private static int RESULT_PERMISSION = 5;
    public int RESULT_PERMISSIONCamera = 59;
    /**
     * Passed when asking the user to switch Bluetooth on. onActivityResult has no case for it, so
     * that result only reaches super.
     */
    private static final int REQUEST_ENABLE_BT = 6;
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when CouponB connects to the
     * Bluetooth printer.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Printer address, filled by printers(). A value containing ':' sends printing down the
     * Bluetooth path, and any other value is used as a socket host.
     */
    String barip = "";
    public String Currancy = "", Symbol = "", Shop = "";
    /**
     * Port and layout values for coupons. printers() sets barport, and PrinterWidth() sets header,
     * Hshop, PrinterWidth and maxlent; the defaults equal the 80 mm values that PrinterWidth()
     * would set.
     */
    int barport = 9100,header = 48,Hshop = 24,PrinterWidth = 80;
    String maxlent = "17", cutter = "";
    /**
     * Number of coupon copies. It is set only when the copies field in Print_Coupon is filled in,
     * so an empty entry reuses the last count, which starts at 1.
     */
    int more = 1;

    /**
     * Default export folder. The export paths replace it with an app-specific Downloads folder on
     * API 29 and later before writing.
     */
    private File mPath = new File(Environment.getExternalStorageDirectory() + "//CSV//");
    private File mPaths = new File("" + Environment.getExternalStorageDirectory());
    /**
     * Path picked in the CSV dialog, stored here so that the delayed mHandler message can pass it
     * to ImportCsv.
     */
    public String Csv_Patch = " ";
    /**
     * Both hold the product's name from before an edit. names comes from the tapped list entry and
     * is used as the old name in the rename and delete statements; Namess comes from the loaded
     * row and is used for PRODUCTSNOTE and the backup tasks. Both are set to the new name after an
     * insert.
     */
    private String Namess = "", names;
    /**
     * Export target chosen by ExportCsv. The toasts that follow an export read its path, so
     * ExportCsv must run first.
     */
    private File pdfFile;
    private Boolean ISOpened = false;
    /**
     * Id_cat is the PRODUCTS id of the row in the form. Isedite is 1 while the form edits that row
     * and 0 while it describes a new product; save branches on it.
     */
    private int Id_cat = 0,Isedite = 0;

    /**
     * Decimal pattern for prices. Settings overwrites it from the SETTINGS row before the
     * formatters are built.
     */
    private String money = "#0.00";

    private String filepath = "CSV";
    private String filename = "";
    /**
     * Delay in milliseconds between confirming an import and the mHandler message that runs
     * ImportCsv.
     */
    private static final long SPLASH_DELAY_MILLIS = 1000;
    String imgDecodableString = "";

    private File mPathR = null;
    private CSV cdd;
    /**
     * Any message posted here runs ImportCsv with Csv_Patch on the main thread. The import
     * confirmation posts one after SPLASH_DELAY_MILLIS.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImportCsv(Csv_Patch);
            super.handleMessage(msg);
        }
    };
    /**
     * Colour written to the COLORS column on save. It is gray for a new product, loaded from the
     * row on selection and changed by the colour picker.
     */
    private int BColor;

    /*
     * Define connection to the bluetooth module
     */
    BluetoothDevice mBluetoothDevice;
    /**
     * Opened by CouponB for each copy and closed at the end of that call; the adapter is fetched
     * in Print_Coupon or after the Bluetooth permission result.
     */
    private BluetoothSocket mBluetoothSocket;
    BluetoothAdapter mBluetoothAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.produits_mobile);

        setTitle(getResources().getString(R.string.products));
        mydb = openOrCreateDatabase("posystem", getApplicationContext().MODE_PRIVATE, null);
        // ActiveUsers must run first: it sets User, which SetUsers receives and which the query
        // inside roles filters on.
        ActiveUsers();
        SetUsers(User);
        // roles() queries the database on each call. Role codes 1, 2 and 3 pick the full, manager
        // and waiter drawer arrays; any other value, including 0 for an unknown user, falls back
        // to the full menu.
        if (roles() == 1) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
            set(navMenuTitles, navMenuIcons);
        } else if (roles() == 2) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
            set(navMenuTitles, navMenuIcons);
        } else if (roles() == 3) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
            set(navMenuTitles, navMenuIcons);
        } else {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
            set(navMenuTitles, navMenuIcons);
        }

        myListView = (ListView) findViewById(R.id.listView1);
        removesqty = (TextView) findViewById(R.id.removesqty);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);


 // Lets the list scroll inside the outer ScrollView. While a finger is down the parent may not
 // intercept the touch, and on ACTION_UP it may again. Returning false leaves the event to the
 // list, so taps and scrolling still reach it.
 myListView.setOnTouchListener(new ListView.OnTouchListener() {
     @Override
     public boolean onTouch(View v, MotionEvent event) {
         mScrollView.requestDisallowInterceptTouchEvent(true);
         if (event.getActionMasked() == MotionEvent.ACTION_UP) {
             mScrollView.requestDisallowInterceptTouchEvent(false);
         }
         return false;
     }
 });


        save = (Button) findViewById(R.id.save);
        new_cats = (Button) findViewById(R.id.new_cats);
        EditText1 = (EditText) findViewById(R.id.search);
        new_items = (Button) findViewById(R.id.new_items);
        new_cat = (Button) findViewById(R.id.newcategory);

        imports = (Button) findViewById(R.id.imports);
        exports = (Button) findViewById(R.id.exports);
        remove_pic = (Button) findViewById(R.id.remove_pic);
        delete = (Button) findViewById(R.id.delete);
        backnemu = (Button) findViewById(R.id.backnemu);
        color = (ImageButton) findViewById(R.id.color);
        colorL = (TextView) findViewById(R.id.c_subtotal);


        name = (EditText) findViewById(R.id.name);
        taxe = (EditText) findViewById(R.id.taxe);
        buyprice = (EditText) findViewById(R.id.buyprice);
        sellprice = (EditText) findViewById(R.id.sellprice);
        displayorder = (EditText) findViewById(R.id.displayorder);
        textView5 = (TextView) findViewById(R.id.c_subtotal);
        order = (EditText) findViewById(R.id.order);
        barcode = (EditText) findViewById(R.id.barecode);
        sub_cat = (Spinner) findViewById(R.id.cat);
        Bycat = (Spinner) findViewById(R.id.bycat);

        spinnertaxe = (Spinner) findViewById(R.id.spinnertaxe);
        order_printer = (Spinner) findViewById(R.id.order_printer);
        visible = (CheckBox) findViewById(R.id.visible);

        Storable = (CheckBox) findViewById(R.id.stockable);
        imgView = (ImageView) findViewById(R.id.imgView);
        articles = (LinearLayout) findViewById(R.id.articles);
        list = (LinearLayout) findViewById(R.id.list);
        // The edit form starts hidden and the list is shown. The new-item button and a list tap
        // swap the two, and the back-to-menu button swaps them back.
        articles.setVisibility(View.GONE);




        setTitle(getResources().getString(R.string.products));
        // Order matters here. Settings sets money before the formatters exist, sub_cat and
        // getPrinters fill the spinners that products_selected selects in, and refreshproducts
        // fills mobiles before the count check below.
        Settings();
        sub_cat();
        getPrinters();
        refreshproducts();

        Taxes();
        // The formatters must exist before products_selected formats the loaded prices just below.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        formatter2 = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

        // With at least one product, the first row is loaded into the still hidden form, which
        // puts it in edit mode. Otherwise the form is reset to a blank new product.
        if (myListView.getCount() != 0) {
            products_selected(0);
        } else {
            textView5.setBackgroundColor(Color.GRAY);
            color.setBackgroundColor(Color.GRAY);
            BColor = Color.GRAY;
            name.setText(null);
            barcode.setText(null);
            name.requestFocus();
            order.setText(null);
            order_printer.setSelection(0);
            visible.setChecked(true);
            // Position 0 of the filter spinner means all categories and of the form spinner a
            // blank entry. sub_cat builds both from the same loop, so any other position names the
            // same category in both.
            if (Bycat.getSelectedItemPosition() != 0) {
                sub_cat.setSelection(Bycat.getSelectedItemPosition());
            }
            save.setEnabled(true);
            delete.setEnabled(false);
            buyprice.setText(null);
            sellprice.setText(null);
            displayorder.setText(null);
            Isedite = 0;
            imgView.setImageResource(R.drawable.no_image);
            imgDecodableString = "";

        }
        // Filters the list as the search text changes; see CurrencyTextWatcher for the
        // three-character threshold.
        EditText1.addTextChangedListener(new CurrencyTextWatcher());
        Namess = "";
        textView5.setBackgroundColor(Color.GRAY);
        color.setBackgroundColor(Color.GRAY);
        // The swatch button and the coloured label both open the same picker, which updates both
        // views and BColor.
        color.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showColorPickerDialogDemo();
            }
        });
        colorL.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                showColorPickerDialogDemo();
            }
        });

        backnemu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                list.setVisibility(View.VISIBLE);
                articles.setVisibility(View.GONE);
            }
        });

        // remove picture
        remove_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imgView.setImageResource(R.drawable.no_image);
                imgDecodableString = "";
            }
        });
        // Exports the product table to CSV. On API 23 to 32 it needs WRITE_EXTERNAL_STORAGE, on
        // API 33 and later READ_MEDIA_IMAGES is checked, and older versions need no runtime check.
        exports.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(Products_Mobile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the permission is missing it is only requested here.
                        // onRequestPermissionsResult then performs the export for this request
                        // code without looking at the grant result.
                        ActivityCompat.requestPermissions( Products_Mobile.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SCV);
                    }
                    else
                    {
                        // On API 29 and later the folder is the app-specific Downloads/CSV,
                        // otherwise CSV under the shared storage root, the same choice ExportCsv
                        // makes for the file.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            mPath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//");
                        } else {
                            mPath = new File(Environment.getExternalStorageDirectory() + "//CSV//");
                        }


                        // The folder must exist before ExportCsv opens a FileWriter in it, or the
                        // writer fails with a missing parent directory.
                        if (!mPath.exists()) {

                            mPath.mkdirs();
                        }
                        ExportCsv();
                        Toast.makeText(Products_Mobile.this, getResources().getString(R.string.save) + " : " + pdfFile.getPath(), Toast.LENGTH_SHORT).show();
                    }
                }
                else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
                {
                    if (ContextCompat.checkSelfPermission(Products_Mobile.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions( Products_Mobile.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_SCV);
                    }
                    else
                    {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            mPath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//");
                        } else {
                            mPath = new File(Environment.getExternalStorageDirectory() + "//CSV//");
                        }


                        if (!mPath.exists()) {

                            mPath.mkdirs();
                        }
                        ExportCsv();
                        Toast.makeText(Products_Mobile.this, getResources().getString(R.string.save) + " : " + pdfFile.getPath(), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        mPath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//");
                    } else {
                        mPath = new File(Environment.getExternalStorageDirectory() + "//CSV//");
                    }


                    if (!mPath.exists()) {

                        mPath.mkdirs();
                    }
                    ExportCsv();
                    Toast.makeText(Products_Mobile.this, getResources().getString(R.string.save) + " : " + pdfFile.getPath(), Toast.LENGTH_SHORT).show();
                }
            }

        });

        /*
         * Import csv
         */

        imports.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A SETTINGAPP row with ACTIVE '0' makes the import depend on GetPeriodProd being
                // above zero, otherwise the forpro alert is shown. Without such a row the import
                // opens at once. LIMIT 1 means the loop body runs at most once.
                Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' LIMIT 1", null);
                if (cursor.moveToFirst()) {
                    do {
                        if (GetPeriodProd() > 0) {
                            // The button is disabled and shows the wait text while the CSV dialog
                            // is open. It is restored when the dialog closes without a file or
                            // when ImportCsv finishes.
                            imports.setText(getResources().getString(R.string.waitcsv));
                            imports.setEnabled(false);
                            cdd = new CSV(Products_Mobile.this);
                            cdd.setCancelable(true);
                            cdd.setTitle(getResources().getString(R.string.ccsv) + " : _Items");

                            cdd.show();
                            // Dismiss Listener
                            cdd.setOnDismissListener(new OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface arg0) {
                                    // The CSV dialog leaves Pth as "non" when no file was chosen;
                                    // any other value is taken as the file path.
                                    if (!cdd.Pth.equalsIgnoreCase("non")) {
                                        Csv_Patch = cdd.Pth;
                                        AlertDialog.Builder alert = new AlertDialog.Builder(Products_Mobile.this);
                                        alert.setTitle(getResources().getString(R.string.confirm));
                                        // Confirmation is needed because ImportCsv deletes every
                                        // CATEGORY and PRODUCTS row before reading the file.
                                        alert.setMessage(getResources().getString(R.string.resetitems));
                                        alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // The import runs after a one-second delay on the
                                                // main thread through mHandler, which reads
                                                // Csv_Patch when the message arrives.
                                                mHandler.sendEmptyMessageDelayed(1, SPLASH_DELAY_MILLIS);
                                            }
                                        });
                                        alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog alert2 = alert.create();
                                        alert2.show();

                                    } else {
                                        imports.setText(getResources().getString(R.string.imports));
                                        imports.setEnabled(true);

                                    }
                                }

                            });
                        } else {
                            alertbox(getResources().getString(R.string.forpro), getResources().getString(R.string.app_name), Products_Mobile.this);
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                else
                {
                    // Branch for when no SETTINGAPP row matches: the same dialog and confirmation
                    // flow, without the period check.
                    imports.setText(getResources().getString(R.string.waitcsv));
                    imports.setEnabled(false);
                    cdd = new CSV(Products_Mobile.this);


                    cdd.setCancelable(true);
                    cdd.setTitle(getResources().getString(R.string.ccsv) + " : _Items");
                    cdd.show();



                    // Dismiss Listener
                    cdd.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                             if (!cdd.Pth.equalsIgnoreCase("non")) {
                                Csv_Patch = cdd.Pth;
                                AlertDialog.Builder alert = new AlertDialog.Builder(Products_Mobile.this);
                                alert.setTitle(getResources().getString(R.string.confirm));
                                alert.setMessage(getResources().getString(R.string.resetitems));
                                alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        mHandler.sendEmptyMessageDelayed(1, SPLASH_DELAY_MILLIS);
                                    }
                                });
                                alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alert2 = alert.create();
                                alert2.show();

                            } else {
                                imports.setText(getResources().getString(R.string.imports));
                                imports.setEnabled(true);

                            }
                        }

                    });


                }
            }
        });
        removesqty.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the stock quantities of the product in the form after confirmation. It
                // deletes every STOCK row whose NAME equals the name field's text. The button is
                // only visible while the product is marked storable.
                AlertDialog.Builder builder = new AlertDialog.Builder(Products_Mobile.this);
                builder.setTitle(getResources().getString(R.string.confirm));
                builder.setMessage(getResources().getString(R.string.wrs) + " (" + name.getText().toString() + ") ?");
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        mydb.execSQL("DELETE FROM STOCK WHERE NAME=?", new String[] {name.getText().toString()});
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }

        });
        // Resets the form to a new product: Isedite 0 so that save inserts, delete disabled, gray
        // colour, no image, and the category preset from the filter when one is chosen.
        new_items.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                textView5.setBackgroundColor(Color.GRAY);
                color.setBackgroundColor(Color.GRAY);
                BColor = Color.GRAY;
                Namess = "";
                Storable.setChecked(false);
                removesqty.setVisibility(View.GONE);
                name.setText(null);
                barcode.setText(null);
                name.requestFocus();
                order.setText(null);
                order_printer.setSelection(0);
                visible.setChecked(true);
                if (Bycat.getSelectedItemPosition() != 0) {
                    sub_cat.setSelection(Bycat.getSelectedItemPosition());
                }
                save.setEnabled(true);
                delete.setEnabled(false);
                buyprice.setText(null);
                sellprice.setText(null);
                displayorder.setText(null);
                Isedite = 0;
                imgView.setImageResource(R.drawable.no_image);
                imgDecodableString = "";

                articles.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);

                // The scroll is posted 300 ms later so the form that was just made visible has
                // been laid out and the bottom offset is known.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo( 0, mScrollView.getBottom());
                    }
                },300);


            }

        });
        // The storable flag is written to STORABLE at once rather than on save. The delete before
        // the insert keeps a single row per product. The name is normalised as on save, quotes
        // removed and commas turned into dots, so "Fish, chips" is stored as "Fish. chips".
        Storable.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Storable.isChecked()) {
                    mydb.execSQL("DELETE FROM STORABLE WHERE PRODUCT='" + name.getText().toString().replace("'", "").replace(",", ".") + "' ");
                    mydb.execSQL("insert into STORABLE (PRODUCT) values(?);",
                            new String[] {name.getText().toString().replace("'", "").replace(",", ".") });
                    removesqty.setVisibility(View.VISIBLE);
                }
                else
                {
                    mydb.execSQL("DELETE FROM STORABLE WHERE PRODUCT='" + name.getText().toString().replace("'", "").replace(",", ".") + "' ");
                    removesqty.setVisibility(View.GONE);
                }
            }
        });
        // Opens the notes dialog for the typed name. In new-product mode (Isedite 0) a name that
        // already exists in PRODUCTS only raises the name-exists alert. Notes can therefore be
        // attached to a name before the product itself is saved.
        order.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Cursor cursor = mydb.rawQuery("SELECT * FROM PRODUCTS WHERE NAME='" + name.getText().toString().replace("'", "").replace(",", ".") + "' ", null);
                if (cursor.moveToFirst() && Isedite == 0) {
                    do {
                        alertbox(getResources().getString(R.string.nameex), getResources().getString(R.string.app_name), Products_Mobile.this);

                    } while (cursor.moveToNext());
                } else {
                    // custom dialog
                    final Dialog dialog = new Note_Mobile(Products_Mobile.this, name.getText().toString());
                    dialog.setTitle(name.getText().toString());
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            // After the notes dialog closes, the field is rebuilt from
                            // PRODUCTSNOTE so that it shows the notes as stored.
                            refreshNote(name.getText().toString());
                        }

                    });
                }

            }


        });
        // Both category buttons open the same category dialog, sized to the screen height minus 60
        // pixels.
        new_cats.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ISOpened = true;
                final Dialog dialog = new Category_Mobile(Products_Mobile.this);
                dialog.setTitle(getResources().getString(R.string.categories));
                dialog.show();

                WindowManager.LayoutParams lp2 = new WindowManager.LayoutParams();
                Display display = getWindowManager().getDefaultDisplay();
                // Getting the screen resolution into point object
                Point size = new Point();
                display.getSize(size);
                int height = size.y;

                // The dialog's current window attributes are copied first, so only the height
                // changes and the other window settings stay.
                lp2.copyFrom(dialog.getWindow().getAttributes());
                lp2.height = height - 60;

                dialog.getWindow().setAttributes(lp2);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ISOpened = false;
                        // Reloads both category spinners so that categories added or renamed in
                        // the dialog appear.
                        sub_cat();

                    }
                });
            }
        });
        new_cat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ISOpened = true;
                final Dialog dialog = new Category_Mobile(Products_Mobile.this);
                dialog.setTitle(getResources().getString(R.string.categories));
                dialog.show();

                WindowManager.LayoutParams lp2 = new WindowManager.LayoutParams();
                Display display = getWindowManager().getDefaultDisplay();
                // Getting the screen resolution into point object
                Point size = new Point();
                display.getSize(size);
                int height = size.y;

                lp2.copyFrom(dialog.getWindow().getAttributes());
                lp2.height = height - 60;

                dialog.getWindow().setAttributes(lp2);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ISOpened = false;
                        sub_cat();

                    }
                });
            }
        });
        // Turns the picked category name into its id. With duplicate names the last matching row
        // wins; a name with no row, such as the blank entry, gives 0.
        sub_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                Cursor ccd = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME=? ", new String[] {sub_cat.getSelectedItem().toString()});
                if (ccd.moveToFirst()) {
                    do {
                        Cat_id = ccd.getInt(ccd.getColumnIndexOrThrow("id"));
                    } while (ccd.moveToNext());
                } else {
                    Cat_id = 0;
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Fills the tax field from the picked tax. If the picked name equals the prodnamex string,
        // the tax dialog opens instead.
        spinnertaxe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                Cursor ccd = mydb.rawQuery("SELECT * FROM TAXES WHERE NAME=? ", new String[] {spinnertaxe.getSelectedItem().toString()});
                if (ccd.moveToFirst()) {
                    do {
                        if (getResources().getString(R.string.prodnamex).equalsIgnoreCase(spinnertaxe.getSelectedItem().toString())) {
                            final Dialog dialog = new Taxes(Products_Mobile.this);
                            dialog.setTitle(getResources().getString(R.string.stax));
                            dialog.show();
                        } else {
                            // RATE goes into the field as a percentage, because save divides the
                            // field by 100: RATE 20 shows "20.00" and is saved as TVARATE 0.2.
                            taxe.setText(formatter2.format(ccd.getDouble(ccd.getColumnIndexOrThrow("RATE"))));
                        }
                    } while (ccd.moveToNext());
                } else {
                    // Position 1 is the no-tax entry that Taxes adds, so it sets a zero rate.
                    // Position 0, the blank entry, leaves the field as it was.
                    if (spinnertaxe.getSelectedItemPosition() == 1) {
                        taxe.setText("0.00");
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Filters the list by category. Position 0 reloads all products and loads the first one.
        // Other positions look up the category id, and ByName loads that category's first product
        // itself.
        Bycat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if (Bycat.getSelectedItemPosition() == 0) {
                    refreshproducts();
                    if (myListView.getCount() != 0) {
                        products_selected(0);
                    }
                } else {
                    Cursor ccd = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME=? ", new String[] {Bycat.getSelectedItem().toString()});
                    if (ccd.moveToFirst()) {
                        do {
                            ByName(ccd.getInt(ccd.getColumnIndexOrThrow("id")));
                        } while (ccd.moveToNext());
                    }

                    // An empty category leaves nothing to show, so the form is reset to a blank
                    // new product, preset to the same category.
                    if (myListView.getCount() == 0) {
                        textView5.setBackgroundColor(Color.GRAY);
                        color.setBackgroundColor(Color.GRAY);
                        BColor = Color.GRAY;
                        name.setText(null);
                        barcode.setText(null);
                        name.requestFocus();
                        order.setText(null);
                        order_printer.setSelection(0);
                        visible.setChecked(true);
                        if (Bycat.getSelectedItemPosition() != 0) {
                            sub_cat.setSelection(Bycat.getSelectedItemPosition());
                        }
                        save.setEnabled(true);
                        delete.setEnabled(false);
                        buyprice.setText(null);
                        sellprice.setText(null);
                        displayorder.setText(null);
                        Isedite = 0;
                        imgView.setImageResource(R.drawable.no_image);
                        imgDecodableString = "";
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Validates in this order: duplicate name (case-insensitive, after the same normalisation
        // used for storing), duplicate barcode, category chosen, sell price given, name given.
        // Only the first failing check shows an alert.
        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Cursor cursor;
                Cursor cursors;

                if (Isedite == 0) {
                    cursor = mydb.rawQuery("SELECT * FROM PRODUCTS WHERE UPPER(NAME)='" + name.getText().toString().replace("'", "").replace(",", ".").toUpperCase() + "' LIMIT 1", null);
                    cursors = mydb.rawQuery("SELECT * FROM PRODUCTS WHERE CODEBARE='" + barcode.getText().toString().replace("'", "") + "' AND CODEBARE!='null' AND CODEBARE!=''  LIMIT 1", null);
                } else {
                    // In edit mode both duplicate checks leave out the row being edited, so saving
                    // a product under its own name or barcode passes.
                    cursor = mydb.rawQuery("SELECT * FROM PRODUCTS WHERE id !='" + Id_cat + "' AND UPPER(NAME)='" + name.getText().toString().replace("'", "").replace(",", ".").toUpperCase() + "' LIMIT 1", null);
                    // Rows whose barcode is empty or the text 'null' never count as duplicates, so
                    // an empty barcode field never conflicts.
                    cursors = mydb.rawQuery("SELECT * FROM PRODUCTS WHERE CODEBARE='" + barcode.getText().toString().replace("'", "") + "' AND CODEBARE!='null' AND CODEBARE!='' AND id !='" + Id_cat + "' LIMIT 1", null);
                }
                if (cursor.moveToFirst()) {
                    do {
                        alertbox(getResources().getString(R.string.prodnamex), getResources().getString(R.string.itemst), Products_Mobile.this);

                    } while (cursor.moveToNext());
                } else if (cursors.moveToFirst()) {
                    do {
                        alertbox(getResources().getString(R.string.barrecodex) + " (" + cursors.getString(cursors.getColumnIndexOrThrow("NAME")) + " )", getResources().getString(R.string.app_name), Products_Mobile.this);

                    } while (cursors.moveToNext());
                } else if (sub_cat.getSelectedItemPosition() == 0) {
                    alertbox(getResources().getString(R.string.psc), getResources().getString(R.string.app_name), Products_Mobile.this);
                } else if (sellprice.getText().length() == 0) {
                    alertbox(getResources().getString(R.string.pss), getResources().getString(R.string.sellprice), Products_Mobile.this);
                } else if (name.getText().length() == 0) {
                    alertbox(getResources().getString(R.string.pisemp), getResources().getString(R.string.products), Products_Mobile.this);
                } else {


                    // A missing buy price defaults to the sell price text, and a missing tax to 0
                    // percent.
                    if (buyprice.getText().length() == 0) {
                        buyprice.setText(sellprice.getText());
                    }

                    if (taxe.getText().length() == 0) {
                        taxe.setText("0");
                    }
                    /*
                     * Update article
                     */
                    if (Isedite == 1) {
                        String VISIBLES;

                        if (visible.isChecked()) {
                            VISIBLES = "1";
                        } else {
                            VISIBLES = "0";
                        }
                        // The tax field is a percentage and is stored as a fraction. The typed
                        // sell price includes tax and is stored without it: sell 12 with tax 20
                        // gives ratio 0.2 and PRICESELL 12 / 1.2 = 10.0. A comma is accepted as
                        // the decimal mark, but text that still is not a number makes parseDouble
                        // throw.
                        Double ratios = (Double.parseDouble(taxe.getText().toString().replace(",", ".")) / 100);
                        Double prices = (Double.parseDouble(sellprice.getText().toString().replace(",", ".")) / (ratios + 1));


                        String ord;
                        // A blank display order becomes GetOrder's count of products in the chosen
                        // category plus one; with 4 such products it is "5".
                        if (displayorder.getText().toString().length() == 0) {
                            ord = "" + GetOrder();

                        } else {
                            ord = displayorder.getText().toString();
                        }

                        // KITCHEN stores the printer spinner's text, so when no printer was picked
                        // the prompt text at position 0 is what gets saved.
                        mydb.execSQL("UPDATE PRODUCTS SET  CODEBARE=?, ORDERS=? ,REF=? , NAME=?,PRICEBUY=?,PRICESELL=?,TVARATE=?,CATEGORY=?, VISIBLES=?,COLORS=?,KITCHEN=? WHERE id=?  ",
                                new String[] {barcode.getText().toString().replace("'", ""), ord, imgDecodableString, name.getText().toString().replace("'", "").replace(",", "."), buyprice.getText().toString().replace(",", "."), "" + prices, "" + ratios, "" + Cat_id, VISIBLES, "" + BColor, order_printer.getSelectedItem().toString(), "" + Id_cat});
                        // A rename is carried to RECIEPT, KITCHEN, NOTEITEMS, STORABLE and STOCK,
                        // which refer to the product by its old name in names; PRODUCTSNOTE is
                        // matched on Namess instead.
                        mydb.execSQL("UPDATE RECIEPT SET NAME='" + name.getText().toString().replace("'", "").replace(",", ".") + "' WHERE NAME='" + names.toString().replace("'", "") + "' ");
                        mydb.execSQL("UPDATE KITCHEN SET NAME='" + name.getText().toString().replace("'", "").replace(",", ".") + "' WHERE NAME='" + names.toString().replace("'", "") + "' ");
                        mydb.execSQL("UPDATE NOTEITEMS SET NAME='" + name.getText().toString().replace("'", "").replace(",", ".") + "' WHERE NAME='" + names.toString().replace("'", "") + "' ");
                        mydb.execSQL("UPDATE PRODUCTSNOTE SET NAME=? WHERE NAME=? ", new String[] {name.getText().toString().replace("'", "").replace(",", "."), Namess});
                        mydb.execSQL("UPDATE STORABLE SET PRODUCT='" + name.getText().toString().replace("'", "").replace(",", ".") + "' WHERE PRODUCT='" + names.toString().replace("'", "") + "' ");
                        mydb.execSQL("UPDATE STOCK SET NAME='" + name.getText().toString().replace("'", "").replace(",", ".") + "' WHERE NAME='" + names.toString().replace("'", "") + "' ");
                        // Cloud backup runs only when a CLOUDS row has DATEBPS '1'. The task gets
                        // that row's UNIQUEID, the product id and Namess, which still holds the
                        // old name at this point.
                        Cursor cursor9999 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (cursor9999.moveToFirst()) {
                            do {
                                // cloud backup
                                new BackUpItems(Products_Mobile.this, cursor9999.getString(cursor9999.getColumnIndexOrThrow("UNIQUEID")), "" + Id_cat, Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } while (cursor9999.moveToNext());
                        }
                        cursor9999.close();


                        // Writes the checkbox state again under the possibly new name, since the
                        // rename statements above moved any existing row.
                        if (Storable.isChecked()) {
                            mydb.execSQL("DELETE FROM STORABLE WHERE PRODUCT='" + name.getText().toString().replace("'", "").replace(",", ".") + "' ");
                            mydb.execSQL("insert into STORABLE (PRODUCT) values(?);",
                                    new String[] {name.getText().toString().replace("'", "").replace(",", ".")});
                        } else {
                            mydb.execSQL("DELETE FROM STORABLE WHERE PRODUCT='" + name.getText().toString().replace("'", "").replace(",", ".") + "' ");
                        }
                        // Reloads the list under whichever filter is active so the edited row
                        // shows its new name, colour and image.
                        if (Bycat.getSelectedItemPosition() == 0) {
                            refreshproducts();
                        } else {
                            Cursor ccd = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME=? ", new String[] {Bycat.getSelectedItem().toString()});
                            if (ccd.moveToFirst()) {
                                do {
                                    ByName(ccd.getInt(ccd.getColumnIndexOrThrow("id")));

                                } while (ccd.moveToNext());
                            }
                        }
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                        // From here on Namess holds the saved name, so a second save matches the
                        // PRODUCTSNOTE rows under that name.
                        Namess = name.getText().toString().replace("'", "").replace(",", ".").toString();
                        removesqty.setVisibility(View.VISIBLE);


                    } else {
                        /*
                         * Create article
                         */
                        String VISI = "";
                        String ord;

                        Double ratios;
                        Double prices;
                        if (visible.isChecked()) {
                            VISI = "1";
                        } else {
                            VISI = "0";
                        }

                        if (displayorder.getText().toString().length() == 0) {
                            ord = "" + GetOrder();

                        } else {
                            ord = displayorder.getText().toString();
                        }

                        ratios = (Double.parseDouble(taxe.getText().toString().replace(",", ".")) / 100);
                        prices = (Double.parseDouble(sellprice.getText().toString().replace(",", ".").toString().replace(",", ".")) / (ratios + 1));

                        mydb.execSQL("insert into PRODUCTS (REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,?,?);",
                                new String[] {imgDecodableString, barcode.getText().toString().replace("'", ""), name.getText().toString().replace("'", "").replace(",", "."), buyprice.getText().toString().replace(",", "."), "" + prices, "" + ratios, "" + Cat_id, ord, VISI, "" + BColor, order_printer.getSelectedItem().toString()});

                        // The backup task gets the id from getMaxId, which right after the insert
                        // is the new row's id.
                        Cursor cursor999 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (cursor999.moveToFirst()) {
                            do {
                                // cloud backup
                                new BackUpItems(Products_Mobile.this, cursor999.getString(cursor999.getColumnIndexOrThrow("UNIQUEID")), getMaxId(), Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } while (cursor999.moveToNext());
                        }
                        cursor999.close();


                        if (Storable.isChecked()) {
                            mydb.execSQL("DELETE FROM STORABLE WHERE PRODUCT='" + name.getText().toString().replace("'", "").replace(",", ".") + "' ");
                            mydb.execSQL("insert into STORABLE (PRODUCT) values(?);",
                                    new String[] {name.getText().toString().replace("'", "").replace(",", ".")});
                        } else {
                            mydb.execSQL("DELETE FROM STORABLE WHERE PRODUCT='" + name.getText().toString().replace("'", "").replace(",", ".") + "' ");
                        }
                        if (Bycat.getSelectedItemPosition() == 0) {
                            refreshproducts();
                        } else {
                            Cursor ccd = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME=? ", new String[] {Bycat.getSelectedItem().toString()});
                            if (ccd.moveToFirst()) {
                                do {
                                    ByName(ccd.getInt(ccd.getColumnIndexOrThrow("id")));

                                } while (ccd.moveToNext());
                            }
                        }
                        // The new item holds the highest id. Id_cat then points at it, so the
                        // next save updates it instead of inserting it again.
                        ProductsAdapter adapter = new ProductsAdapter(Products_Mobile.this, mobiles);
                        Id_cat = Integer.parseInt(getMaxId());
                        // Scrolls the list to its last entry; with no filter the list is sorted by
                        // display order and name.
                        myListView.setSelection(myListView.getCount() - 1);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                        removesqty.setVisibility(View.VISIBLE);
                        // After an insert the screen goes back to the list, and the form keeps the
                        // new product in edit mode with both name fields set.
                        list.setVisibility(View.VISIBLE);
                        articles.setVisibility(View.GONE);
                        Isedite = 1;
                        Namess = name.getText().toString().replace("'", "").replace(",", ".");
                        names = Namess;

                    }

                }

            }
        });
        // Deletes the product in the form after confirmation: the PRODUCTS row by Id_cat, and its
        // KITCHEN and STORABLE rows by names.
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Products_Mobile.this);
                builder.setTitle(getResources().getString(R.string.confirm));
                builder.setMessage(getResources().getString(R.string.deleteitems));
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        mydb.execSQL("DELETE FROM PRODUCTS WHERE id='" + Id_cat + "' ");
                        mydb.execSQL("DELETE FROM KITCHEN WHERE NAME=? ", new String[] {names});
                        mydb.execSQL("DELETE FROM STORABLE WHERE PRODUCT=? ", new String[] {names});
                        mydb.execSQL("DELETE FROM STORABLE WHERE PRODUCT=? ", new String[] {names});

                        // When cloud backup is on, a delete task is sent with the old name. The
                        // list is then reloaded and the form reset to a blank new product.
                        Cursor cursor999 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (cursor999.moveToFirst()) {
                            do {
                                // cloud backup
                                new DeleteItems(Products_Mobile.this, cursor999.getString(cursor999.getColumnIndexOrThrow("UNIQUEID")), names).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } while (cursor999.moveToNext());
                        }

                        if (Bycat.getSelectedItemPosition() == 0) {
                            refreshproducts();
                        } else {
                            Cursor ccd = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME=? ", new String[] {sub_cat.getSelectedItem().toString()});
                            if (ccd.moveToFirst()) {
                                do {
                                    ByName(ccd.getInt(ccd.getColumnIndexOrThrow("id")));

                                } while (ccd.moveToNext());
                            }
                        }

                        dialog.dismiss();

                        textView5.setBackgroundColor(Color.GRAY);
                        color.setBackgroundColor(Color.GRAY);
                        BColor = Color.GRAY;
                        name.setText(null);
                        barcode.setText(null);
                        name.requestFocus();
                        order.setText(null);
                        order_printer.setSelection(0);
                        visible.setChecked(true);
                        if (Bycat.getSelectedItemPosition() != 0) {
                            sub_cat.setSelection(Bycat.getSelectedItemPosition());
                        }
                        save.setEnabled(true);
                        delete.setEnabled(false);
                        buyprice.setText(null);
                        sellprice.setText(null);
                        displayorder.setText(null);
                        Isedite = 0;
                        imgView.setImageResource(R.drawable.no_image);
                        imgDecodableString = "";
                        list.setVisibility(View.VISIBLE);
                        articles.setVisibility(View.GONE);
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // This runs as soon as the dialog is shown, before the user answers, because
                // show() does not wait for a choice.
                Namess = "";
            }

        });
        // A list tap loads that row, puts the form in edit mode with delete enabled, shows the
        // form and scrolls it into view once laid out.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                products_selected(position);
                Isedite = 1;
                delete.setEnabled(true);
                articles.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo( 0, mScrollView.getBottom());
                    }
                },300);

            }
        });

    }
    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // we need to disable onBackPressed
    }


    /**
     * Loads every product, sorted by ORDERS read as an integer and then by name. An image
     * reference is kept only when it is an asset URL or an existing file; a missing file, or no
     * storage permission (see dir_exists), gives a null image. The adapter is replaced after each
     * row, so the last one holds the whole list.
     */
    public void refreshproducts() {
        mobiles.clear();
        Cursor cursor = mydb.rawQuery("SELECT * FROM PRODUCTS ORDER BY CAST(ORDERS as integer),NAME ASC ", null);
        if (cursor.moveToFirst()) {
            int i = 0;
            do {

                if (i == 0) {
                    cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    i = 1;
                }
                products_items s = new products_items();

                s.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                if (cursor.getString(cursor.getColumnIndexOrThrow("REF")) != null) {
                    String mPaths = cursor.getString(cursor.getColumnIndexOrThrow("REF"));
                    if (cursor.getString(cursor.getColumnIndexOrThrow("REF")).toString().contains("file:///android_asset")) {

                        s.setImage(cursor.getString(cursor.getColumnIndexOrThrow("REF")));
                    } else {
                        if (dir_exists(mPaths)) {

                            s.setImage(cursor.getString(cursor.getColumnIndexOrThrow("REF")));
                        } else {
                            s.setImage(null);
                        }

                    }
                } else {
                    s.setImage(null);
                }
                s.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                // COLORS is read as an int and passed to the list item, the same value save writes
                // from BColor.
                s.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
                mobiles.add(s);
                ProductsAdapter adapter = new ProductsAdapter(Products_Mobile.this, mobiles);
                myListView.setAdapter(adapter);
            } while (cursor.moveToNext());
        } else {
            ProductsAdapter adapter = new ProductsAdapter(Products_Mobile.this, mobiles);
            myListView.setAdapter(adapter);
        }
    }

    /**
     * Same as refreshproducts but limited to one category id and without ORDER BY, so rows come in
     * SQLite's order. Unlike refreshproducts, it loads the first product into the form when there
     * is one.
     */
    public void ByName(int CAT_ID) {
        mobiles.clear();
        Cursor cursor = mydb.rawQuery("SELECT * FROM PRODUCTS WHERE CATEGORY='" + CAT_ID + "' ", null);
        if (cursor.moveToFirst()) {
            int i = 0;
            do {

                if (i == 0) {
                    cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    i = 1;
                }
                products_items s = new products_items();

                s.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                s.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));

                if (cursor.getString(cursor.getColumnIndexOrThrow("REF")) != null) {
                    String mPaths = cursor.getString(cursor.getColumnIndexOrThrow("REF"));
                    if (cursor.getString(cursor.getColumnIndexOrThrow("REF")).toString().contains("file:///android_asset")) {
                        s.setImage(cursor.getString(cursor.getColumnIndexOrThrow("REF")));
                    } else
                    {
                        if (dir_exists(mPaths)) {
                            s.setImage(cursor.getString(cursor.getColumnIndexOrThrow("REF")));
                        } else {
                            s.setImage(null);
                        }
                    }
                } else {
                    s.setImage(null);
                }
                s.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
                mobiles.add(s);
                ProductsAdapter adapter = new ProductsAdapter(Products_Mobile.this, mobiles);
                myListView.setAdapter(adapter);
            } while (cursor.moveToNext());
            if (myListView.getCount() != 0) {
                products_selected(0);
            }
        } else {
            // An empty category still gets a fresh empty adapter so that the previous category's
            // rows disappear from the list.
            mobiles.clear();
            ProductsAdapter adapter = new ProductsAdapter(Products_Mobile.this, mobiles);
            myListView.setAdapter(adapter);

        }
    }

    /**
     * Matches names containing the text anywhere, with quotes removed from the text. SQLite LIKE
     * ignores case for ASCII letters, so "cof" finds "Coffee". No ORDER BY is given.
     */
    public void Products_Search(String ITEMS) {
        mobiles.clear();

        Cursor cursor = mydb.rawQuery("SELECT * FROM PRODUCTS WHERE NAME LIKE '%" + ITEMS.toString().replace("'", "") + "%' ", null);
        if (cursor.moveToFirst()) {
            int i = 0;
            do {

                if (i == 0) {
                    cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    i = 1;
                }
                products_items s = new products_items();

                s.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                s.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                if (cursor.getString(cursor.getColumnIndexOrThrow("REF")) != null) {
                    String mPaths = cursor.getString(cursor.getColumnIndexOrThrow("REF"));
                    if (cursor.getString(cursor.getColumnIndexOrThrow("REF")).toString().contains("file:///android_asset")) {
                        s.setImage(cursor.getString(cursor.getColumnIndexOrThrow("REF")));
                    } else {
                        if (dir_exists(mPaths)) {

                            s.setImage(cursor.getString(cursor.getColumnIndexOrThrow("REF")));
                        } else {
                            s.setImage(null);
                        }

                    }
                } else {
                    s.setImage(null);
                }
                s.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
                mobiles.add(s);
                ProductsAdapter adapter = new ProductsAdapter(Products_Mobile.this, mobiles);
                myListView.setAdapter(adapter);
            } while (cursor.moveToNext());

        } else {
            ProductsAdapter adapter = new ProductsAdapter(Products_Mobile.this, mobiles);
            myListView.setAdapter(adapter);
        }
    }


    /**
     * Builds the form spinner list with a blank first entry and the filter list with the
     * search-all entry first, both from the same ordered loop so positions line up. For categories
     * 1 Drinks, 2 Food and 3 Soda, where Soda's SUBCAT is 1, the lists are blank, Food, Soda and
     * search-all, Food, Soda.
     */
    public void sub_cat() {

        Cursor cursor = mydb.rawQuery("SELECT * FROM CATEGORY order by id asc ", null);

        List list = new ArrayList();
        list.add("");

        List lists = new ArrayList();
        lists.add(getResources().getString(R.string.searchall));
        if (cursor.moveToFirst()) {
            do {
                // only categories without sub-categories are listed
                Cursor cursortax = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT=? order by id asc LIMIT 1 ", new String[] {cursor.getString(cursor.getColumnIndexOrThrow("id"))});
                if (cursortax.moveToFirst()) {
                    do {

                    } while (cursortax.moveToNext());
                } else {
                    list.add(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                    lists.add(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

                }
            } while (cursor.moveToNext());
        }

        ArrayAdapter su = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
        ArrayAdapter arg2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, lists);
        su.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        arg2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        Spinner spinner_cat = (Spinner) findViewById(R.id.cat);

        Spinner spinner_bycat = (Spinner) findViewById(R.id.bycat);
        spinner_bycat.setAdapter(arg2);
        spinner_cat.setAdapter(su);
    }

    /**
     * Fills the printer spinner with a prompt at position 0 and the printer names in ascending
     * order; products_selected selects a product's KITCHEN value by name.
     */
    public void getPrinters() {

        Cursor cursor = mydb.rawQuery("SELECT * FROM PRINTERS order by NAME asc ", null);

        List list = new ArrayList();
        list.add(getResources().getString(R.string.selectprinter));


        if (cursor.moveToFirst()) {
            do {

                list.add(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));


            } while (cursor.moveToNext());
        }

        ArrayAdapter su = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);

        su.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        Spinner spinner_cat = (Spinner) findViewById(R.id.order_printer);

        spinner_cat.setAdapter(su);
    }

    /**
     * Entries are blank, then the no-tax label at position 1 that the tax listener checks for,
     * then tax names in order. The adapter is attached inside the loop, so it is attached only
     * when TAXES has at least one row.
     */
    public void Taxes() {

        Cursor cursor = mydb.rawQuery("SELECT * FROM TAXES order by NAME asc ", null);

        List list = new ArrayList();
        list.add("");
        list.add(getResources().getString(R.string.nottax));
        if (cursor.moveToFirst()) {
            do {

                list.add(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

                ArrayAdapter su = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
                su.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                Spinner spinner_cat = (Spinner) findViewById(R.id.spinnertaxe);
                spinner_cat.setAdapter(su);
            } while (cursor.moveToNext());
        }


    }

    /**
     * The picker opens on white. The picked colour goes to both swatch views and to BColor, which
     * save writes to COLORS.
     */
    private void showColorPickerDialogDemo() {

        final ColorPickerDialog dialog = new ColorPickerDialog(this, Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int Color) {
                textView5.setBackgroundColor(Color);
                color.setBackgroundColor(Color);
                BColor = Color;
            }
        });
        dialog.show();
    }

    /**
     * Loads the product at a list position into the form. names takes the list entry's name, and
     * the row is read again by id to fill every field and to set Isedite, Id_cat and Namess.
     */
    public void products_selected(int position) {
        element = (products_items) new ProductsAdapter(Products_Mobile.this, mobiles).getItem(position);
        names = element.getName();
        Cursor cursor = mydb.rawQuery("SELECT * FROM PRODUCTS WHERE id='" + element.getId() + "' ", null);
        if (cursor.moveToFirst()) {
            do {

                Isedite = 1;
                // The stored category id is turned into its name and then into a spinner position;
                // an unknown id gives "", which matches the blank entry at position 0.
                sub_cat.setSelection(getIndex(sub_cat, Cat_ID(cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY")))));
                order_printer.setSelection(getIndex(order_printer, cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN"))));
                name.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                barcode.setText(cursor.getString(cursor.getColumnIndexOrThrow("CODEBARE")));
                Storable(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                order.setText(null);


                // All notes for the name are joined with commas into one field, for example "no
                // ice" and "lemon" give "no ice,lemon".
                Cursor ccd = mydb.rawQuery("SELECT * FROM PRODUCTSNOTE WHERE NAME=? ", new String[] {cursor.getString(cursor.getColumnIndexOrThrow("NAME"))});
                if (ccd.moveToFirst()) {
                    do {
                        if (order.getText().toString().length() == 0) {
                            order.setText(ccd.getString(ccd.getColumnIndexOrThrow("NOTE")));
                        } else {
                            order.setText(order.getText().toString() + "," + ccd.getString(ccd.getColumnIndexOrThrow("NOTE")));
                        }
                    } while (ccd.moveToNext());

                } else {
                    order.setText(null);
                }


                textView5.setBackgroundColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));

                color.setBackgroundColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
                BColor = cursor.getInt(cursor.getColumnIndexOrThrow("COLORS"));
                Namess = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                Id_cat = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                displayorder.setText(cursor.getString(cursor.getColumnIndexOrThrow("ORDERS")));
                // TVARATE is a fraction and is shown as a percentage: 0.2 shows "20.00".
                taxe.setText(formatter2.format(cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE")) * 100));

                buyprice.setText(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICEBUY"))));
                // The stored net price is shown with tax added back: PRICESELL 10 with TVARATE 0.2
                // shows 10 × 1.2 = "12.00", the value that was typed.
                sellprice.setText(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICESELL")) * (cursor.getDouble(cursor.getColumnIndexOrThrow("TVARATE")) + 1)));
                if (cursor.getString(cursor.getColumnIndexOrThrow("REF")) != null) {
                    File spath = new File((cursor.getString(cursor.getColumnIndexOrThrow("REF"))));
                    String ff = cursor.getString(cursor.getColumnIndexOrThrow("REF"));
                    if (cursor.getString(cursor.getColumnIndexOrThrow("REF")).toString().contains("file:///android_asset")) {
                        imgDecodableString = cursor.getString(cursor.getColumnIndexOrThrow("REF"));
                        try {
                            AssetManager assetManager = getAssets();
                            InputStream istr = assetManager.open((imgDecodableString).replace("file:///android_asset/", ""));
                            Bitmap bitmap = BitmapFactory.decodeStream(istr);
                            imgView.setImageBitmap(bitmap);
                        } catch (IOException e) {
                            // handle exception
                            e.printStackTrace();
                        }
                    } else
                    {
                        // A file image is shown only when the file exists and storage permission
                        // is granted, and when the stored text does not resolve to "/null".
                        // Otherwise the reference is cleared, so the next save stores no image.
                        if (dir_exists(ff)) {
                            if (!spath.getAbsolutePath().equalsIgnoreCase("/null")) {
                                imgDecodableString = cursor.getString(cursor.getColumnIndexOrThrow("REF"));
                                imgView.setImageBitmap(BitmapFactory.decodeFile(imgDecodableString));

                            } else {
                                imgDecodableString = "";
                                imgView.setImageResource(R.drawable.no_image);
                            }
                        } else {
                            imgDecodableString = "";
                            imgView.setImageResource(R.drawable.no_image);
                        }
                    }
                } else {
                    imgDecodableString = "";
                    imgView.setImageResource(R.drawable.no_image);
                }

                // Any VISIBLES value other than 0 counts as visible.
                if (cursor.getInt(cursor.getColumnIndexOrThrow("VISIBLES")) == 0) {
                    visible.setChecked(false);

                } else {
                    visible.setChecked(true);

                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Returns the first position whose item text, with commas turned into dots, equals the given
     * text ignoring case, or 0 when nothing matches. A null target never matches, since
     * equalsIgnoreCase returns false for null. For items prompt, "Bar", "Kitchen", the text
     * "kitchen" gives 2.
     */
    private int getIndex(Spinner spinner, String myString) {

        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().replace(",", ".").equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns the name of the category with this id, or "" when there is none. With duplicate ids
     * the last row's name wins.
     */
    public String Cat_ID(String CAT_ID) {
        String CATS;

        Cursor cursor = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE ID=? ", new String[] {CAT_ID});
        if (cursor.moveToFirst()) {
            do {
                CATS = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
            } while (cursor.moveToNext());
        } else {
            CATS = "";
        }
        return CATS;
    }

    /**
     * Fills mFileList with the names in the CSV folder that contain ".csv" anywhere or are
     * folders. It gives an empty array when the folder is still missing after mkdirs, whose
     * SecurityException is ignored.
     */
    private void loadFileList() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            mPath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//");
        } else {
            mPath = new File(Environment.getExternalStorageDirectory() + "//CSV//");
        }
        try {
            mPath.mkdirs();
        } catch (SecurityException e) {

        }
        if (mPath.exists()) {
            FilenameFilter filter = new FilenameFilter() {

                public boolean accept(File dir, String filename) {

                    File sel = new File(dir, filename);
                    return filename.contains(FTYPE) || sel.isDirectory();
                }

            };
            mFileList = mPath.list(filter);
        } else {
            mFileList = new String[0];

        }

    }

    private String[] mFileList;

    /*
     * Load an article image from the gallery
     */

    public void loadImagefromGallery(View view) {
        // Opens the gallery when the storage or media permission (tiered by API level as for the
        // export) is held. Otherwise it requests the permission with RESULT_PERMISSION, and the
        // result handler opens the gallery once it is granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(Products_Mobile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_PERMISSION);
            } else {
                openGallery();
            }
        }
        else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        {
            if (ContextCompat.checkSelfPermission(Products_Mobile.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, RESULT_PERMISSION);
            } else {
                openGallery();
            }
        }
        else {
            openGallery();
        }

    }

    /*
     * Take a picture if the article has no picture
     *
     */

    public void Take_Photo(View view) {

        // On API 23 and later the camera permission decides: when it is missing, storage and
        // camera are requested together, and the result handler takes the picture when the camera
        // permission is granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(Products_Mobile.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, RESULT_PERMISSIONCamera);
            } else {
                takePicture();
            }
        } else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S_V2)
        {
            if (ContextCompat.checkSelfPermission(Products_Mobile.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.CAMERA}, RESULT_PERMISSIONCamera);
            } else {
                takePicture();
            }
        }
        else {
            // Below API 23 permissions are granted at install time, so the camera starts at once.
            takePicture();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Export request: after the dialog the export runs whatever the user chose, choosing the
        // folder by API level exactly like the export button.
        if (requestCode == REQUEST_SCV) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                mPath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//");
            } else {
                mPath = new File(Environment.getExternalStorageDirectory() + "//CSV//");
            }


            if (!mPath.exists()) {

                mPath.mkdirs();
            }
            ExportCsv();
             Toast.makeText(Products_Mobile.this, getResources().getString(R.string.save) + " : " + pdfFile.getPath(), Toast.LENGTH_SHORT).show();

        }

        if (requestCode == RESULT_PERMISSION) {
            // Walks the permissions and results arrays in step; a grant of either storage or media
            // permission opens the gallery.
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    }
                }
                if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    }
                }

            }
        }
        if (requestCode == RESULT_PERMISSIONCamera) {
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.CAMERA)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        takePicture();
                    }
                }

            }
        }
        // After the Bluetooth permission dialog, on API 31 and later a still-missing permission is
        // requested again. Then, if the adapter is off, the user is asked to switch it on.
        if (requestCode == RESULTBLT_PERMISSION) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(Products_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
                }
            }
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }

    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
     * closes both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The three request codes chain: gallery and camera both lead to startCropImage, and
            // the crop result sets the image. Any exception while handling a result shows the sww
            // toast.
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    try {

                        // The picked image is copied into mFileTemp, the path openGallery
                        // prepared, so the crop screen works on a local file.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        startCropImage();


                    } catch (Exception e) {

                        Toast.makeText(this, getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();

                    }

                    break;

                case REQUEST_CODE_TAKE_PICTURE:
                    // The camera writes straight to mFileTemp through the output URI, so only
                    // RESULT_OK shows that the file is there to crop.
                    if (resultCode == RESULT_OK) {
                        startCropImage();
                    }
                    break;

                case REQUEST_CODE_CROP_IMAGE:

                    // A missing "image-path" extra returns at once, so this path skips
                    // super.onActivityResult.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {

                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());

                    // The reference saved with the product is mFileTemp's path. The bitmap is
                    // shown only when dir_exists confirms the file, or when it does not resolve to
                    // "/null".
                    imgDecodableString = mFileTemp.getPath().toString();

                    if (dir_exists(imgDecodableString)) {

                        if (!imgDecodableString.equalsIgnoreCase("/null")) {

                            imgView.setImageBitmap(bitmap);
                        } else {
                            imgDecodableString = "";
                            imgView.setImageResource(R.drawable.no_image);
                        }
                    }

                    break;
            }


        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * Refresh the list of notes for the selected article
     */

    public void refreshNote(String NAME_NOTES) {
        order.setText(null);
        Cursor ccd = mydb.rawQuery("SELECT * FROM PRODUCTSNOTE WHERE NAME='" + NAME_NOTES.toString().replace("'", "") + "' ", null);
        if (ccd.moveToFirst()) {
            do {
                if (order.getText().toString().replace(",", ".").length() == 0) {
                    order.setText(ccd.getString(ccd.getColumnIndexOrThrow("NOTE")));
                } else {
                    order.setText(order.getText().toString().replace(",", ".") + "," + ccd.getString(ccd.getColumnIndexOrThrow("NOTE")));
                }
            } while (ccd.moveToNext());

        } else {
            order.setText(null);
        }

    }

    /*
     * Load default Settings

     */
    public void Settings() {
        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (cursor.moveToFirst()) {
            do {
                money = cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
                Symbol = cursor.getString(cursor.getColumnIndexOrThrow("PAYS"));
                Shop = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
            } while (cursor.moveToNext());
        }
    }

    /**
     * Returns DEVISE from the SETTINGAPP row whose INSTALLDATE equals User, leaving out row id 1.
     * The last match wins, and it returns 0 when nothing matches.
     */
    @Override
    public int roles() {
        int WANTS = 0;

        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='" + User + "' AND id!='1' ", null);
        if (cursor.moveToFirst()) {
            do {
                WANTS = cursor.getInt(cursor.getColumnIndexOrThrow("DEVISE"));
            } while (cursor.moveToNext());
        }
        return WANTS;
    }

    /*
     * whether the article is in stock management
     */
    public void Storable(String PRODUCT) {
        Cursor dd = mydb.rawQuery("SELECT PRODUCT FROM STORABLE WHERE PRODUCT =?", new String[] {PRODUCT});
        if (dd.moveToFirst()) {
            do {
                removesqty.setVisibility(View.VISIBLE);
                Storable.setChecked(true);

            } while (dd.moveToNext());
        } else {
            removesqty.setVisibility(View.GONE);
            Storable.setChecked(false);
        }
    }

    /*
     * get username
     */
    public void ActiveUsers() {
        Cursor cursor = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ",
                null);
        if (cursor.moveToFirst()) {
            do {
                User = cursor.getString(cursor
                        .getColumnIndexOrThrow("ACTIVEUSER"));
            } while (cursor.moveToNext());
        }

    }

    /**
     * Filters the product list from the search box. From three characters on it runs
     * Products_Search, and below that it reloads the full list, ignoring the category filter. For
     * example "co" shows everything and "cof" searches.
     */
    public class CurrencyTextWatcher implements TextWatcher {

        boolean mEditing = false;

        @Override
        public synchronized void afterTextChanged(Editable s) {
            // mEditing stops a nested call if handling one change triggers another, and any
            // exception during filtering is swallowed.
            if (!mEditing) {
                mEditing = true;

                try {
                    EditText1 = (EditText) findViewById(R.id.search);
                    if (EditText1.length() >= 3) {
                        // Commas in the search text become dots, matching the way names are
                        // stored.
                        Products_Search((EditText1.getText().toString()).replace(",", "."));

                    } else {

                        refreshproducts();
                    }
                } catch (Exception e) {

                }

                mEditing = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * True only for a non-null path whose file exists while storage or media permission is
     * granted. Without the permission every file image counts as missing.
     */
    public boolean dir_exists(String _path) {
        if (_path != null && checkWriteExternalPermission()) {
            File f = new File(_path);
            return f.exists();
        } else
            return false;
    }

    private boolean checkWriteExternalPermission() {

        String permission = "";
        // From API 33 the media-images permission stands in for the storage one, in line with the
        // branches in the gallery code.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;

        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        // checkCallingOrSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, so the
        // result is a plain boolean.
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Picks a free file name in the CSV folder: yyyy-MM-dd_Items.csv, then _Items1.csv,
     * _Items2.csv and so on while earlier names exist.
     */
    public boolean ExportCsv() {
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            String PACKS = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            filename = PACKS + "_Items" + FTYPE;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                pdfFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//", filename);
            } else {
                pdfFile = new File(Environment.getExternalStorageDirectory() + "//CSV//", filename);
            }
            // pick the first file name not taken yet
            int iss = 1;
            while (pdfFile.exists()) {
                filename = PACKS + "_Items" + iss + FTYPE;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    pdfFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//", filename);
                } else {
                    pdfFile = new File(Environment.getExternalStorageDirectory() + "//CSV//", filename);
                }
                iss++;
            }
        }

        // Unmounted storage returns false before anything is written. Otherwise it returns true
        // even when writing failed, in which case the exception message is shown as a toast.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }

        PrintWriter printWriter = null;
        String separator = ",";
        try {
            printWriter = new PrintWriter(new FileWriter(pdfFile));
            /*
             * Article export
             */
            Cursor cursor = mydb.rawQuery(
                    "SELECT " +
                            "PRODUCTS.CODEBARE," +
                            "PRODUCTS.id,"
                            + "PRODUCTS.ref," +
                            "PRODUCTS.NAME," +
                            "PRODUCTS.PRICEBUY," +
                            "PRODUCTS.PRICESELL," +
                            "PRODUCTS.TVARATE," +
                            "PRODUCTS.CATEGORY," +
                            "CATEGORY.NAME AS NM ," +
                            "CATEGORY.COLORS AS COLORSCAT," +
                            "PRODUCTS.ORDERS," +
                            "PRODUCTS.VISIBLES," +
                            "PRODUCTS.COLORS," +
                            "PRODUCTS.KITCHEN " +
                            "FROM PRODUCTS,CATEGORY WHERE PRODUCTS.CATEGORY=CATEGORY.id " +
                            "ORDER BY CAST(PRODUCTS.id as integer),PRODUCTS.NAME ASC ", null);
            while (cursor.moveToNext()) {
                String idS = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                String REF = cursor.getString(cursor.getColumnIndexOrThrow("REF"));
                String BARECODE = cursor.getString(cursor.getColumnIndexOrThrow("CODEBARE"));
                String NAME = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                String PRICEBUY = cursor.getString(cursor.getColumnIndexOrThrow("PRICEBUY"));
                String PRICESELL = cursor.getString(cursor.getColumnIndexOrThrow("PRICESELL"));
                String TVARATE = cursor.getString(cursor.getColumnIndexOrThrow("TVARATE"));
                String CATEGORY = cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY"));
                String NMCAT = cursor.getString(cursor.getColumnIndexOrThrow("NM"));

                // Columns are written as id, REF, NAME, PRICEBUY, PRICESELL, TVARATE, CATEGORY,
                // ORDERS, VISIBLES, COLORS, KITCHEN, category name, category colour and barcode,
                // indexes 0 to 13, the layout ImportCsv reads. Values are not quoted, so a comma
                // inside one shifts the columns, and a null value is written as "null".
                printWriter.println(idS + separator + REF + separator + NAME + separator + PRICEBUY + separator + PRICESELL + separator + TVARATE + separator + CATEGORY + separator + cursor.getString(cursor.getColumnIndexOrThrow("ORDERS")) + separator + cursor.getString(cursor.getColumnIndexOrThrow("VISIBLES")) + separator + cursor.getString(cursor.getColumnIndexOrThrow("COLORS")) + separator + cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN")) + separator + NMCAT + separator + cursor.getString(cursor.getColumnIndexOrThrow("COLORSCAT")) + separator + BARECODE);
            }
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            if (printWriter != null)
                printWriter.close();
        }
        return true;
    }

    /**
     * Replaces the product table from a CSV file in the ExportCsv layout. Every CATEGORY and
     * PRODUCTS row is deleted before the first line is read, so a file without valid lines leaves
     * both tables empty.
     */
    public void ImportCsv(String Patch) {
        FileInputStream fIn = null;
        try {
            File file = new File(Patch);
            fIn = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fIn));
            String line = null;
            int counter = 0;
            try {
                mydb.execSQL("DELETE FROM CATEGORY ");
                mydb.execSQL("DELETE FROM PRODUCTS ");
                imports.setText(getResources().getString(R.string.waitcsv));
                imports.setEnabled(false);
                while ((line = reader.readLine()) != null) {

                    final String[] colums = line.split(",");//use comma as separator
                    // Lines with fewer than 13 fields are skipped; 13 fields reach the category
                    // colour, and a 14th field is the barcode.
                    if (colums.length < 13) {
                        continue;
                    }


                    // counter is the 1-based count of accepted lines and becomes the new product
                    // id, so ids are renumbered in file order and column 0 is ignored.
                    counter++;
                    mydb.execSQL("DELETE FROM KITCHEN WHERE NAME=? ", new String[] {colums[2]});
                    mydb.execSQL("DELETE FROM STORABLE WHERE PRODUCT=? ", new String[] {colums[2]});
                    // Each line deletes and inserts its category by id, so when many lines share a
                    // category the last line's name and colour remain.
                    mydb.execSQL("DELETE FROM CATEGORY WHERE id=?", new String[] {colums[6]});
                    mydb.execSQL("insert into CATEGORY (id,NAME, SUBCAT, ORDERS,VISIBLES, COLORS) values(?,?,?,?,?,?);",
                            new String[] {colums[6], colums[11], null, "", "1", colums[12]}
                    );


                    // The barcode is taken only from a line with exactly 14 fields whose last
                    // field is not the text "null". Any other line is inserted with a null
                    // barcode.
                    if (colums.length == 14) {
                        if (!colums[13].toString().equalsIgnoreCase("null")) {
                            mydb.execSQL("insert into PRODUCTS (id,REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,?,?,?);",
                                    new String[] {"" + counter, colums[1], colums[13], colums[2], colums[3], colums[4], colums[5], colums[6], colums[7], colums[8], colums[9], colums[10]});
                        } else {
                            mydb.execSQL("insert into PRODUCTS (id,REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,?,?,?);",
                                    new String[] {"" + counter, colums[1], null, colums[2], colums[3], colums[4], colums[5], colums[6], colums[7], colums[8], colums[9], colums[10]});
                        }
                    } else {
                        mydb.execSQL("insert into PRODUCTS (id,REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,?,?,?);",
                                new String[] {"" + counter, colums[1], null, colums[2], colums[3], colums[4], colums[5], colums[6], colums[7], colums[8], colums[9], colums[10]});
                    }
                }
                // Runs on the thread that called ImportCsv, which for mHandler is the main thread,
                // so the list and the button can be updated here.
                refreshproducts();
                imports.setText(getResources().getString(R.string.imports));
                imports.setEnabled(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fIn != null) {
                    fIn.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the highest id compared as an integer, as text. MAX over an empty table gives SQL
     * NULL, so the result is null then; callers use it just after an insert.
     */
    public String getMaxId() {
        String data = "";

        Cursor cursor = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PRODUCTS ", null);
        if (cursor.moveToFirst()) {
            do {

                data = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return data;
    }

    /**
     * Error is the package's dialog class, not java.lang.Error, since a type in the same package
     * wins over the implicit java.lang import. The dialog is made non-cancelable after it is
     * shown.
     */
    public void alertbox(String mymessage, String title, Activity ac) {
        Error fanc = new Error(mymessage, title, ac);
        fanc.show();
        fanc.setCancelable(false);

    }

    /**
     * Returns the number of products in Cat_id plus one, for example 0 gives 1. COUNT always
     * yields a row, so the starting value of 10 is kept only if the query returns none.
     */
    public int GetOrder() {
        int i = 10;

        Cursor cursor = mydb.rawQuery("SELECT COUNT(id) as id FROM PRODUCTS WHERE CATEGORY='" + Cat_id + "' ", null);
        if (cursor.moveToFirst()) {
            do {

                i = cursor.getInt(cursor.getColumnIndexOrThrow("id")) + 1;

            } while (cursor.moveToNext());
        }

        cursor.close();
        return i;
    }

    /**
     * Returns REST from the first PERIOD row, or 0 when the table is empty, which the import check
     * treats as no remaining period.
     */
    public int GetPeriodProd() {
        int id = 0;
        Cursor cursor = mydb.rawQuery("SELECT REST FROM PERIOD LIMIT 1", null);
        if (cursor.moveToFirst()) {
            do {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("REST"));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return id;
    }

    /**
     * Runs ImportCsv with Csv_Patch on a background thread, then on the main thread reloads the
     * list and restores the import button.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            ImportCsv(Csv_Patch);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            refreshproducts();
            imports.setText(getResources().getString(R.string.imports));
            imports.setEnabled(true);
        }
    }

    /**
     * Prepares mFileTemp as a new UUID-named jpg in the picture folder before the picker starts,
     * because the gallery result is copied to that path. It uses app-specific Pictures on API 29
     * and later, shared storage before that, and internal files when storage is not mounted.
     */
    private void openGallery() {
        final String state = Environment.getExternalStorageState();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            mPathR = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//");
        } else {
            mPathR = new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//");
        }

        if (!mPathR.exists()) {

            mPathR.mkdirs();
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                mFileTemp = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
            } else {
                mFileTemp = new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
            }


        } else {
            mFileTemp = new File(getFilesDir() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * Hands mFileTemp's path to the crop screen with a 3 by 3 aspect ratio and scaling on; its
     * result returns under REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Chooses mFileTemp the same way as openGallery, except that without mounted storage it uses
     * the fixed internal file name from InternalStorageContentProvider.
     */
    private void takePicture() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            mPathR = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//");
        } else {
            mPathR = new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//");
        }

        if (!mPathR.exists()) {

            mPathR.mkdirs();
        }
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                mFileTemp = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
            } else {
                mFileTemp = new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
            }


        } else {
            // The same internal file that InternalStorageContentProvider hands to the camera.
            mFileTemp = new File(getFilesDir(), InternalStorageContentProvider.TEMP_PHOTO_FILE_NAME);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            Uri mFileTempUri = null;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mFileTempUri = FileProvider.getUriForFile(this, "quarotra.restaurant.pos.fileProvider", mFileTemp);
                } else {
                    mFileTempUri = Uri.fromFile(mFileTemp);
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    mFileTempUri = InternalStorageContentProvider.CONTENT_URI;
                } else {
                    mFileTempUri = Uri.fromFile(mFileTemp);
                }

            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileTempUri);
            // The read grant flag set above lets the camera app open the content URI. A missing
            // camera app raises ActivityNotFoundException, which is ignored, so nothing happens.
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Returns true when the character occurs in the string. An empty string gives false, and a
     * null string's NullPointerException is caught, so it gives false too.
     */
    public boolean hexChecker(char searchedChar, String hexValue) {
        Boolean isHex = false;
        try {
            if (hexValue.length() != 0) {
                isHex = hexValue.indexOf(searchedChar) > -1 ? true : false;
            }
        } catch (NullPointerException exception) {
        }
        return isHex;

    }

    /**
     * Asks for the number of copies, then loads printer, currency and width settings on each print
     * so that changes made elsewhere apply.
     */
    public void Print_Coupon(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.numbercoupon));

// Set up the input
        final EditText input = new EditText(Products_Mobile.this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        input.setHint("1");
        input.setTextColor(Color.parseColor("#0b6289"));
        builder.setView(input);

// Set up the buttons
        builder.setPositiveButton(getResources().getString(R.string.print), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty field keeps more from the last print. The Bluetooth path loops over
                // more while the network or USB path prints once.
                if (input.getText().length() == 0) {
                    printers();
                    getCurrency();
                    PrinterWidth();
                    if (hexChecker(':', barip)) {
                        // On API 31 and later Bluetooth needs BLUETOOTH_CONNECT; without it an
                        // alert is shown and nothing prints.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(Products_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                dialog.cancel();
                                alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Products_Mobile.this);
                            }
                            else
                            {
                                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                // If Bluetooth is off, the user is only asked to switch it on, and
                                // the coupon has to be printed again afterwards.
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                } else {

                                    Handler handler1 = new Handler();
                                    // Printing is posted to the main looper 100 ms later. Each
                                    // CouponB call connects, sends and waits for its writer
                                    // thread, so the copies print one after another.
                                    handler1.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < more; i++) {
                                                // bluetooth printer
                                                CouponB();
                                            }
                                        }
                                    }, 100);
                                }
                            }
                        } else {
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {

                                Handler handler1 = new Handler();
                                handler1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < more; i++) {
                                            // bluetooth printer
                                            CouponB();
                                        }
                                    }
                                }, 100);
                            }
                        }
                    } else {
                        {
                            Coupon();
                        }
                    }

                } else {
                    dialog.cancel();
                    // The field only accepts digits, so parseInt succeeds here; 0 prints nothing,
                    // because the loops below never run.
                    more = Integer.parseInt(input.getText().toString());
                    printers();
                    getCurrency();
                    PrinterWidth();
                    if (hexChecker(':', barip)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(Products_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                dialog.cancel();
                                alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Products_Mobile.this);
                            }
                            else
                            {
                                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                } else {

                                    Handler handler1 = new Handler();
                                    handler1.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (int i = 0; i < more; i++) {
                                                // bluetooth printer
                                                CouponB();
                                            }
                                        }
                                    }, 100);
                                }
                            }
                        } else {
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {

                                Handler handler1 = new Handler();
                                handler1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < more; i++) {
                                            // bluetooth printer
                                            CouponB();
                                        }
                                    }
                                }, 100);
                            }
                        }
                    } else {
                        // Network and USB copies are started back to back; each Coupon call opens
                        // its own connection.
                        for (int i = 0; i < more; i++) {
                            Coupon();
                        }
                    }
                }

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();


    }

    /**
     * Sets Currancy to SIGNS for the country in Symbol and leaves it unchanged when there is no
     * match.
     */
    public void getCurrency() {
        Cursor cursor = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
        if (cursor.moveToFirst()) {
            do {
                Currancy = cursor.getString(cursor.getColumnIndexOrThrow("SIGNS"));
            } while (cursor.moveToNext());
        }
    }

    /**
     * Returns "right" when the CURANCYPOS value is "1" and "left" otherwise, including when the
     * table is empty.
     */
    public String GetCUrrencyPosition() {
        String Item = "left";

        Cursor cursor = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(cursor.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")) {
                    Item = "right";
                } else {
                    Item = "left";
                }

            } while (cursor.moveToNext());
        }

        return Item;

    }

    /**
     * Reads address and port of printer row 1; without that row the previous values, "" and 9100
     * at first, remain.
     */
    public void printers() {
        Cursor cursor = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
        if (cursor.moveToFirst()) {
            do {
                barip = cursor.getString(cursor.getColumnIndexOrThrow("IP"));
                barport = cursor.getInt(cursor.getColumnIndexOrThrow("PORTS"));
            } while (cursor.moveToNext());
        }

    }

    /**
     * Width 58 sets header 30, Hshop 14 and maxlent "15", width 80 sets 48, 24 and "17"; any other
     * width leaves the previous values.
     */
    public void PrinterWidth() {
        Cursor cursor = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1",
                null);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor
                        .getColumnIndexOrThrow("PWIDTH")) == 58) {
                    header = 30;
                    Hshop = 14;
                    PrinterWidth = 58;
                    maxlent = "15";
                }
                if (cursor.getInt(cursor
                        .getColumnIndexOrThrow("PWIDTH")) == 80) {
                    header = 48;
                    Hshop = 24;
                    PrinterWidth = 80;

                    maxlent = "17";
                }
            } while (cursor.moveToNext());
        }
    }

    public void Coupon() {

        // The cutter preference defaults to the autcut string; only a value equal to the mancut
        // string prevents the cut sequence at the end.
        SharedPreferences preferencesmenu = getSharedPreferences("Menu",MODE_PRIVATE);
        cutter = preferencesmenu.getString("cutter",null);
        if (cutter== null) {
            cutter = getResources().getString(R.string.autcut);
        }



                    String tt = "";
                    String lineB = "";
                    if (PrinterWidth == 58) {
                        // The coupon line is the name with the price from the sell-price field.
                        // Only 80 mm coupons add the currency sign. The field is parsed without
                        // turning commas into dots.
                        tt = "" + name.getText().toString() + " ["+formatter.format(Double.parseDouble(sellprice.getText().toString()))+"]";
                        lineB = "\n" + "- - - - - - - - - - - - - - - -" + "\n";
                    }
                    if (PrinterWidth == 80) {
                        tt = "" + name.getText().toString() + " ["+formatter.format(Double.parseDouble(sellprice.getText().toString()))+" "+Currancy+"]";
                        lineB = "\n" + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
                    }

                    byte[] mybytes = tt.getBytes();
                   byte[] imprimebaleline = lineB.getBytes();
                    final int portNo = barport;
                    final String ipAddress = barip;
                    // A stored port of 99919 selects the USB adapter path; any other port opens a
                    // socket to barip.
                    if (portNo == 99919) {
                        // USB connection

                        try {
                            usba = new USBAdapter();
                            usba.createConn(Products_Mobile.this);

                            if (Shop != null) {
                                // The shop name is centred by padding it with (Hshop − length) / 2
                                // spaces: Hshop 24 and a 9-character name give 7 spaces, and a
                                // name longer than Hshop gets none.
                                usba.printMessageCoupon(Products_Mobile.this, tt,
                                        WidthLine2((Hshop - Shop.length()) / 2) + Shop + "\n", lineB);
                            } else {
                                usba.printMessageCoupon(Products_Mobile.this, tt, Shop + "\n", lineB);
                            }
                            try {
                                // The USB path runs on the calling thread and waits 200 ms before
                                // closing the connection.
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            usba.closeConnection(Products_Mobile.this);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        // The socket is opened on a new thread, which keeps network I/O off the
                        // main thread; connection errors are only printed to the log.
                        Thread t = new Thread() {
                            public void run() {
                                Socket socket = null;


                                {

                                    try {
                                        socket = new Socket(ipAddress, portNo);

                                        new PrintWriter(socket.getOutputStream());

                                        DataOutputStream printout = new DataOutputStream(socket.getOutputStream());
                                      byte[] normal = new byte[] {0x1B, '!', '\0'};

                                        byte[] bb3 = new byte[]{0x1B, '!', 0x16}; // large text


                                        String frees =  getResources().getString(R.string.freecoupon);
                                        // Center Shop NAME
                                        String Titles = "";
                                        if (!Shop.equals("")) {
                                            Titles = "" + WidthLine2((Hshop - Shop.length()) / 2) + Shop+ "";
                                        }

                                        // Sends, in order: a newline, normal mode, the centred
                                        // shop title if there is one, a separator, the coupon line
                                        // in large mode, normal mode, a separator, the free-coupon
                                        // text and a newline.
                                        printout.write("\n".getBytes());

                                       printout.write(normal);
                                        if (!Shop.equals("")) {

                                            printout.write(Titles.getBytes(), 0, Titles.getBytes().length);
                                        }

                                        printout.write(imprimebaleline);
                                        printout.write(bb3);
                                        printout.write(mybytes);
                                        printout.write(normal);
                                        printout.write(imprimebaleline);
                                        printout.write(frees.getBytes());

                                        printout.write(("\n").getBytes());


                                        // The cut sequence is sent unless the manual-cut setting
                                        // is chosen; ActiveStar returning "Yes" selects the first
                                        // of the two byte sequences.
                                        if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

                                            if (ActiveStar().equalsIgnoreCase("Yes")) {
                                                printout.write(0x1B);
                                                printout.write(0x64);
                                                printout.write(0x02);
                                            } else {
                                                printout.write(0x1D);
                                                printout.write('V');
                                                printout.write('A');
                                                printout.write(0x10);
                                            }


                                        }

                                        printout.close();
                                        socket.close();

                                    } catch (UnknownHostException e2) {
                                        e2.printStackTrace();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                                }


                            }
                        };
                        t.start();

                    }


    }

    /**
     * Returns ll spaces, for example 3 gives "   "; zero or a negative count gives "".
     */
    public String WidthLine2(int ll) {
        String TEXTS = "";


        for (int i = 0; i < ll; i++) {
            TEXTS = TEXTS + " ";
        }

        return TEXTS;
    }

    /*
     * Get Printer star is activated to yes
     */

    public String ActiveStar() {

        String Title_Bookings = "No";

        Cursor cursor = mydb.rawQuery("SELECT * FROM START LIMIT 1 ", null);
        try {
            if (cursor.moveToFirst()) {


                do {
                    Title_Bookings = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVE"));

                } while (cursor.moveToNext());


            } else {
                Title_Bookings = "No";


            }
            cursor.close();
        } catch (Exception e) {
        }
        return Title_Bookings;
    }

    /**
     * Runs on the main thread and needs mBluetoothAdapter, which Print_Coupon has just fetched. On
     * API 31 and later a missing permission is only requested here, without waiting for the
     * answer.
     */
    public void CouponB() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(Products_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
            }
        }
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
        try {
            // connect() blocks until the printer answers or the attempt fails; an IOException
            // falls through to the second attempt below.
            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            mBluetoothSocket.connect();


        }

        catch (IOException eConnectException) {
            // fall back to the hidden channel-1 socket
            try {
                Method mMethod = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                mBluetoothSocket = (BluetoothSocket) mMethod.invoke(mBluetoothDevice, 1);
                // If this attempt also fails, the error is ignored and the writer thread fails
                // when it asks for the output stream.
                mBluetoothSocket.connect();

            } catch (Exception eConnectException2) {

            }
        }
        SharedPreferences preferencesmenu = getSharedPreferences("Menu",MODE_PRIVATE);
        cutter = preferencesmenu.getString("cutter",null);
        if (cutter== null) {
            cutter = getResources().getString(R.string.autcut);
        }


            // Builds the same coupon text as Coupon from the same fields and settings.
            String tt = "";
            String lineB = "";
            if (PrinterWidth == 58) {
                tt = "" + name.getText().toString() + " ["+formatter.format(Double.parseDouble(sellprice.getText().toString()))+"]";
                lineB = "\n" + "- - - - - - - - - - - - - - - -" + "\n";
            }
            if (PrinterWidth == 80) {
                tt = "" + name.getText().toString() + " ["+formatter.format(Double.parseDouble(sellprice.getText().toString()))+" "+Currancy+"]";
                lineB = "\n" + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
            }

            byte[] mybytes = tt.getBytes();
            byte[] imprimebaleline = lineB.getBytes();

                Thread t = new Thread() {
                    public void run() {
                        try {

                            byte[]normal  = new byte[] { 0x1B, '!', '\0'};

                            byte[] bb3 = new byte[]{0x1B, '!', 0x16}; // large text

                            String frees =  getResources().getString(R.string.freecoupon);
                            // Center Shop NAME
                            String Titles = "";
                            if (!Shop.equals("")) {
                                Titles = "" + WidthLine2((Hshop - Shop.length()) / 2) + Shop+ "";
                            }
                            // The whole coupon is collected in memory first, so it reaches the
                            // printer in one write followed by a flush.
                            ByteArrayOutputStream byteOutSend = new ByteArrayOutputStream();

                            byteOutSend.write(("\n").getBytes());
                            byteOutSend.write(normal);
                            if (!Shop.equals("")) {
                                byteOutSend.write(Titles.getBytes(), 0, Titles.getBytes().length);
                            }

                            byteOutSend.write(imprimebaleline);
                            byteOutSend.write(bb3);
                            byteOutSend.write(mybytes);
                            byteOutSend.write(normal);
                            byteOutSend.write(imprimebaleline);
                            byteOutSend.write(frees.getBytes());

                            byteOutSend.write(("\n").getBytes());


                            if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

                                if (ActiveStar().equalsIgnoreCase("Yes")) {
                                    byteOutSend.write(0x1B);
                                    byteOutSend.write(0x64);
                                    byteOutSend.write(0x02);
                                } else {
                                    byteOutSend.write(0x1D);
                                    byteOutSend.write('V');
                                    byteOutSend.write('A');
                                    byteOutSend.write(0x10);

                                }


                            }

                            // Waits 200 ms after the flush before closing the stream, so the
                            // printer can receive the bytes before the link goes away.
                            DataOutputStream printExString = new DataOutputStream(mBluetoothSocket.getOutputStream());
 printExString.write(byteOutSend.toByteArray());
                            printExString.flush();
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            printExString.close();


                        } catch (UnknownHostException e2) {
                            e2.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                    }
                };
                t.start();
                // Waits for the writer thread to finish before the socket is closed on this thread.
                try {
                    t.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                                  // Closing the socket here ends this copy's connection, so the
                                  // next copy in the Print_Coupon loop opens a new one.
                                  try {
                                        if (mBluetoothSocket != null) {
                                            mBluetoothSocket.close();
                                        }
                                  } catch (Exception e) {
                                      Log.e("Tag", "Exe ", e);
                                  }



    }
}
