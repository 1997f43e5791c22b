/*
 * Runs the cash-register closing screen on top of the local SQLite database "posystem". It shows
 * the current sequence's ticket count, subtotal, tax, total and per-payment sums, prints X,
 * per-user and by-floor tickets, and closes the sequence. onCreate loads the user, settings,
 * printer, currency, sequence and tax flags into fields. getSales, getTotals and Paiement then
 * compute the figures that every print method reads back from shared fields such as subs, taxess,
 * totals, total_cash, total_cashes and formatter, so those three must run before any print. The
 * printer route follows barip and barport: an address containing ':' goes over Bluetooth RFCOMM,
 * port 99919 goes through USBAdapter, and anything else goes over a raw TCP socket; closing stores
 * a HISTORIQUE row, optionally builds and emails a PDF, and SaveSequence then ends the sequence
 * and opens the next one.
 */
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
import android.widget.Toast;
import com.itextpdf.text.pdf.BaseFont;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.database.Cursor;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.io.OutputStream;
import android.os.AsyncTask;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import android.os.Environment;
import com.itextpdf.text.DocumentException;
import android.app.Activity;

/**
 * Mobile end-of-day closing screen.
 *
 * Activity for closing the cash register: it shows the totals of the current sequence, prints X or
 * category tickets, records cash in and cash out, and closes the sequence, after which the totals
 * are reloaded for the next one.
 *
 * Closing-report screen. These methods read sequence details, sales counts, totals, taxes
 * and payment figures from the database and show them in the views.
 *
 * Screen that builds a user's closing report (the "X" report for one user within one sequence) and
 * sends it as raw ESC/POS bytes to a Bluetooth printer whose address is held in barip.
 *
 * Cash closing screen: prints the closing receipt over Bluetooth, saves the
 * closing history and shows the follow-up dialogs.
 *
 * Activity that builds the closing report for one sequence as a PDF with category, payment, user
 * and statistics sections, then offers it for sending by email.
 */
public class Cloture_Mobile extends BaseActivity_Mobile {

    /**
     * Log tag with the same text as the literal passed to Log.v by the storage checks that run
     * before PDF generation.
     */
    private static final String LOG_TAG = "GeneratePDF";
	/**
	 * Start of the current sequence with spaces, dashes and colons removed by getSequence, so a
	 * stored value shaped yyyy-MM-dd HH:mm:ss becomes the 14 digits yyyyMMddHHmmss. Every report
	 * query tests DATENOW >= this value as text, so the comparison only orders correctly when
	 * DATENOW uses the same digit layout.
	 */
	public String date_debut = "";
    /**
     * Summary views. sales holds the ticket count as plain text; that text is copied into every
     * printed ticket and parsed back as an integer by generatePDF.
     */
    public TextView sales,subtotal,taxe,total_sales,total_cashs;
	/**
	 * When false, the subtotal and tax lines are dropped from the totals footer of the Bluetooth
	 * tickets, Print_Cash and Print_Categories. GetShop sets it to true when TAXST contains a DTAX
	 * row, and nothing sets it back.
	 */
	public boolean Dtax=false;

    public ListView myListView;
    /**
     * Reset dialog shown once a sequence is closed. Its dismissal opens the send-by-email
     * question, and both answers run SaveSequence.
     */
    public Reset_Cloture_Mobile cdd;
    /**
     * Request code for the BLUETOOTH_CONNECT request made in onCreate; onRequestPermissionsResult
     * acts only on this code.
     */
    public int RESULTBLT_PERMISSION = 52;
    /**
     * Set together with header by PrinterWidth(): 14 for a 58 mm printer and 24 for 80 mm, which
     * is also the default.
     */
    public int Hshop = 24;
    /**
     * Target file for generatePDF. It is assigned in the send-email handlers, and only when
     * external storage is mounted writable, so a failed check leaves the previous value in place.
     */
    private File pdfFile;
    private Button print,cashin,cashout,printsec,mPrint,mDisc,mScan,close,print_cat,xuser;
    /**
     * Read-only fields filled by getSequence. startdate's text is reused as the start date on
     * tickets, in HISTORIQUE rows, in the PDF and in the backup task.
     */
    private EditText startdate,enddate,sequence;
    private ScrollView mScrollView;
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;
    /**
     * IsPrinted picks the ticket title: true gives the X-report heading used by the print buttons,
     * false the "sequence closed" heading used when closing. Is_Closed makes Print_CashB show the
     * reset and email dialogs after it starts printing. Print_Products follows the checkbox in the
     * close dialog; false removes the item and floor sections and uses a separator without its
     * leading newline.
     */
    private boolean IsPrinted = false, Is_Closed=false, Print_Products=true;
    private String Pays ="";
    /**
     * Shop name read from SETTINGS.NAME by Settings() and printed in every ticket header.
     */
    private String Shop="";
    /**
     * Logged-in user name from ACTIVEUSER. Unlike User it is never switched, so ActiveWAITERUSERSs
     * can restore User from it after printing another user's ticket. It is also the key under
     * which the WAITERUSERS row is read and deleted.
     */
    private String Users="";
    protected static final String TAG = "TAG";
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request code sent with ACTION_REQUEST_ENABLE whenever a print finds the adapter switched
     * off; the click that triggered it does not print, so the user presses the button again once
     * Bluetooth is on.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Currency symbol placed after amounts when CURANCYPOS is "1". symbol() fills exactly one of
     * symbol and symbolr and empties the other; both appear in the zeroed total after closing and
     * in the PDF column headers.
     */
    private String symbolr="";
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private SQLiteDatabase mydb;
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord for the first Bluetooth connection
     * attempt; the reflective channel-1 socket is used when that connect fails.
     */
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set together with Hshop by PrinterWidth(): 30 for 58 mm and 48 for 80 mm, which is also the
     * default.
     */
    public int header = 48;
    /**
     * Paper width in millimetres, 58 or 80, set by PrinterWidth(). Every layout branch tests only
     * these two values, so any other width prints tickets without item lines, column titles or
     * separators.
     */
    public int PrinterWidth = 80;
    /**
     * Current sequence number. getSequence sets it to the largest SEQUENCE value and SaveSequence
     * increments it when it inserts the next sequence row. All report queries filter on it.
     */
    private int sequences = 1;
    private String symbol = "";
    /**
     * Sum of the tax-group totals from the latest getTotals or getTotalsUser call. generatePDF
     * divides by it for every sales-ratio cell and for the per-cover and per-receipt averages.
     */
    private Double Total_sale=0.0;
    /**
     * Amount formatter rebuilt by getTotals and getTotalsUser from money with US symbols, so the
     * decimal separator is always '.'. The print methods, Paiement, Tva and Discount format with
     * it, so getTotals must have run once before any of them.
     */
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
     * DecimalFormat pattern, replaced by Settings() with the SETTINGS column KITCHENIP. With this
     * default, 12.5 formats as 12.50 and 3 as 3.00.
     */
    private String money="#0.00";
    /**
     * Formatted subtotal from the latest getTotals or getTotalsUser call. Every ticket's totals
     * footer prints this string, together with taxess and totals, so those must be refreshed for
     * the right user and sequence before printing.
     */
    private String subs ="";
    /**
     * TCP port for network printers, read from PRINTERS.PORTS. The value 99919 sends every
     * non-Bluetooth print to USBAdapter instead of a socket.
     */
    private int barport = 9100;
    /**
     * Printer address from PRINTERS.IP. A value containing ':' is treated as a Bluetooth device
     * address, as decided by hexChecker; anything else is used as the host for the socket.
     */
    private String barip = "";
    /**
     * Cutting mode from the "Menu" preferences, defaulting to the autcut string. When it equals
     * the mancut string, tickets end without any cut command.
     */
    private String cutter = "";
    /**
     * totalsale is set by getTotals and sent by SaveSequence with the backup of the closed
     * sequence; totalcash copies total_cash after each Paiement that finds rows.
     */
    double totalsale=0.00, totalcash=0.00;
    private String BlueTable = "";
    private String taxess ="";
    private String User="";
    /**
     * Currency sign from CURRENCY.SIGNS, appended after amounts on printed tickets. It stays empty
     * until getCurrency finds a row.
     */
    private String SIGNS = "";
    private String totals ="";
    /**
     * Sum of all payment groups except cashback, debt and debt-paid, computed by Paiement. It is
     * printed as the payment total and sent by SaveSequence with the backup.
     */
    private Double total_cash = 0.0;
    /**
     * Same as total_cash but also excluding card, check and gift-card payments. It is printed as
     * the cash total and shown in the PDF statistics.
     */
    private Double total_cashes = 0.0;
    /**
     * Rows behind the payment list; Paiement clears and refills it on every call.
     */
    ArrayList<Paiement_Item> mobiles = new ArrayList<>();
    /**
     * Bluetooth socket shared by the connect code and the writer threads of the Bluetooth print
     * methods. Each of those methods closes it after its writer has finished.
     */
    private BluetoothSocket mBluetoothSocket;
    private Iterator<UsbDevice> mDeviceIterator;
    private HashMap<String, UsbDevice> mDeviceList;
    private USBAdapter usba;
    /**
     * Enables the per-rate tax breakdown returned by Tva(); GetShop sets it when TAXST contains a
     * DTTAX row.
     */
    private boolean Dttax;

    /**
     * Loads user, settings, printer, currency, sequence and tax flags from the database, fills the
     * summary, applies role-based access and wires each button. The load order matters:
     * ActiveUsers sets User before roles() and CanClose query by it, Settings sets Symbol and
     * money before getCurrency and getTotals use them, printers sets barip before the Bluetooth
     * check, and getSequence sets sequences and date_debut before any report query runs.
     */
    @SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloture_mobile);


        setTitle(getResources().getString(R.string.closecash));
        //get db
        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);

        //Get cutting mode
        SharedPreferences prefs = getSharedPreferences("Menu", MODE_PRIVATE);
        // The preference lookup returns null when no cutting mode has been saved; the next line
        // substitutes the automatic-cut string in that case.
        cutter = prefs.getString("cutter", null);

        if (cutter == null)
            cutter = getResources().getString(R.string.autcut);

        // User must be loaded here, before the first roles() call below, because roles() and
        // CanClose look the user up by name.
        ActiveUsers();
        symbol();
        Email();
        SetUsers(User);
        // roles() runs a fresh query on each call. Level 1 and any unknown level, including 0 when
        // the user has no SETTINGAPP row, get the full drawer; levels 2 and 3 get their own item
        // and icon arrays.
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
        //Views
        myListView = (ListView) findViewById(R.id.listView1);
        print = (Button) findViewById(R.id.print_cash);
        close = (Button) findViewById(R.id.close_cash);
        xuser = (Button) findViewById(R.id.xuser);
        printsec = findViewById(R.id.printsec);
        print_cat = findViewById(R.id.print_cat);
        cashout = findViewById(R.id.cashout);
        cashin = findViewById(R.id.cashin);
        sequence = (EditText) findViewById(R.id.editsequence);
        startdate = (EditText) findViewById(R.id.editstart_date);
        enddate = (EditText) findViewById(R.id.editend_date);
        sales = (TextView) findViewById(R.id.c_sales);
        subtotal = (TextView) findViewById(R.id.c_subtotal);
        taxe = (TextView) findViewById(R.id.c_taxe);
        total_sales = (TextView) findViewById(R.id.total_sales);
        total_cashs = (TextView) findViewById(R.id.total_cashs);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);

        // Scrolls to the bottom after 500 ms; by then the layout has been measured, so getBottom()
        // returns a real position.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mScrollView.smoothScrollTo(0, mScrollView.getBottom());
            }
        }, 500);

        // Settings must precede getCurrency, which matches CURRENCY.PAYS against the Symbol it
        // sets. printers supplies barip and barport, and PrinterWidth and GetShop set the layout
        // width and tax flags that the print methods read.
        Settings();
        printers();
        getCurrency();
        getSequence();
        PrinterWidth();
        GetShop();

        //Buttons access according to role
        if (roles() == 1) {
            print.setEnabled(true);
            close.setEnabled(true);
            printsec.setVisibility(View.VISIBLE);
            print_cat.setVisibility(View.VISIBLE);
            print.setBackgroundColor(Color.parseColor("#44a7d4"));
            close.setBackgroundColor(Color.parseColor("#636363"));

        } else if (roles() == 2) {
            print.setEnabled(true);
            close.setEnabled(true);
            printsec.setVisibility(View.VISIBLE);
            print_cat.setVisibility(View.VISIBLE);
            print.setBackgroundColor(Color.parseColor("#44a7d4"));
            close.setBackgroundColor(Color.parseColor("#636363"));


        } else if (roles() == 3) {
            printsec.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
            print.setVisibility(View.GONE);
            print_cat.setVisibility(View.GONE);
            print.setBackgroundColor(Color.parseColor("#44a7d4"));
            close.setBackgroundColor(Color.parseColor("#636363"));


        } else {
            print.setEnabled(true);
            close.setEnabled(true);
            printsec.setVisibility(View.VISIBLE);
            print_cat.setVisibility(View.VISIBLE);
            print.setBackgroundColor(Color.parseColor("#44a7d4"));
            close.setBackgroundColor(Color.parseColor("#636363"));
        }

        //Show the close button when the user is allowed to close the register
        if (CanClose() == 1) {
            close.setVisibility(View.VISIBLE);
            close.setBackgroundColor(Color.parseColor("#636363"));
        }

        //check bluetooth
        if (hexChecker(':', barip)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
                } else {
                    // BLUETOOTH_CONNECT granted
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter.isEnabled()) {

                    } else {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                }
            } else {
                //Before API 31
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter.isEnabled()) {

                } else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }

        }

        //Register
        setTitle(getResources().getString(R.string.closecash));
        // Initial fill of the ticket count, totals and payment list. getTotals also creates
        // formatter, which Paiement then uses.
        sales.setText(getSales(sequences) + "");
        getTotals(sequences);
        Paiement(sequences);

        // Category X ticket. The figures are refreshed first so subs, taxess, totals and the
        // payment sums are current, then the ticket goes over Bluetooth or through
        // Print_Categories for network and USB printers.
        print_cat.setOnClickListener(new OnClickListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View arg0) {
                // true selects the xcat heading instead of the "closed" heading in the category
                // ticket.
                IsPrinted = true;
                sales.setText(getSales(sequences) + "");
                getTotals(sequences);
                Paiement(sequences);


                if (hexChecker(':', barip)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        //check permissions
                        if (ContextCompat.checkSelfPermission(Cloture_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission),
                                    Cloture_Mobile.this);
                        } else {
                            // BLUETOOTH_CONNECT granted
                            if (mBluetoothAdapter.isEnabled()) {
                                Is_Closed = false;
                                Print_CategoryB();
                            } else {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            }
                        }
                    } else {
                        //Before API 31
                        if (mBluetoothAdapter.isEnabled()) {
                            Is_Closed = false;
                            Print_CategoryB();
                        } else {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    }

                } else {
                    Print_Categories();
                }
            }
        });

        //Print Ticket X User
        xuser.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Level-3 figures are already restricted to this user, because getTotals,
                // Paiement, Tva and Discount filter by User at that level.
                if (roles() == 3) {

                    if (hexChecker(':', barip)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(Cloture_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission),
                                        Cloture_Mobile.this);
                            } else {
                                // BLUETOOTH_CONNECT granted
                                if (mBluetoothAdapter.isEnabled()) {
                                    Print_TicketBUser();
                                } else {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                }
                            }
                        } else {
                            //Before API 31
                            if (mBluetoothAdapter.isEnabled()) {
                                Print_TicketBUser();
                            } else {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            }
                        }

                    } else {
                        Print_TicketUser();
                    }
                } else {
                    Waiter cdd = new Waiter(Cloture_Mobile.this);
                    cdd.setCancelable(true);
                    cdd.setTitle(getResources().getString(R.string.caw));
                    cdd.Table = Users;

                    cdd.show();

                    cdd.setOnDismissListener(new OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            ActiveWAITERUSERSs();
                        }
                    });
                }

            }
        });

        //Print Ticket Register
        print.setOnClickListener(new OnClickListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View arg0) {
                // true selects the xsecprew heading instead of the "sequence closed" heading.
                IsPrinted = true;
                sales.setText(getSales(sequences) + "");
                getTotals(sequences);
                Paiement(sequences);


                if (hexChecker(':', barip)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        //check permissions
                        if (ContextCompat.checkSelfPermission(Cloture_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission),
                                    Cloture_Mobile.this);
                        } else {
                            // BLUETOOTH_CONNECT granted
                            if (mBluetoothAdapter.isEnabled()) {
                                Is_Closed = false;
                                Print_TicketB();
                            } else {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            }
                        }
                    } else {
                        //Before API 31
                        if (mBluetoothAdapter.isEnabled()) {
                            Is_Closed = false;
                            Print_TicketB();
                        } else {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    }

                } else {
                    Print_Ticket();
                }
            }
        });

        //Close register
        close.setOnClickListener(new OnClickListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View arg0) {
                //Disable the button to prevent multiple clicks
                IsPrinted = false;
                close.setText(getResources().getString(R.string.wait));
                close.setBackgroundColor(Color.parseColor("#1b7300"));
                close.setEnabled(false);
                sales.setText(getSales(sequences) + "");
                getTotals(sequences);
                Paiement(sequences);
                // Captures the number of the sequence being closed before SaveSequence increments
                // sequences, so the PDF file name and contents refer to the closed sequence.
                int sec = sequences;

                //Ask how to close the register
                final Close_register builder = new Close_register(Cloture_Mobile.this);
                builder.show();

                // Keeps Print_Products in step with the checkbox; unchecked leaves the item
                // section out of the closing ticket.
                builder.Ask_print.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (!builder.Ask_print.isChecked()) {
                            builder.Ask_print.setChecked(false);
                            Print_Products = false;
                        } else {
                            builder.Ask_print.setChecked(true);
                            Print_Products = true;
                        }
                    }
                });
                builder.Close_print .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Bluetooth route. Is_Closed true makes Print_CashB show the reset and
                        // email dialogs itself. When the permission is missing or the adapter is
                        // off, the close button is restored so the user can try again.
                        if (hexChecker(':', barip)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                if (ContextCompat.checkSelfPermission(Cloture_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                    alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission),
                                            Cloture_Mobile.this);
                                    close.setText(getResources().getString(R.string.closecash));
                                    close.setBackgroundColor(Color.parseColor("#636363"));
                                    close.setEnabled(true);
                                } else {
                                    // BLUETOOTH_CONNECT granted
                                    if (mBluetoothAdapter.isEnabled()) {
                                        Is_Closed = true;
                                        // KITCHEN_OFFLINE is emptied before printing starts, so it
                                        // is cleared even when the print does not go through.
                                        mydb.execSQL("DELETE FROM KITCHEN_OFFLINE");
                                        Print_CashB();
                                    } else {
                                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                        close.setText(getResources().getString(R.string.closecash));
                                        close.setBackgroundColor(Color.parseColor("#636363"));
                                        close.setEnabled(true);
                                    }
                                }
                            } else {
                                //Before API 31
                                if (mBluetoothAdapter.isEnabled()) {
                                    Is_Closed = true;
                                    mydb.execSQL("DELETE FROM KITCHEN_OFFLINE");
                                    Print_CashB();
                                } else {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                    close.setText(getResources().getString(R.string.closecash));
                                    close.setBackgroundColor(Color.parseColor("#636363"));
                                    close.setEnabled(true);
                                }
                            }
                        } else {
                            // Network or USB route. Print_Cash writes HISTORIQUE and starts
                            // printing; the reset and email dialogs are then shown here rather
                            // than inside the print method.
                            mydb.execSQL("DELETE FROM KITCHEN_OFFLINE");
                            Print_Cash();
                            close.setText(getResources().getString(R.string.closecash));
                            close.setBackgroundColor(Color.parseColor("#0e83b8"));
                            // The button stays disabled after closing and is not re-enabled within
                            // this flow.
                            close.setEnabled(false);

                            // setCancelable(false) stops back presses and outside touches from
                            // dismissing the dialog, so the follow-up below runs only when the
                            // dialog dismisses itself.
                            cdd = new Reset_Cloture_Mobile(Cloture_Mobile.this);
                            cdd.setCancelable(false);
                            cdd.show();

                            cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface arg0) {

                                    AlertDialog.Builder ald = new AlertDialog.Builder(Cloture_Mobile.this);
                                    ald.setTitle(getResources().getString(R.string.sendemail));
                                    ald.setMessage(getResources().getString(R.string.remail));
                                    ald.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // pdfFile points to the sequence label plus "_" plus
                                            // the number plus ".pdf" in the app's external
                                            // PdfFiles directory, but only when storage is
                                            // writable. Otherwise the previous pdfFile is used,
                                            // and any resulting exception is caught inside
                                            // generatePDF.
                                            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {

                                                filename = getResources().getString(R.string.sequence) + "_" + sec + ".pdf";
                                                pdfFile = new File(getExternalFilesDir(filepath), filename);

                                            } else {
                                                Log.v("GeneratePDF", "External Storage not available or you don't have permission to write");
                                            }
                                            // The PDF is built before SaveSequence, while
                                            // startdate and the sequence rows still describe the
                                            // closed sequence; its queries take sec explicitly.
                                            generatePDF(sec + "");
                                            // SaveSequence closes this sequence and opens the
                                            // next. getSequence then reloads the new number and
                                            // start date, getSales and getTotals recompute (a new
                                            // sequence has no sales, so they give zeros), and the
                                            // payment list is cleared by removing its adapter.
                                            // Paiement is not called, which is why total_cashs is
                                            // zeroed by hand.
                                            SaveSequence();
                                            total_cashs.setText(symbol + " " + formatter.format(0.0) + " " + symbolr);
                                            getSequence();
                                            sales.setText(getSales(sequences) + "");
                                            getTotals(sequences);
                                            myListView.setAdapter(null);

                                        }
                                    });

                                    ald.setNegativeButton(getResources().getString(R.string.no),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                    SaveSequence();

                                                    total_cashs.setText(symbol + " " + formatter.format(0.0) + " " + symbolr);
                                                    getSequence();
                                                    sales.setText(getSales(sequences) + "");
                                                    getTotals(sequences);
                                                    myListView.setAdapter(null);
                                                    // Canceled...
                                                    dialog.dismiss();
                                                }
                                            });
                                    AlertDialog alert = ald.create();
                                    alert.show();
                                }
                            });
                        }
                        builder.dismiss();
                    }
                });
                // Close without printing: Closewithoutprint writes HISTORIQUE and runs the same
                // chain of reset dialog, email question and SaveSequence.
                builder.Close_w_print.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mydb.execSQL("DELETE FROM KITCHEN_OFFLINE");
                        Closewithoutprint();
                        builder.dismiss();
                    }
                });
            }
        });

        // Opens the Print_Sec_Mobile screen.
        printsec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Cloture_Mobile.this, Print_Sec_Mobile.class);
                startActivity(intent);
            }
        });

        // Cash-out dialog. When it closes, the ticket count, totals and payment list are
        // recomputed, so the summary reflects the database as the dialog left it.
        cashout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CashOut_Mobile cdd = new CashOut_Mobile(Cloture_Mobile.this);
                cdd.show();

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();

                display.getSize(size);

                cdd.setTitle(getResources().getString(R.string.cashout));

                cdd.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        sales.setText(getSales(sequences) + "");
                        getTotals(sequences);
                        Paiement(sequences);

                    }
                });
            }
        });

        // Cash-in dialog, with the same refresh of count, totals and payment list when it closes.
        cashin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Casher_Mobile cdd = new Casher_Mobile(Cloture_Mobile.this);
                cdd.show();

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();

                display.getSize(size);

                cdd.setTitle(getResources().getString(R.string.cashin));

                cdd.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        sales.setText(getSales(sequences) + "");
                        getTotals(sequences);
                        Paiement(sequences);

                    }
                });
            }
        });
    }


    /**
     * Loads the newest sequence: the row holding the largest SEQUENCE, cast to integer so that 10
     * ranks above 9. For a lone MAX aggregate, SQLite returns DATESTAR and DATEEND from that same
     * row. The method sets sequences, the three text fields and date_debut. At least one SEQUENCE
     * row with a DATESTAR is needed, because date_debut is post-processed with replace. The
     * returned string is always empty; callers rely on the side effects.
     */
    public String getSequence() {

        String user = "";

        Cursor rsd = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE,DATESTAR,DATEEND FROM SEQUENCE", null);

        if (rsd.moveToFirst()) {
            do {

                sequences = rsd.getInt(rsd.getColumnIndexOrThrow("SEQUENCE"));

                sequence.setText(rsd.getString(rsd.getColumnIndexOrThrow("SEQUENCE")));
                startdate.setText(rsd.getString(rsd.getColumnIndexOrThrow("DATESTAR")));
                date_debut = rsd.getString(rsd.getColumnIndexOrThrow("DATESTAR"));
                // Strips the separators: a start written as yyyy-MM-dd HH:mm:ss becomes
                // yyyyMMddHHmmss, the digit form compared against DATENOW in every query.
                date_debut = date_debut.replace(" ", "");
                date_debut = date_debut.replace("-", "");
                date_debut = date_debut.replace(":", "");
                enddate.setText(rsd.getString(rsd.getColumnIndexOrThrow("DATEEND")));

            } while (rsd.moveToNext());
        }

        rsd.close();
        return user;

    }


    /**
     * Counts distinct tickets in the sequence since date_debut by grouping on IDTICKET and
     * counting the groups; at level 3 only tickets with the current User count. SQLite table names
     * are case-insensitive, so RECIEPt and RECIEPT name the same table. Returns 0 when there are
     * no tickets.
     */
    public int getSales(int sequen) {
        Cursor rsd;

        if (roles() == 3) {
            rsd = mydb.rawQuery("SELECT  IDTICKET FROM RECIEPt WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen), String.valueOf(User)});
        } else {
            rsd = mydb.rawQuery("SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND  SEQUENCE=?  GROUP BY IDTICKET ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen)});
        }
        // One loop pass per group, that is per distinct ticket; the result equals the cursor's row
        // count.
        int i = 0;
        if (rsd.moveToFirst()) {
            do {
                i=i+1;
            } while (rsd.moveToNext());
        }

        rsd.close();
        return i;
    }

    /**
     * Computes total, subtotal and tax for the sequence, restricted to User at level 3, and stores
     * them in subs, taxess, totals, totalsale, Total_sale and the three views. Receipt lines are
     * joined to PRODUCTS by name and summed per TVARATE, so lines whose name matches no product
     * are left out. Prices include tax, and each group's net is price / (1 + rate). Example:
     * 120.00 at rate 0.2 and 55.00 at 0.1 give total 175.00, subtotal 100.00 + 50.00 = 150.00 and
     * tax 25.00.
     */
    public void getTotals(int sequen) {

        Double tvas = 0.00;
        Double total = 0.00;

        Double subtotaltva = 0.00;
        Cursor rsd;

        // Rebuilt on every call from money, which Settings may have replaced; every later format
        // call in the class uses this instance.
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));


        if (roles() == 3) {
            rsd = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=?  AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen), String.valueOf(User)});
        } else {
            rsd = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen)});
        }
        // Reset before summing so that a repeated call does not add to the previous total.
        Total_sale = 0.00;

        if (rsd.moveToFirst()) {
            do {


                total = total + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));
                Total_sale=Total_sale + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));

                // price without tax for this rate group
                subtotaltva = subtotaltva + (rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")) / (rsd.getDouble(rsd.getColumnIndexOrThrow("TVARATE")) + 1));

                // Recomputed from the running sums on every row, so after the loop it holds the
                // total tax over all groups.
                tvas = total - subtotaltva;


            } while (rsd.moveToNext());
        }

        rsd.close();

        subs = formatter.format(subtotaltva).toString();
        taxess = formatter.format(tvas).toString();
        totals = formatter.format(total).toString();
        // Kept for SaveSequence, which sends it with the backup of the closed sequence.
        totalsale=total;
        total_sales.setText(Currancy + " " + formatter.format(total).toString() + " " + Currancyr);
        subtotal.setText(Currancy + " " + formatter.format(subtotaltva).toString() + " " + Currancyr);
        taxe.setText(Currancy + " " + formatter.format(tvas).toString() + " " + Currancyr);
    }


    /**
     * Returns the TVARATE of the product with this name. If several products share the name, the
     * last row wins; with no match it returns 0.0.
     */
    public Double Tva(String name) {

        Double tvas = 0.00;

        Cursor rsd = mydb.rawQuery("SELECT TVARATE FROM PRODUCTS WHERE NAME=? ",
                new String[]{String.valueOf(name)});
        if (rsd.moveToFirst()) {
            do {

                tvas = rsd.getDouble(rsd.getColumnIndexOrThrow("TVARATE"));


            } while (rsd.moveToNext());

        }
        rsd.close();

        return tvas;

    }



    /**
     * Fills the payment list and the two payment totals for the sequence. PAIEMENT rows are
     * grouped by PAIEMENTNAME after a DISTINCT subquery; because id is among the selected columns,
     * DISTINCT merges only rows identical in every column. At level 3 only tickets carrying the
     * current User count. Example: cash 50, card 30 and debt 10 give total_cash 80 and
     * total_cashes 50.
     */
    public void Paiement(int sequen) {

        mobiles.clear();
        total_cash = 0.00;
        total_cashes = 0.00;

        Cursor rsd;
        // The ticket subquery takes the field sequences rather than the parameter; every call in
        // this class passes sequences, so both filters match.
        if (roles() == 3) {
            rsd = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});
        } else {
            rsd = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ",
                    new String[]{String.valueOf(date_debut), String.valueOf(sequen)});
        }


        // With no payment rows, the adapter and total_cashs keep whatever they showed before; the
        // closing handlers clear them explicitly.
        if (rsd.moveToFirst()) {
            do {

                Paiement_Item objects = new Paiement_Item();

                objects.setName(rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")));
                objects.setPrice(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")));

                // Names are compared, ignoring case, with localised resource strings, so these
                // totals depend on PAIEMENTNAME being stored with the same text as those
                // resources.
                if ((!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid)))) {

                    total_cash = total_cash + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));

                }

                if ((!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc)))) {

                    total_cashes = total_cashes + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));

                }


                objects.setCurrancy(Currancy);
                objects.setCurrancyR(Currancyr);
                objects.setMoney(money);
                mobiles.add(objects);

            } while (rsd.moveToNext());

            PaiementAdapter adapter = new PaiementAdapter(Cloture_Mobile.this, mobiles);
            adapter.notifyDataSetChanged();
            myListView.setAdapter(adapter);

            totalcash = total_cash;
            total_cashs.setText(Currancy + " " + formatter.format(total_cash).toString() + " " + Currancyr);
        }


        rsd.close();

    }


    /**
     * Total paid by the current User's tickets in the sequence. It leaves out cashback, debt and
     * debt-paid, the same rule as total_cash, and returns 0.0 when the user has no payments.
     */
    public Double PaiementUsers(int sequen) {

        Double total_caz = 0.00;

        Cursor rsd = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequen), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});

        if (rsd.moveToFirst()) {
            do {

                if ((!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid)))) {

                    total_caz = total_caz + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));

                }

            } while (rsd.moveToNext());
        }


        rsd.close();

        return total_caz;

    }

    /**
     * Same query as PaiementUsers, but it also leaves out card, check and gift card, mirroring
     * total_cashes. Its result is printed as the cash line of the per-user tickets.
     */
    public Double PaiementUsers2(int sequen) {

        Double total_czz = 0.00;

        Cursor rsd = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequen), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});

        if (rsd.moveToFirst()) {
            do {

                if ((!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.cashback2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.debt2))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getString(R.string.DebtPaid))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))) && (!rsd.getString(rsd.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc)))) {

                    total_czz = total_czz + rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"));

                }

            } while (rsd.moveToNext());

        }


        rsd.close();

        return total_czz;

    }

    /**
     * Prints the X ticket for the current User to a network or USB printer. It reads subs, taxess
     * and totals as last computed, so the caller must refresh them for this user first:
     * ActiveWAITERUSERSs calls getTotalsUser, and at level 3 getTotals is already filtered by
     * user. The ticket has three parts: a heading, a body with payments, discounts, items, the
     * sales count and the tax breakdown, and a footer with the totals.
     */
    public void Print_TicketUser(){

        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String formattedDate = df.format(c.getTime());

        String numberofltems = "";


        // Totals footer lines; WidthLine pads each label so that the value starts near column 12,
        // or column 10 for the cash line.
        String strings8 = "\n" + getResources().getString(R.string.subts3) + WidthLine(subs.length(),12) + subs + " " + SIGNS;
        String strings9 = "\n--------------------------------\n" + getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12) + taxess + " " + SIGNS;
        String strings10 = "\n--------------------------------\n" + getResources().getString(R.string.totalsales3)+WidthLine(totals.length(),12) + totals + " " + SIGNS;

        String totalsales = Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD);
        totalsales.replaceAll("[^\\p{ASCII}]", "");

        WidthLine(formatter.format(PaiementUsers(sequences)).toString().length(),10);
        formatter.format(PaiementUsers(sequences));

        // Cash line for this user from PaiementUsers2. The label is stripped of accents so that
        // the printer receives ASCII.
        String strings11 = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(formatter.format(PaiementUsers2(sequences)).toString().length(),10) +  formatter.format(PaiementUsers2(sequences))+ " " + SIGNS;

        String strings18 = strings8 + strings9 + strings10  + strings11+ "\n";

        // Item totals for this user, one row per product name. Names starting with the discount or
        // extra strings are left out here and printed by Discount() instead.
        Cursor cursorit = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=?" +
                " AND SEQUENCE=? AND USERS=?"+
                " AND NAME NOT LIKE ?"+
                " AND NAME NOT LIKE ?"+
                " GROUP By NAME", new String[]{date_debut, String.valueOf(sequences), User,
                getResources().getString(R.string.disc) + "%",
                getResources().getString(R.string.extra_holy) + "%"});

        if (cursorit.moveToFirst()) {
            do {

                // 58 mm layout. Names of 16 or more characters are cut to 15 and get no padding,
                // since WidthLine(15, 12) is empty; shorter names are padded to 15, so "Soup" gets
                // 11 spaces. The quantity prints as a double such as 2.0, while its padding uses
                // the stored text length: "2" gives 4 spaces toward 5.
                if (PrinterWidth == 58){
                if (cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).length() >= 16) {
                    // NFD splits each accented letter into its base letter plus a combining mark,
                    // and the regex drops the marks, so "é" prints as "e".
                    numberofltems= numberofltems+ "\n" + Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + WidthLine(Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12)
                            + "  x" + cursorit.getDouble(cursorit.getColumnIndexOrThrow("QTY")) + WidthLine(cursorit.getString(cursorit.getColumnIndexOrThrow("QTY")).length(),5) +  " "+ WidthLine(formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))).length(),6)+
                            formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE")));
                } else
                    numberofltems= numberofltems+ "\n" + Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                            WidthLine(Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)
                            +  "  x" + cursorit.getDouble(cursorit.getColumnIndexOrThrow("QTY"))+ WidthLine(cursorit.getString(cursorit.getColumnIndexOrThrow("QTY")).length(),5) + " " +
                            WidthLine(formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))).length(),6)
                            + formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE")));
                }
                // 80 mm layout. Long names are cut to 17 characters, again with no padding because
                // WidthLine(17, 15) is empty, and short names are padded to 17. The quantity and
                // price columns pad to 9, and the price is followed by SIGNS.
                if (PrinterWidth == 80){
                if (cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).length() >= 17) {
                    numberofltems= numberofltems+ "\n" + Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + WidthLine(Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)
                            + "  x" + cursorit.getDouble(cursorit.getColumnIndexOrThrow("QTY")) + WidthLine(cursorit.getString(cursorit.getColumnIndexOrThrow("QTY")).length(),9) +  " "+ WidthLine(formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))).length(),9)+
                            formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                } else
                    numberofltems= numberofltems+ "\n" + Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                            WidthLine(Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)
                            +  "  x" + cursorit.getDouble(cursorit.getColumnIndexOrThrow("QTY"))+ WidthLine(cursorit.getString(cursorit.getColumnIndexOrThrow("QTY")).length(),9) + " " +
                            WidthLine(formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))).length(),9)
                            + formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS ;
                }

            } while (cursorit.moveToNext());
        }

        // Payment totals for tickets carrying this user, grouped by payment name. The outer and
        // inner filters repeat the date and sequence, so it matches the same rows as
        // PaiementUsers.
        Cursor cursorittt = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=?" +
                " AND SEQUENCE=?" +
                " AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=?" +
                " AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{date_debut, String.valueOf(sequences), date_debut, String.valueOf(sequences), User});

        String payments = "";

        if (cursorittt.moveToFirst()) {
            do {
                // Only a few accented letters are replaced here. The padded name column is 15 wide
                // on 58 mm and 30 wide on 80 mm, with the amount right-aligned in 9.
                if (PrinterWidth == 58)
                payments= payments+ "\n" + cursorittt.getString(cursorittt.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e") + WidthLine(cursorittt.getString(cursorittt.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e").length(),15)
                        + " "+ WidthLine(formatter.format(cursorittt.getDouble(cursorittt.getColumnIndexOrThrow("PRICE"))).length(),9)+
                        formatter.format(cursorittt.getDouble(cursorittt.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;

                if (PrinterWidth == 80)
                payments= payments+ "\n" + cursorittt.getString(cursorittt.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e") + WidthLine(cursorittt.getString(cursorittt.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e").length(),30)
                + " "+ WidthLine(formatter.format(cursorittt.getDouble(cursorittt.getColumnIndexOrThrow("PRICE"))).length(),9)+
                formatter.format(cursorittt.getDouble(cursorittt.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;

            } while (cursorittt.moveToNext());
        }


        // Heading printed in the larger mode: the xuser label and the sequence number.
        String strings22 = "\n" + Normalizer.normalize(getResources().getString(R.string.xuser), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : "  +  sequences + "\n\n\n";
        String DateNOW = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : "  +  startdate.getText() + "  \n"+
                getResources().getString(R.string.waiter) + "  " +   User  + "  \n\n\n";

        String strings4 = "",strings12 = "";

        if (PrinterWidth == 58) {
            strings4 = "- - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byitems) + "\n" + getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - -";
            strings12 = getResources().getString(R.string.paiement) + "            " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - -";
        }

        if (PrinterWidth == 80) {
            strings4 = "- - - - - - - - - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byitems) + "\n" + getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
            strings12 = getResources().getString(R.string.paiement) + "                             " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }

        String strings6 = "\n" + getString(R.string.sales2)+ sales.getText() + "\n";
        String strings5 = PrinterWidth == 58 ? "\n- - - - - - - - - - - - - - -\n" : "";

        if (PrinterWidth == 80) {
            strings5 = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }

        // Without products, the item header and item lines are dropped, and the separator loses
        // its leading newline so that no blank line is left.
        if (Print_Products == false) {
            if (PrinterWidth == 58) {
                strings5 = "- - - - - - - - - - - - - - -\n";
            }
            if (PrinterWidth == 80) {
                strings5 = "- - - - - - - - - - - - - - - - - - - - - - - -\n";
            }

            numberofltems =  "";
        } else {
            numberofltems = strings4 + numberofltems;
        }

    // Body order: start date and user, payment header and lines, discounts, item section,
    // separator, sales count, then the tax breakdown from Tva().
    final String bodys = DateNOW + strings12 + payments + Discount() + numberofltems + strings5+strings6 + Tva() ;
    final String bodys2 = strings18 + "\n\n\n\n\n";
    final String bodys3 = strings22 ;

        final byte[] data1 =bodys.getBytes();
        final byte[] data2 =bodys2.getBytes();
        final byte[] data3 =bodys3.getBytes();

        // Three ESC ! mode commands, each starting at mode 0. printformat stays at 0 and is sent
        // after the heading and after the footer to return to normal text. Because printformat[2]
        // is 0, the lines below leave Title at 0x30 and Header at 0x16.
        final byte[] printformat = {0x1B, 0x21, 0x00};
        final byte[] Header = {0x1B, 0x21, 0x00};
        final byte[] Title = {0x1B, 0x21, 0x00};

// each assignment below replaces the previous one, so only the last value per array is used
//set bold style
        Title[2] = (byte) ((printformat[2]) | 0x08);
        Title[2] = (byte) ((printformat[2]) | 0x33);
//set double width and height
        Title[2] = (byte) ((printformat[2]) | 0x30);

//set bold style
        Header[2] = (byte) ((printformat[2]) | 0x08);
//set double height
        Header[2] = (byte) ((printformat[2]) | 0x10);
        Header[2] = (byte) ((printformat[2]) | 0x16);

        // The USB route runs on the calling thread. printMessage receives the body, heading and
        // footer strings, and failures are only logged.
        if (barport == 99919){
            try {
                usba = new USBAdapter();
                usba.createConn(this);
                usba.printMessage(this, bodys, bodys3, "", bodys2,"");
                usba.closeConnection(this);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            final int portNo = barport;
            final String ipAddress = barip;

            // Network route. The socket connects and writes on a new thread, so the UI thread does
            // not wait for the connection. The heading, body and footer are each preceded by their
            // mode command; errors are only logged, so the user sees no message when the printer
            // cannot be reached.
            Thread thread = new Thread() {

                @Override
                public void run() {
                    try {

                        Socket socket = new Socket(ipAddress, portNo);

                        PrintWriter printWriter = new PrintWriter(socket.getOutputStream());

                        DataOutputStream oos = new DataOutputStream(socket.getOutputStream());

                        oos.write(Title);
                        oos.write(data3);

                        oos.write(printformat);

                        oos.write(data1);

                        oos.write(Header);

                        oos.write(data2);

                        oos.write(printformat);

                        // Unless the cutter is manual, a cut is appended: ESC d 2 when
                        // ActiveStar() reports Yes, otherwise GS V 65 16.
                        if (!(cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)))) {
                            if (ActiveStar().equalsIgnoreCase("Yes")) {
                                oos.write(0x1b);
                                oos.write('d');
                                oos.write(2);
                            } else {
                                oos.write(0x1d);
                                oos.write('V');
                                oos.write(65);
                                oos.write(16);
                            }
                        }

                        oos.close();
                        socket.close();

                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            };

            thread.start();

        }
    }

	/**
	 * Prints the sequence X ticket (IsPrinted true) or the closing ticket (false) to a network or
	 * USB printer. It reads subs, taxess, totals, total_cash and total_cashes, so getTotals and
	 * Paiement must have run for the current sequence. Unlike Print_TicketB and Print_Cash, it
	 * keeps the subtotal and tax lines whatever the value of Dtax.
	 */
	public void Print_Ticket() {

			// Totals summary, printed at the end of the ticket
			String headerTop = ("\n" + getResources().getString(R.string.subts3)
					+ WidthLine(subs.length(), 12) + subs + " " + SIGNS);
			headerTop = headerTop
					+ ("\n--------------------------------\n" + getResources().getString(R.string.taxes3)
					+ WidthLine(taxess.length(), 12) + taxess + " " + SIGNS);
			headerTop = headerTop
					+ ("\n--------------------------------\n" + getResources().getString(R.string.totalsales3)
					+ WidthLine(totals.length(), 12) + totals + " " + SIGNS);
			// The label is normalised and stripped to ASCII before padding, so the padding counts
			// the same characters that the printer receives.
			String cash_pay = Normalizer.normalize(
					getResources().getString(R.string.totalpayment2),
					Normalizer.Form.NFD);
			cash_pay = cash_pay.replaceAll("[^\\p{ASCII}]", "");
			headerTop = headerTop
					+ ("\n--------------------------------\n"
							+ cash_pay
							+ WidthLine(
							formatter.format(total_cash).toString().length(),
							10) + formatter.format(total_cash) + " " + SIGNS);
			cash_pay = Normalizer.normalize(
					getResources().getString(R.string.totalcashes2),
					Normalizer.Form.NFD);
			cash_pay = cash_pay.replaceAll("[^\\p{ASCII}]", "");
			headerTop = headerTop
					+ ("\n--------------------------------\n"
							+ cash_pay
							+ WidthLine(
							formatter.format(total_cashes).toString()
									.length(), 10)
							+ formatter.format(total_cashes) + " " + SIGNS);
			headerTop = headerTop + "\n";

			String items_head = "";

			//Date printed

			Calendar c3 = Calendar.getInstance();
			int seconds2 = c3.get(Calendar.SECOND);
			int minutes2 = c3.get(Calendar.MINUTE);
			int hours2 = c3.get(Calendar.HOUR_OF_DAY);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			// Print time shown as "printed at" in the header.
			String date_now = sdf2.format(Calendar.getInstance().getTime());

			//Items sold in the sequence

			Cursor c2 = mydb
					.rawQuery(
							"SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=?"
									+ " AND SEQUENCE=?"
									+ " AND NAME NOT LIKE ?"
									+ " AND NAME NOT LIKE ?"
									+ " GROUP By NAME",
							new String[] {
									String.valueOf(date_debut),
									String.valueOf(sequences),
									getResources().getString(R.string.disc) + "%",
									getResources().getString(R.string.extra_holy) + "%" });

			String sec = "";
			if (c2.moveToFirst()) {
				do {
                    // Same column rules as the per-user ticket: 58 mm cuts names of 16 or more
                    // characters to 15, 80 mm cuts names of 17 or more to 17, and the quantity
                    // prints as a double with padding based on its stored text.
                    if(PrinterWidth==58) {
                        if (c2.getString(c2.getColumnIndexOrThrow("NAME")).length() >= 16) {
                            sec = sec
                                    + "\n"
                                    + Normalizer.normalize(
                                    c2.getString(c2
                                            .getColumnIndexOrThrow("NAME")).substring(0, 15),
                                    Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    c2.getString(
                                                            c2.getColumnIndexOrThrow("NAME"))
                                                            .substring(0, 15),
                                                    Normalizer.Form.NFD)
                                            .replaceAll("[^\\p{ASCII}]", "")
                                            .toString().length(), 12)
                                    + "  x"
                                    + c2.getDouble(c2
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    c2.getString(c2.getColumnIndexOrThrow("QTY"))
                                            .length(), 5)
                                    + " "
                                    + WidthLine(
                                    formatter
                                            .format(
                                                    c2.getDouble(c2
                                                            .getColumnIndexOrThrow("PRICE")))
                                            .length(), 6)
                                    + formatter
                                    .format(c2.getDouble(c2
                                            .getColumnIndexOrThrow("PRICE")));
                        } else {
                            sec = sec
                                    + "\n"
                                    + Normalizer.normalize(
                                    c2.getString(c2
                                            .getColumnIndexOrThrow("NAME")),
                                    Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    c2.getString(
                                                            c2.getColumnIndexOrThrow("NAME")),
                                                    Normalizer.Form.NFD)
                                            .replaceAll("[^\\p{ASCII}]", "")
                                            .toString().length(), 15)
                                    + "  x"
                                    + c2.getDouble(c2
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    c2.getString(c2.getColumnIndexOrThrow("QTY"))
                                            .length(), 5)
                                    + " "
                                    + WidthLine(
                                    formatter
                                            .format(
                                                    c2.getDouble(c2
                                                            .getColumnIndexOrThrow("PRICE")))
                                            .length(), 6)
                                    + formatter
                                    .format(c2.getDouble(c2
                                            .getColumnIndexOrThrow("PRICE")));
                        }
                    }

                    if(PrinterWidth==80) {
                        if (c2.getString(c2.getColumnIndexOrThrow("NAME")).length() >= 17) {
                            sec = sec
                                    + "\n"
                                    + Normalizer.normalize(
                                    c2.getString(c2
                                            .getColumnIndexOrThrow("NAME")).substring(
                                            0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    c2.getString(
                                                            c2.getColumnIndexOrThrow("NAME"))
                                                            .substring(0, 17),
                                                    Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                            .toString().length(), 15)
                                    + "  x"
                                    + c2.getDouble(c2
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    c2.getString(c2.getColumnIndexOrThrow("QTY"))
                                            .length(), 9)
                                    + " "

                                    + WidthLine(
                                    formatter
                                            .format(
                                                    c2.getDouble(c2
                                                            .getColumnIndexOrThrow("PRICE")))
                                            .length(), 9)
                                    + formatter.format(c2.getDouble(c2
                                    .getColumnIndexOrThrow("PRICE")))
                                    + " " + SIGNS;
                        } else {
                            sec = sec
                                    + "\n"
                                    + Normalizer.normalize(
                                    c2.getString(c2
                                            .getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    c2.getString(
                                                            c2.getColumnIndexOrThrow("NAME")),
                                                    Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                            .toString().length(), 17)
                                    + "  x"
                                    + c2.getDouble(c2
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    c2.getString(c2.getColumnIndexOrThrow("QTY"))
                                            .length(), 9)
                                    + " "

                                    + WidthLine(
                                    formatter
                                            .format(
                                                    c2.getDouble(c2
                                                            .getColumnIndexOrThrow("PRICE")))
                                            .length(), 9)

                                    + formatter.format(c2.getDouble(c2
                                    .getColumnIndexOrThrow("PRICE")))
                                    + " " + SIGNS;
                        }
                    }

				} while (c2.moveToNext());
			}
			//Totals per payment type
			Cursor c4 = mydb.rawQuery(
					"SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=?"
							+ " AND SEQUENCE=?"
							+ " GROUP BY PAIEMENTNAME ",
					new String[] { String.valueOf(date_debut), String.valueOf(sequences) });

			// Payment lines for the whole sequence, one per payment name, with the amount
			// right-aligned in 9 columns after the padded name.
			String pay = "";
			if (c4.moveToFirst()) {
				do {

                    if(PrinterWidth==58) {
                        pay = pay
                                + "\n"
                                + c4.getString(c4
                                .getColumnIndexOrThrow("PAIEMENTNAME"))
                                .replace("é", "e")
                                .replace("ö", "o")
                                .replace("ü", "u")
                                .replace("ä", "a")
                                .replace("ê", "e")
                                + WidthLine(
                                c4.getString(c4.getColumnIndexOrThrow("PAIEMENTNAME"))
                                        .replace("é", "e").replace("ö", "o")
                                        .replace("ü", "u").replace("ä", "a")
                                        .replace("è", "e").length(), 15)
                                + " "
                                + WidthLine(
                                formatter
                                        .format(
                                                c4.getDouble(c4
                                                        .getColumnIndexOrThrow("PRICE")))
                                        .length(), 9)
                                + formatter
                                .format(c4.getDouble(c4
                                        .getColumnIndexOrThrow("PRICE")))
                                + " " + SIGNS;
                    }
                    if(PrinterWidth==80) {
                        pay = pay
                                + "\n"
                                + c4.getString(c4
                                .getColumnIndexOrThrow("PAIEMENTNAME"))
                                .replace("é", "e")
                                .replace("ö", "o")
                                .replace("ü", "u")
                                .replace("ä", "a")
                                .replace("ê", "e")
                                + WidthLine(
                                c4.getString(c4.getColumnIndexOrThrow("PAIEMENTNAME"))
                                        .replace("é", "e").replace("ö", "o")
                                        .replace("ü", "u").replace("ä", "a")
                                        .replace("è", "e").length(), 30)
                                + " "
                                + WidthLine(
                                formatter
                                        .format(
                                                c4.getDouble(c4
                                                        .getColumnIndexOrThrow("PRICE")))
                                        .length(), 9)
                                + formatter
                                .format(c4.getDouble(c4
                                        .getColumnIndexOrThrow("PRICE")))
                                + " " + SIGNS;
                    }

				} while (c4.moveToNext());
			}

			////////////////////////HEADER ///////////////////////

			String title;
			// The print buttons set IsPrinted, giving the xsecprew heading; the closing path
			// clears it, giving the sequence number followed by the closed label.
			if (IsPrinted){
				title = "\n"

						+ Normalizer.normalize(
						getResources().getString(R.string.xsecprew),
						Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")

						+ " : "

						+ sequences

						+ "\n\n\n";

			}else{

				title = "\n"

						+ Normalizer.normalize(
						getResources().getString(R.string.sequence),
						Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")

						+ " : "

						+ sequences

						+ " "
						+ getResources().getString(R.string.closed)
						+  "\n\n\n";
			}

			// Header block: start date, print time, summed covers for the sequence, and the shop
			// name.
			String header = Normalizer.normalize(
					getResources().getString(R.string.startdate),
					Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
					+ " : " + startdate.getText() + "  \n"+
					getResources().getString(R.string.printedat)+" : "+ date_now+"  \n"+
                    getResources().getString(R.string.covers)+"  "+getCovers()+"  \n\n"+
					getResources().getString(R.string.shop)+" : "  + Shop + "  \n\n\n";

			////////////////////////END HEADER ///////////////////////

			String head = "";
			String head_bottom = "";
			String body_bottom = "";

			//Top
			if(PrinterWidth ==58){
				head = "- - - - - - - - - - - - - - - -\n"
						+ getResources().getString(R.string.byitems) + "\n"
						+ getResources().getString(R.string.itemst) + "          "
						+ getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount)
						+ "\n- - - - - - - - - - - - - - - -";
			}
			if(PrinterWidth == 80){
				head = "- - - - - - - - - - - - - - - - - - - - - - - -\n"
						+ getResources().getString(R.string.byitems) + "\n"
						+ getResources().getString(R.string.itemst) + "          "
						+ getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.amount)
						+ "\n- - - - - - - - - - - - - - - - - - - - - - - -";
			}


			//Middle
			if(PrinterWidth ==58){
				head_bottom = getResources().getString(R.string.paiement) + "            "
						+ getResources().getString(R.string.totalt)
						+ "\n- - - - - - - - - - - - - - - -";
			}
			if(PrinterWidth == 80){
				head_bottom = getResources().getString(R.string.paiement) + "                             "
						+ getResources().getString(R.string.totalt)
						+ "\n- - - - - - - - - - - - - - - - - - - - - - - -";
			}


			//Last Bottom
			if(PrinterWidth ==58){
				body_bottom = "\n- - - - - - - - - - - - - - -\n";
			}
			if(PrinterWidth == 80){
				body_bottom = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
			}
			String sales_line = "\n" +getResources().getString(R.string.sales2)+ sales.getText() + "\n";


			// With Print_Products off, the items and their header are dropped, and the closing
			// separator loses its leading newline.
			if (Print_Products) {
				items_head = head;
			} else {

				if(PrinterWidth ==58) {
					body_bottom = "- - - - - - - - - - - - - - -\n";
				}
				if(PrinterWidth ==80) {
					body_bottom = "- - - - - - - - - - - - - - - - - - - - - - - -\n";
				}
				sec = "";

			}

			// Body order: header, payment title and lines, discounts, item title and lines,
			// separator, sales count, tax breakdown.
			String finalReceipt = header + head_bottom + pay + Discount() + items_head + sec
					+ body_bottom + sales_line + Tva();
			String footerText = headerTop + "\n\n\n\n\n";

			byte[] finalBytes = finalReceipt.getBytes();
			byte[] footer = footerText.getBytes();
			byte[] h_pg = title.getBytes();

			// ESC ! n : print mode selection
			byte[] base = { 27, 33, 0 };
			// base and noForm stay at mode 0 and reset the text. format ends at 0x30 for the
			// heading and upForm at 0x16 for the totals footer, because each assignment below
			// starts again from base[2], which is 0.
			byte[] format = { 27, 33, 0 };
			byte[] upForm = { 27, 33, 0 };
			byte[] noForm = { 27, 33, 0 };


			format[2] = (byte) ((base[2]) | 8);
			format[2] = (byte) ((base[2]) | 0x33);
			format[2] = (byte) ((base[2]) | 0x30);

			upForm[2] = (byte) ((base[2]) | 8);
			upForm[2] = (byte) ((base[2]) | 0x10);
			upForm[2] = (byte) ((base[2]) | 0x16);

			// The USB route prints on the calling thread; any exception is only logged.
			if (barport==99919) {

				try {
					usba = new USBAdapter();
					usba.createConn(this);
					usba.printMessage(this, finalReceipt, title, "", footerText, "");
					usba.closeConnection(this);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		} else {

			// Copies handed to the writer thread below, which reads them after this method has
			// returned.
			final byte[] format2= format;
			final byte[] noForm2= noForm;
			final byte[] upForm2= upForm;
			final int port2=barport;
			final byte[] finalBytes2=finalBytes;
			final byte[] h_pg2=h_pg;
			final byte[] footer2=footer;
			final String Ip2=barip;
      Thread t = new Thread() {

				public void run() {

				try {
					Socket socket = new Socket(Ip2,port2);
					PrintWriter pw = new PrintWriter(socket.getOutputStream());
					DataOutputStream output = new DataOutputStream(
							socket.getOutputStream());

					output.write(format2);
					output.write(h_pg2);
					output.write(noForm2);
					output.write(finalBytes2);
					output.write(upForm2);
					output.write(footer2);
					output.write(noForm2);


					// An empty branch for the manual cutter, so no cut command is sent; otherwise
					// the cut follows ActiveStar().
					if(cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){

					}else 	{

					if(ActiveStar().equalsIgnoreCase("Yes")){
						// Star printer cut
						output.write(27);
						output.write(100);
						output.write(2);
					}else {
						// ESC/POS paper cut
						output.write(0x1D);
						output.write(0x56);
						output.write(0x41);
						output.write(0x10);
					}

                    }

					output.close();
					socket.close();

				} catch (UnknownHostException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		};
     t.start();

     }
	}

    /**
     * Prints the per-user X ticket over Bluetooth. The connection is opened on the calling thread,
     * the text is built as in Print_TicketUser, and a writer thread sends everything in one
     * buffer. The caller sleeps two seconds before starting the writer, waits for it with join and
     * then closes the socket, so the calling thread is blocked for the whole print. On API 31 and
     * later, no connection is attempted without BLUETOOTH_CONNECT.
     */
    public void Print_TicketBUser(){

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.S){
            if (ContextCompat.checkSelfPermission(Cloture_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

                // getRemoteDevice rejects a malformed address with an exception; this call sits
                // outside the try blocks below.
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch(Exception e) {
                    Log.e("", "Error creating socket");
                }
                try {
                    // If socket creation failed above, mBluetoothSocket is still null or holds an
                    // earlier socket; either failure goes to the fallback below.
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch(Exception e) {
                    try {
                        // Reflective call to the device's hidden createRfcommSocket(int) on
                        // channel 1, used when the service-record connect fails; a failure here is
                        // swallowed without a message.
                        mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mBluetoothDevice,1);
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        }else{
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch(Exception e) {
                Log.e("", "Error creating socket");
            }
            try {
                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch(Exception e) {
                try {
                    mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mBluetoothDevice,1);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }
        }

        // ============================== TOTAL INFOS ====================================================

        String SUB_TOTALS = "\n"+getResources().getString(R.string.subts3)+ "" +WidthLine(subs.length(),12)+ subs+" "+SIGNS;

        // This per-user Bluetooth ticket always includes the subtotal and tax lines and uses
        // shorter dash separators than the other tickets.
        String TAXES = "\n" + "----------------------------\n"+getResources().getString(R.string.taxes3)+ "" +WidthLine(taxess.length(),12)+ taxess+" "+SIGNS;

        String TOTALS = "\n" + "----------------------------\n"+getResources().getString(R.string.totalsales3)+ "" +WidthLine(totals.length(),12)+totals+" "+SIGNS;

        String PAIEMENTS_USER2 ="";
        String UserPayment = Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
        String TaillePaiemUser= WidthLine(formatter.format(PaiementUsers(sequences)).toString().length(),10);
        String TotaPaimUser = formatter.format(PaiementUsers(sequences));
        PAIEMENTS_USER2 = "\n" + "----------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + ""+WidthLine(formatter.format(PaiementUsers2(sequences)).toString().length(),10)
                + formatter.format(PaiementUsers2(sequences)) + " "+SIGNS;

        // Totals footer; PaiementUsers2 supplies the user's cash line.
        String INFO_CHIFFRE_AFFAIRE = SUB_TOTALS+ "" +TAXES+""+TOTALS+PAIEMENTS_USER2+ "\n";

        // ============================== END TOTAL INFOS ====================================================

        Calendar c = Calendar.getInstance();
        c.get(Calendar.SECOND);
        c.get(Calendar.MINUTE);
        c.get(Calendar.HOUR_OF_DAY);
        String currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US).format(Calendar.getInstance().getTime());

        // All COMMANDS
        Cursor COMMAND  =  mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT" +
                " WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? " +
                " AND NAME NOT LIKE ? AND NAME NOT LIKE ?" +
                " GROUP By NAME", new String[] {String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User),
                getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"} );
        // moveToFirst on an empty cursor leaves it after the last row, so the while loop below
        // runs zero times.
        COMMAND.moveToFirst();

        String RECIEPT_COMMAND = "";

        while(COMMAND.isAfterLast() == false) {
            if(PrinterWidth==58) {
                if (COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).length() >= 16) {

                    RECIEPT_COMMAND = RECIEPT_COMMAND
                            + "\n" + Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + "" + WidthLine(Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12)
                            + "  x" + COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("QTY"))
                            + "" + WidthLine(COMMAND.getString(COMMAND.getColumnIndexOrThrow("QTY")).length(), 5) + " "
                            + WidthLine(formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))).length(),6)
                            + formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE")));

                } else {

                    RECIEPT_COMMAND = RECIEPT_COMMAND
                            + "\n" + Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + "" + WidthLine(Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)
                            + "  x" +COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("QTY"))
                            + "" +WidthLine(COMMAND.getString(COMMAND.getColumnIndexOrThrow("QTY")).length(), 5) + " "
                            + WidthLine(formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))).length(),6)
                            + formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE")));
                }
            }
            // 80 mm rules: names cut at 17 with no padding, short names padded to 17, quantity and
            // price columns of 9, each price followed by SIGNS.
            if(PrinterWidth==80) {
                if (COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).length() >= 17) {
                    RECIEPT_COMMAND = RECIEPT_COMMAND
                            + "\n" + Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + "" + WidthLine(Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)
                            + "  x" + COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("QTY"))
                            + "" + WidthLine(COMMAND.getString(COMMAND.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                            + WidthLine(formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))).length(), 9)
                            + formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))) + " "+SIGNS;
                } else {
                    RECIEPT_COMMAND = RECIEPT_COMMAND
                            + "\n" + Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + "" + WidthLine(Normalizer.normalize(COMMAND.getString(COMMAND.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17)
                            + "  x" +COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("QTY"))
                            + "" +WidthLine(COMMAND.getString(COMMAND.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                            + WidthLine(formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))).length(), 9)
                            + formatter.format(COMMAND.getDouble(COMMAND.getColumnIndexOrThrow("PRICE"))) + " "+SIGNS;
                }
            }
            COMMAND.moveToNext();
        }

        // ============================== PAIEMENT TICKET ====================================================

        Cursor PAIEMENT_USER  =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM" +
                " (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT )" +
                " t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT" +
                " WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? " +
                "GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ", new String[] {String.valueOf(date_debut), String.valueOf(sequences),
                String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)} );
        // Same moveToFirst and isAfterLast pattern, so a user without payments gets an empty
        // payment section.
        PAIEMENT_USER.moveToFirst();

        String RECIEPT_PAIEMENT = "";

        while(PAIEMENT_USER.isAfterLast() == false) {

            if(PrinterWidth==58) {
                RECIEPT_PAIEMENT = RECIEPT_PAIEMENT
                        + "\n" + PAIEMENT_USER.getString(PAIEMENT_USER.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")
                        + "" + WidthLine(PAIEMENT_USER.getString(PAIEMENT_USER.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),15) +" "
                        +WidthLine(formatter.format(PAIEMENT_USER.getDouble(PAIEMENT_USER.getColumnIndexOrThrow("PRICE"))).length(),9)
                        +formatter.format(PAIEMENT_USER.getDouble(PAIEMENT_USER.getColumnIndexOrThrow("PRICE")))+ " "+SIGNS;
            }

            if(PrinterWidth==80) {
                RECIEPT_PAIEMENT = RECIEPT_PAIEMENT
                        + "\n" + PAIEMENT_USER.getString(PAIEMENT_USER.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")
                        + "" + WidthLine(PAIEMENT_USER.getString(PAIEMENT_USER.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),30) +" "
                        +WidthLine(formatter.format(PAIEMENT_USER.getDouble(PAIEMENT_USER.getColumnIndexOrThrow("PRICE"))).length(),9)
                        +formatter.format(PAIEMENT_USER.getDouble(PAIEMENT_USER.getColumnIndexOrThrow("PRICE")))+ " "+SIGNS;
            }
            PAIEMENT_USER.moveToNext();
        }

        // ============================== END TICKET PAIEMENT ====================================================

        String LOCATION = "\n" + Normalizer.normalize(getResources().getString(R.string.xuser), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + sequences+"\n\n\n";
        String TITRE1_COMMAND="";

        String TICKET_DETAILS = Normalizer.normalize(getResources().getString(R.string.startdate),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : "+startdate.getText()+"  \n"
                +getResources().getString(R.string.waiter)+"  "+ User+ "  \n"
                +"\n\n" ;

        String TITRE_PAIEMENT="";

        // Each switch handles a single width; widths other than 58 and 80 leave the titles and
        // separators empty.
        switch (PrinterWidth) {
            case 58:
                TITRE1_COMMAND = "- - - - - - - - - - - - - - - -" + "\n"
                        +getResources().getString(R.string.byitems)+"\n"
                        +getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount)+"\n"
                        +"- - - - - - - - - - - - - - - -";
                TITRE_PAIEMENT = getResources().getString(R.string.paiement)+"            "+ getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
                break;

        }

        switch (PrinterWidth) {
            case 80:
                TITRE1_COMMAND = "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n"
                        +getResources().getString(R.string.byitems)+"\n"
                        +getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.amount)+"\n"
                        +"- - - - - - - - - - - - - - - - - - - - - - - -";
                TITRE_PAIEMENT = getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
                break;
        }

        String SeparatorCtg="";
        String SeparatorRg="";

        switch (PrinterWidth) {
            case 58:
                SeparatorRg="\n- - - - - - - - - - - - - - -\n";
                break;
        }

        switch (PrinterWidth) {
            case 58:
                SeparatorCtg="- - - - - - - - - - - - - - -\n";
                break;
        }

        switch (PrinterWidth) {
            case 80:
                SeparatorRg="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
                break;
        }

        switch (PrinterWidth) {
            case 80:
                SeparatorCtg="- - - - - - - - - - - - - - - - - - - - - - - -\n";
                break;
        }

        String items = "\n"+getResources().getString(R.string.sales2)+ sales.getText()+"\n";

        // Without products, the items and their title are dropped, and the separator without a
        // leading newline replaces the one that has it.
        if (!Print_Products) {

            RECIEPT_COMMAND = "";
            // other printer widths keep the previous separator
            if (PrinterWidth == 58 || PrinterWidth == 80) {
                SeparatorRg=SeparatorCtg;
            }
            TITRE1_COMMAND="";
        }

        // Body order: start date and user, payment title and lines, discounts, item title and
        // lines, separator, sales count, tax breakdown.
        String MSG = TICKET_DETAILS+TITRE_PAIEMENT+RECIEPT_PAIEMENT+Discount()+TITRE1_COMMAND+RECIEPT_COMMAND+SeparatorRg+items+Tva();

        String MSGS = INFO_CHIFFRE_AFFAIRE + "\n\n\n\n\n";

        byte MSGFRAB2[] = MSG.getBytes();
        byte MSGNRM2[] = MSGS.getBytes();
        byte MSGFRAB[] = LOCATION.getBytes();
        // FONTC and FONTD stay at mode 0. FONTA ends at 0x30 for the heading and FONTB at 0x16 for
        // the footer, because each assignment restarts from FONTD[2], which is 0.
        byte FONTA[] = { 0x1b, 0x21, 0x00 };
        byte FONTB[] = { 0x1b, 0x21, 0x00 };
        byte FONTC[] = { 0x1b, 0x21, 0x00 };
        byte FONTD[] = { 0x1b, 0x21, 0x00 };
        FONTA[2] = (byte) (FONTD[2] | 8);
        FONTA[2] = (byte) (FONTD[2] | 0x33);
        FONTA[2] = (byte) (FONTD[2] | 0x30);
        FONTB[2] = (byte) (FONTD[2] | 8);
        FONTB[2] = (byte) (FONTD[2] | 0x10);
        FONTB[2] = (byte) (FONTD[2] | 0x16);
        // PRINT TICKET
        try {
            // Two one-second pauses on the calling thread delay the writer by two seconds after
            // the connection attempt.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Writer: assembles the heading, body, footer and optional cut in one buffer and sends it
        // in a single write, then waits one second after flushing before closing the stream. Any
        // failure, including a socket that never connected, is printed and otherwise ignored.
        Thread writer = new Thread() {
            public void run() {
                try {

                    ByteArrayOutputStream printformat = new ByteArrayOutputStream();
                    printformat.write(FONTA);
                    printformat.write(MSGFRAB);
                    printformat.write(FONTC);
                    printformat.write(MSGFRAB2);
                    printformat.write(FONTB);
                    printformat.write(MSGNRM2);
                    printformat.write(FONTC);


                    if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                        if(ActiveStar().equalsIgnoreCase("Yes")){

                            printformat.write(0x1B);
                            printformat.write(0x64);
                            printformat.write(0x02);
                        }else {
                            printformat.write(0x1D);
                            printformat.write(0x56);
                            printformat.write(0x41);
                            printformat.write(0x10);
                        }
                    }
                    DataOutputStream mmOutputStream =  new DataOutputStream(mBluetoothSocket.getOutputStream());
                    mmOutputStream.write(printformat.toByteArray());
                    mmOutputStream.flush();
                    try {Thread.sleep(1000);} catch (InterruptedException e) {e.printStackTrace();}
                    mmOutputStream.close();
                } catch (UnknownHostException e) {
                    String exceptionMsg =  e.getMessage();
                    e.printStackTrace();
                }catch (Exception e) {
                    String exceptionMsg =  e.getMessage();
                    e.printStackTrace();
                }
            }
        };
        writer.start();

        // The socket is closed here only once the writer thread has finished with it.
        try{writer.join();}catch(InterruptedException e){e.printStackTrace();}
        try {

            if (this.mBluetoothSocket != null) {
                this.mBluetoothSocket.close();
            }

        } catch (Exception e) {

            Log.e("Tag", "Exe ", e);

        }
    }
    /**
     * Prints the sequence X ticket (IsPrinted true) or the closing ticket over Bluetooth, with the
     * same content as Print_Ticket except that Dtax false drops the subtotal and tax lines. The
     * connection is made on the calling thread, the data is written by a thread that the caller
     * joins, and the socket is closed afterwards, so the caller blocks until the print is done.
     */
    public void Print_TicketB(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e) {
                    Log.e("", "Error creating socket");
                }
                try {
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (Exception e) {
                    // fallback: open RFCOMM channel 1 through the hidden createRfcommSocket method
                    try {
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, new Object[]{1});
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e) {
                Log.e("", "Error creating socket");
            }
            try {
                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch (Exception e) {
                // fallback: open RFCOMM channel 1 through the hidden createRfcommSocket method
                try {
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, new Object[]{1});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }
        }


        String Subts="\n"+getResources().getString(R.string.subts3)+WidthLine(subs.length(), 12)+subs+" "+SIGNS;
        String Taxes="\n--------------------------------\n"+getResources().getString(R.string.taxes3)+WidthLine(taxess.length(), 12)+taxess+" "+SIGNS;
        String Totals="\n--------------------------------\n"+getResources().getString(R.string.totalsales3)+WidthLine(totals.length(), 12)+totals+" "+SIGNS;

        String Ttotalpaiement="\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cash).toString().length(), 10)+formatter.format(total_cash)+" "+SIGNS;

        String TtotalCaiseendtop="\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cashes).toString().length(), 10)+formatter.format(total_cashes)+" "+SIGNS;

        // The subtotal and tax lines print only when Dtax is set; the total, payment total and
        // cash total always print.
        if (!Dtax) {
            Subts="";
            Taxes="";
        }
        String strPaiement1=Subts+Taxes+Totals+Ttotalpaiement+TtotalCaiseendtop+"\n";



        String StringFomat="yyyy-MM-dd HH:mm:ss";
        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hours = c.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat(StringFomat, Locale.US);
        Date  currentLocalTime = Calendar.getInstance().getTime();
        String   datea = df.format(currentLocalTime);


        String Products="";
        Cursor mCursor = mydb.rawQuery( "SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME", new String[]{String.valueOf(date_debut), String.valueOf(sequences), getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});
        if (mCursor.moveToFirst()) {

            do {
                if (PrinterWidth == 58) {
                    // Names are cut at 15 characters on 58 mm; the padding target here is 13,
                    // still less than 15, so no spaces are added.
                    if (mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).length() >= 16) {
                        String name6=Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

                        String insecondLine6=WidthLine(Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13);
                        Products=Products+"\n" + name6 +  insecondLine6 + "  x"+mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")) + WidthLine(mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")).length(), 5) + " "+WidthLine(formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))).length(),6)+ formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE")));
                    }
                    else {
                        Products=Products+"\n" + Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x"+mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY"))+ WidthLine(mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")).length(), 5)+" "+WidthLine(formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE")));
                    }
                }
                if (PrinterWidth == 80) {
                    if (mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).length() >= 17) {
                        String name8=Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        String insecondLine8=WidthLine(Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15);
                        Products = Products + "\n" + name8 + insecondLine8 + "  x" + mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")) + WidthLine(mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                    } else {
                        Products = Products + "\n" + Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(mCursor.getString(mCursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + mCursor.getDouble(mCursor.getColumnIndexOrThrow("QTY")) + WidthLine(mCursor.getString(mCursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(mCursor.getDouble(mCursor.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;

                    }
                }


            } while (mCursor.moveToNext());
            // The cursor is closed only inside this branch, that is when the query returned rows.
            mCursor.close();
        }

        String ProductsPayment="";
        // Payment sums for the whole sequence, one row per payment name.
        Cursor mCursor3 = mydb.rawQuery( "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(date_debut), String.valueOf(sequences)});
        if (mCursor3.moveToFirst()) {

            do {
                if (PrinterWidth == 58) {
                    ProductsPayment=ProductsPayment+"\n" +mCursor3.getString(mCursor3.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")+ WidthLine(mCursor3.getString(mCursor3.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü","u").replace("ä", "a").replace("è", "e").length(), 15) +" "+WidthLine(formatter.format(mCursor3.getDouble(mCursor3.getColumnIndexOrThrow("PRICE"))).length(), 9)+ formatter.format(mCursor3.getDouble(mCursor3.getColumnIndexOrThrow("PRICE")))+ " "+SIGNS;
                }
                if (PrinterWidth == 80) {
                    ProductsPayment=ProductsPayment+"\n" +mCursor3.getString(mCursor3.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")+ WidthLine(mCursor3.getString(mCursor3.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 30) +" "+WidthLine(formatter.format(mCursor3.getDouble(mCursor3.getColumnIndexOrThrow("PRICE"))).length(), 9)+ formatter.format(mCursor3.getDouble(mCursor3.getColumnIndexOrThrow("PRICE")))+ " "+SIGNS;

                }

            } while (mCursor3.moveToNext());
            mCursor3.close();
        }
        String sequenced;
        // xsecprew heading for the X ticket, or the sequence number with the closed label when
        // closing.
        if(IsPrinted)
        {
            sequenced="\n"+Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";
        }
        else{
            sequenced="\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString(R.string.closed)+"\n\n\n";
        }
        String startDate=Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+startdate.getText()+"  \n";
        String strPrint2=startDate+getResources().getString(R.string.printedat)+" : "+datea+"  \n"+getResources().getString(R.string.covers)+"  "+getCovers()+"  \n\n"+getResources().getString(R.string.shop)+" : "+Shop+"  \n\n\n";
        String strSeparator="";
        String strSeparator1="";


        if (PrinterWidth == 58) {
            strSeparator="- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
            strSeparator1=getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
        }
        if (PrinterWidth == 80) {
            strSeparator="- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
            strSeparator1=getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }

        String bottom1="";

        if (PrinterWidth == 58) {
            bottom1="\n- - - - - - - - - - - - - - -\n";
        }
        if (PrinterWidth == 80) {
            bottom1="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";

        }


        String Tsales="\n"+getResources().getString(R.string.sales2)+sales.getText()+"\n";

        if (!Print_Products) {
            if (PrinterWidth == 58) {
                bottom1="- - - - - - - - - - - - - - -\n";
            }
            if (PrinterWidth == 80) {
                bottom1="- - - - - - - - - - - - - - - - - - - - - - - -\n";

            }
            strSeparator="";
            Products="";
        }
        String tobeprinted=strPrint2+strSeparator1+ProductsPayment+Discount()+strSeparator+Products+bottom1+Tsales+Tva();
        String tobeprinted2=strPaiement1+"\n\n\n\n\n";
        final byte[] bytest = tobeprinted.getBytes();
        final byte[] bytest2 = tobeprinted2.getBytes();
        final byte[] strPrint4= sequenced.getBytes();
        // d stays at mode 0 and resets the text. bb ends at 0x30 for the heading and cc at 0x16
        // for the footer, because each assignment restarts from d[2].
        final byte[] d  = { 0x1b,'!',0x00};
        final byte[] bb  = { 0x1b,'!',0x00};
        final byte[] cc  = { 0x1b,'!',0x00};
        bb[2] = (byte) (d[2] | 0x08);
        bb[2] = (byte) (d[2] | 0x33);
        bb[2] = (byte) (d[2] | 0x30);
        cc[2] = (byte) (d[2] | 0x08);
        cc[2] = (byte) (d[2] | 0x10);
        cc[2] = (byte) (d[2] | 0x16);

        // One-second pause on the calling thread between the connection attempt and the start of
        // the writer.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byteArrayOutputStream.write( bb);
                    byteArrayOutputStream.write( strPrint4);
                    byteArrayOutputStream.write( d);
                    byteArrayOutputStream.write( bytest);
                    byteArrayOutputStream.write( cc);
                    byteArrayOutputStream.write( bytest2);
                    byteArrayOutputStream.write( d);
                    if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){
                        if(ActiveStar().equalsIgnoreCase("Yes")){
                            byteArrayOutputStream.write(0x1B);
                            byteArrayOutputStream.write(0x64);
                            byteArrayOutputStream.write(0x02);
                        }
                        else {
                            byteArrayOutputStream.write(0x1D);// ascii 29
                            byteArrayOutputStream.write(0x56);// ascii 86
                            byteArrayOutputStream.write(0x41);// ascii 65
                            byteArrayOutputStream.write(0x10);
                        }
                    }
                    // Writes to the shared mBluetoothSocket. If it never connected,
                    // getOutputStream or write throws, and the exception is only printed.
                    DataOutputStream outputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    outputStream.write(byteArrayOutputStream.toByteArray());
                    outputStream.flush();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    outputStream.close();
                }
                catch (UnknownHostException e1)
                {
                    e1.printStackTrace();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }

            }
        };
        thread.start();
        try {
            // The calling thread waits for the writer thread to finish, then closes the socket.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {

            if (mBluetoothSocket != null)
                mBluetoothSocket.close();

        } catch (Exception e) {
            Log.e("Tag", "Exe ", e);
        }
    }

    /**
     * Closing ticket for network and USB printers. It inserts the HISTORIQUE row for the sequence
     * with its cash, card, gift-card and check sums, builds the same ticket as Print_Ticket with
     * the print time as end date, and sends it. The history row is written before printing starts,
     * so it is stored even when the printer cannot be reached. The figures come from the last
     * getTotals and Paiement calls.
     */
    public void Print_Cash()
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String month_name = df.format(Calendar.getInstance().getTime());
        SimpleDateFormat date_df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // End time in the 14-digit form stored in HISTORIQUE.ENDSTAR.
        String date_debutx1 = date_df.format(Calendar.getInstance().getTime());
        String texts="\n"+getResources().getString(R.string.subts3)
                +WidthLine(subs.length(),12)
                +subs+" "+SIGNS+"\n--------------------------------\n"+

                getResources().getString(R.string.taxes3)

                +WidthLine(taxess.length(),12)
                +taxess+" "+SIGNS;
        final String   total_salesxx="\n--------------------------------\n"+

                getResources().getString(R.string.totalsales3)

                +WidthLine(totals.length(),12)
                +totals+" "+SIGNS;
        final String   totals_tail="\n--------------------------------\n"+

                Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD)
                        .replaceAll("[^\\p{ASCII}]", "")
                +WidthLine(formatter.format(total_cash).toString().length(),10)
                +formatter.format(total_cash).toString()+" "+SIGNS
                +"\n--------------------------------\n"+


                Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD)
                        .replaceAll("[^\\p{ASCII}]", "")
                +WidthLine(formatter.format(total_cashes).toString().length(),10)
                +formatter.format(total_cashes).toString()+" "+SIGNS+"\n";
        // Subtotal and tax lines are printed only when taxes are shown
        if(!Dtax){
            texts="";
        }
        final String   text=texts
                +total_salesxx
                +totals_tail;

        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Per-method sums for HISTORIQUE. others is never assigned in this method, so it is stored
        // as 0.00.
        Double cashs=0.0,cards=0.0,gifts=0.0,checks=0.0,others=0.0;

        Cursor g = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME",
                new String[]{date_debut, ""+sequences, getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});
        String ditem="";
        if (g.moveToFirst()) {
            do
            {
                if(PrinterWidth==58)
                {
                    if(g.getString(g.getColumnIndexOrThrow("NAME")).length()<16)
                    {


                        final String   texts1= Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                +WidthLine(Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)

                                +"  x"+g.getDouble(g.getColumnIndexOrThrow("QTY"))+WidthLine(g.getString(g.getColumnIndexOrThrow("QTY")).length(),5)+" "

                                +WidthLine(formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE"))).length(),6)

                                +formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE")));


                        ditem=ditem+"\n"+texts1;
                    }
                    else
                    {

                        final String   texts1= Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                +WidthLine(Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(),12)

                                +"  x"+g.getDouble(g.getColumnIndexOrThrow("QTY"))+WidthLine(g.getString(g.getColumnIndexOrThrow("QTY")).length(),5)+" "

                                +WidthLine(formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE"))).length(),6)

                                +formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE")));

                        ditem=ditem+"\n"+texts1 ;
                    }
                }


                if(PrinterWidth==80)
                {
                    if(g.getString(g.getColumnIndexOrThrow("NAME")).length()<17) {

                        final String   texts1= Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                +WidthLine(Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(),17)

                                +"  x"+g.getDouble(g.getColumnIndexOrThrow("QTY"))+WidthLine(g.getString(g.getColumnIndexOrThrow("QTY")).length(),9)+" "

                                +WidthLine(formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE"))).length(),9)

                                +formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                        ditem=ditem+"\n"+texts1 ;
                    }
                    else
                    {

                        final String   texts1= Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                +WidthLine(Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)

                                +"  x"+g.getDouble(g.getColumnIndexOrThrow("QTY"))+WidthLine(g.getString(g.getColumnIndexOrThrow("QTY")).length(),9)+" "

                                +WidthLine(formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE"))).length(),9)

                                +formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE")))
                                +" "+SIGNS;
                        ditem=ditem+"\n"+texts1;
                    }
                }



            }   while (g.moveToNext());
            g.close();
        }




        Cursor cc = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ",
                new String[]{date_debut, ""+sequences});
        String dpiemements="";
        if (cc.moveToFirst()) {
            do
            {
                // Each ternary keeps the earlier value unless this row's payment name matches, so
                // after the loop each variable holds its method's group sum, or 0.0.
                cashs=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash)) ? cc.getDouble(cc.getColumnIndexOrThrow("PRICE")) : cashs;
                cards=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card)) ? cc.getDouble(cc.getColumnIndexOrThrow("PRICE")) : cards;
                gifts=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc)) ? cc.getDouble(cc.getColumnIndexOrThrow("PRICE")) : gifts;
                checks=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check)) ? cc.getDouble(cc.getColumnIndexOrThrow("PRICE")) : checks;
                if(PrinterWidth==58)
                {
                    final String   texts1=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")
                            +WidthLine(cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),15)

                            +" "+WidthLine(formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))).length(),9)

                            +formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    dpiemements=dpiemements+"\n"+texts1;
                }
                if(PrinterWidth==80)
                {
                    final String   texts1=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")
                            +WidthLine(cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),30)
                            +" "+WidthLine(formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))).length(),9)
                            +formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    dpiemements=dpiemements+"\n"+texts1;
                }
            }   while (cc.moveToNext());
            cc.close();
        }
        final  String dpaiements=dpiemements;


        final  String    dtexts=text;

        // DATESTAR is the start date text with commas turned into dots and dashes, colons and
        // spaces removed, which gives the same 14-digit form as date_debut; ENDSTAR is the current
        // time. Amounts are stored as formatted strings, so 80 is stored as 80.00 with the default
        // pattern.
        mydb.execSQL("insert into HISTORIQUE (SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values(?,?,?,?,?,?,?,?,?);"
                ,new String[]{""+sequences,
                        startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ",""),

                        date_debutx1,formatter.format(cashs),formatter.format(cards),formatter.format(gifts),formatter.format(checks),formatter.format(others),User
                });
        // On the closing path IsPrinted is false, so the heading is the sequence number followed
        // by the closed label.
        final String sequencex=IsPrinted ? "\n"+Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n" :
                "\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString(R.string.closed)+"\n\n\n" ;
        // Header with the print time as end date, the summed covers and the shop name.
        final String   dates=Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "")

                +" : "+startdate.getText()+"  \n"+
                getResources().getString(R.string.enddate)+" : "+month_name+"  \n"+

                getResources().getString(R.string.covers)

                +" "+getCovers()+"  \n\n"+
                getResources().getString(R.string.shop)+" : "+Shop+"  \n\n\n";
        String   items="",iem="";
        // The 58 mm and 80 mm ternaries each keep the previous value when the width does not
        // match, so at most one layout applies and other widths leave the titles empty.
        items=PrinterWidth ==58 ?
                "- - - - - - - - - - - - - - - -\n"+

                        getResources().getString(R.string.byitems)+"\n"+

                        getResources().getString(R.string.itemst)

                        +"          "
                        +getResources().getString(R.string.qty)

                        +"       "
                        +getResources().getString(R.string.amount)

                        +"\n- - - - - - - - - - - - - - - -" : items;
        iem= PrinterWidth ==58 ?
                getResources().getString(R.string.paiement)

                        +"            "
                        +getResources().getString(R.string.totalt)

                        +"\n- - - - - - - - - - - - - - - -" : iem;

        items=PrinterWidth ==80 ?
                "- - - - - - - - - - - - - - - - - - - - - - - -\n"+

                        getResources().getString(R.string.byitems)
                        +"\n"+
                        getResources().getString(R.string.itemst)
                        +"          "
                        +getResources().getString(R.string.qty)
                        +"               "
                        +getResources().getString(R.string.amount)
                        +"\n- - - - - - - - - - - - - - - - - - - - - - - -":items;

        iem=PrinterWidth ==80 ?
                getResources().getString(R.string.paiement)
                        +"                             "
                        +getResources().getString(R.string.totalt)
                        +"\n- - - - - - - - - - - - - - - - - - - - - - - -":iem;
        String lines="";
        lines=PrinterWidth ==58? "\n- - - - - - - - - - - - - - -\n":lines;
        lines=PrinterWidth ==80? "\n- - - - - - - - - - - - - - - - - - - - - - - -\n":lines;
        final String sds="\n"+getResources().getString(R.string.sales2)+sales.getText()+"\n";
        if(!Print_Products)
        {
            lines=PrinterWidth ==58? "- - - - - - - - - - - - - - -\n":lines;
            lines=PrinterWidth ==80? "- - - - - - - - - - - - - - - - - - - - - - - -\n":lines;
            ditem="";
        }
        // The item title is included only when products are printed; otherwise ditem has already
        // been emptied above.
        final String itemsx=Print_Products ? items:"";
        final String   ticketx= dates+iem+dpaiements+Discount()+itemsx+ditem+lines+sds+Tva();
        final String  foot=dtexts+"\n\n\n\n\n";
        final byte[] dataToPrint  = ticketx.getBytes();
        final byte[] cut  = foot.getBytes();
        final byte[] header  = sequencex.getBytes();
        // Bold and BoldLargeDouble stay at mode 0 and reset the text. BoldLarge ends at 0x30 for
        // the heading and BoldLargeXX at 0x16 for the totals footer.
        byte[] Bold = { (byte)0x1B, 0x21, 0x00};
        byte[] BoldLarge = { (byte)0x1B, 0x21, 0x00};
        byte[] BoldLargeXX = { (byte)0x1B, 0x21, 0x00};
        byte[] BoldLargeDouble = { (byte)0x1B, 0x21, 0x00};

        // Bold font
        BoldLarge[2] = (byte) (0x08 | Bold[2]);

        BoldLarge[2] = (byte) (0x33 | Bold[2]);

        // Double
        BoldLarge[2] = (byte) (0x30 | Bold[2]);

        BoldLargeXX[2] = (byte) (0x08 | Bold[2]);

        // Large

        BoldLargeXX[2] = (byte) (0x10 | Bold[2]);

        BoldLargeXX[2] = (byte) (0x16 | Bold[2]);

        final String ipAddress=barip;
        final int portNo=barport;
        // Port 99919 marks a USB printer instead of a network one
        if(portNo==99919)
        {
            try {
                usba = new USBAdapter();
                usba.createConn(Cloture_Mobile.this);
                usba.printMessage(this,ticketx,sequencex,"",foot,"");
                usba.closeConnection(Cloture_Mobile.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            // The socket work runs on a new thread that is not joined, so the caller returns and
            // shows the closing dialogs while the ticket is still being sent.
            new Thread()   {
                public void run() {
                    Socket clientSocket = null;
                    try {
                        clientSocket = new Socket(ipAddress, portNo);
                        PrintWriter out;

                        out = new PrintWriter(clientSocket.getOutputStream());
                        DataOutputStream printout;
                        printout = new DataOutputStream(clientSocket.getOutputStream());


                        printout.write(BoldLarge);
                        printout.write(header);
                        printout.write(BoldLargeDouble);
                        printout.write(dataToPrint);
                        printout.write(BoldLargeXX);
                        printout.write(cut);
                        printout.write(BoldLargeDouble);
                        if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)))
                        {
                            if(ActiveStar().equalsIgnoreCase("Yes"))
                            {
                                printout.write(0X1B);
                                printout.write('d');
                                printout.write(0X02);
                            }
                            else
                            {
                                printout.write(0x1D);  // Cut
                                printout.write('V');
                                printout.write( (char) 65);
                                printout.write( (char) 16);
                            }



                        }




                        printout.close();
                        clientSocket.close();

                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }






                }

            }.start(); }




    }

    // prints the closing receipt for 58 mm and 80 mm printers
    public void Print_CashB()
    {
      // The connection is opened on the writer thread below, not on the calling thread.
      final Runnable connect = new Runnable() {
      // Connect step for the closing ticket, run by the writer thread before it sends any data.
      // Unlike the other Bluetooth methods, getRemoteDevice is inside the try, so a malformed
      // address is only logged. When both the service-record connect and the channel-1 fallback
      // fail, the sww string is shown in a toast through runOnUiThread, since this code runs off
      // the UI thread.
      public void run() {
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
         if (ContextCompat.checkSelfPermission(Cloture_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT)
            == PackageManager.PERMISSION_GRANTED) {
          try
          {
             mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
             mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
          } catch (Exception e)
          {
             Log.e("", "Error creating socket");
          }
          try
          {
             mBluetoothSocket.connect();
             Log.e("", "Connected");
          }catch (Exception e)
          {
             // fall back to the hidden createRfcommSocket(int) on channel 1
             try
             {
                // The reflective createRfcommSocket(int) call on channel 1 is the fallback when
                // the SDP/UUID connect fails. If it fails too, the report cannot be printed and
                // the user is told.
                mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket",new Class[] { int.class }).invoke(mBluetoothDevice, 1);
                mBluetoothSocket.connect();
             }

            catch (Exception e2) {
                runOnUiThread(new Runnable() { public void run() { Toast.makeText(Cloture_Mobile.this, R.string.sww, Toast.LENGTH_LONG).show(); } });
            }
         }
        }
      }else{

              try
              {
                 mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                 mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
              } catch (Exception e)
              {
                 Log.e("", "Error creating socket");
              }
              try
              {
                 mBluetoothSocket.connect();
                 Log.e("", "Connected");
              }catch (Exception e)
              {
                 try
                 {
                    mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket",new Class[] { int.class }).invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();
                 }
                 catch (Exception e2) {
                    runOnUiThread(new Runnable() { public void run() { Toast.makeText(Cloture_Mobile.this, R.string.sww, Toast.LENGTH_LONG).show(); } });
                 }
             }

      }
      }
      };

               // datenow is printed as the end date; date1 is the 14-digit ENDSTAR of the history
               // row.
               String datenow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
               String date1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime());

             String fdt4 = "\n"+ getResources().getString(R.string.subts3)+WidthLine(subs.length(),12)+subs+" "+SIGNS;
             String fdt5 ="\n--------------------------------\n"+ getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12)+taxess+" "+SIGNS;
             String fdt6 ="\n--------------------------------\n"+ getResources().getString(R.string.totalsales3)+WidthLine(totals.length(),12)+totals+" "+SIGNS;
             String fdt7 ="\n--------------------------------\n"+ Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cash).toString().length(),10)+formatter.format(total_cash).toString()+" "+SIGNS;
              String fdt8 ="\n--------------------------------\n"+ Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cashes).toString().length(),10)+formatter.format(total_cashes).toString()+" "+SIGNS;

             // The subtotal and tax lines are kept only when Dtax is set.
             if(Dtax==false){
              fdt4 ="";
              fdt5 ="";
             }     

               String Contents = fdt4+fdt5+fdt6+fdt7+fdt8+"\n";
               Calendar now = Calendar.getInstance();
               now.get(Calendar.SECOND);
               now.get(Calendar.MINUTE);
               now.get(Calendar.HOUR_OF_DAY);

               // Per-method sums for HISTORIQUE. other is never assigned in this method, so it is
               // stored as 0.00.
               Double cash=0.0,card=0.0,giftc=0.0,cheque=0.0,other=0.0;

              String a ="";
              String b ="";
              String b1 ="";
              String b2 ="";

               Cursor cur = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT "+
                "WHERE DATENOW >=? AND SEQUENCE=? AND "+
                "NAME NOT LIKE ? "+
                "AND NAME NOT LIKE ? "+
                "GROUP By NAME", new String[] {
                    date_debut+"",
                    sequences+"",
                    getResources().getString(R.string.disc)+"%",
                    getResources().getString(R.string.extra_holy)+"%" });
               if (cur.moveToFirst()) {
                   do {

                    if(PrinterWidth==58){
                    if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length()>=16){

                        // The name is cut to 15 characters, while its padding is computed from a
                        // 16-character cut; both lengths exceed 12, so WidthLine adds nothing
                        // either way.
                        a += "\n"+ Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0,16), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12)+"  x"+cur.getDouble(cur.getColumnIndexOrThrow("QTY"))+WidthLine(cur.getString(cur.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE")));
                    }else {


                      a += "\n"+  Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cur.getDouble(cur.getColumnIndexOrThrow("QTY"))+WidthLine(cur.getString(cur.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE")));

                     }
                   }                                                    
                        if(PrinterWidth==80){
                         if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length()>=17){  

                      a += "\n"+  Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cur.getDouble(cur.getColumnIndexOrThrow("QTY"))+WidthLine(cur.getString(cur.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;

                         }else{
                      a += "\n"+  Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+"  x"+cur.getDouble(cur.getColumnIndexOrThrow("QTY"))+WidthLine(cur.getString(cur.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                        
                         }
                    }

                   }while (cur.moveToNext());
               }
               Cursor cur2 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM "+
               "(SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE "+
               "FROM PAIEMENT )"+
               " t WHERE DATENOW >=?"+
               " AND SEQUENCE=? "+
               "GROUP BY PAIEMENTNAME ", new String[] { date_debut+"", sequences+"" });
               if (cur2.moveToFirst()) {
                   do {


                      // cash and cheque are set with if statements, card and giftc with ternaries;
                      // both forms keep the earlier value unless this row's name matches.
                      if(cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))){cash = cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE"));}
                      card = cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))?cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE")):card;
                      giftc = cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))?cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE")):giftc;
                      if(cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))){cheque =  cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE"));}
                      if(PrinterWidth==58){
                      b1 += "\n"+ cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")+WidthLine(cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(),15)+" "+WidthLine(formatter.format(cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                      }  
                      if(PrinterWidth==80){
                      b1 += "\n"+ cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")+WidthLine(cur2.getString(cur2.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(),30)+" "+WidthLine(formatter.format(cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur2.getDouble(cur2.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                     }

                   }while (cur2.moveToNext());
               cur2.close();
               }


           // The history row is written on the calling thread before the print thread starts, so
           // it is stored even if the printer never connects.
           mydb.execSQL("insert into HISTORIQUE "+
                 "(SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values"+
                 "(?,?,?,?,?,?,?,?,?);", new String[]
                 {
                    sequences+"",
                    startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ",""),
                    date1,
                    formatter.format(cash),
                    formatter.format(card),
                    formatter.format(giftc),
                    formatter.format(cheque),
                    formatter.format(other),
                    User });

        // xsecprew heading when IsPrinted is set; on the closing path it is the sequence number
        // followed by the closed label.
        String HS = "";

        if(IsPrinted){

        HS = "\n"+ 
        Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
        +
        " : "+
        
        +sequences+"\n\n\n";
    
       }else{

            HS = "\n"+ Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
            +
            " : "
          +
          sequences+" "+getResources().getString(R.string.closed)+"\n\n\n";
        }


        String Entete = "";
        String Entete1 = "";

        // Header with start date, print time as end date, summed covers and shop name.
        Entete =  Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
        +
        " : "
        +
         startdate.getText()+"  \n"+
         getResources().getString(R.string.enddate)+" : "+
          datenow+"  \n"+
          getResources().getString(R.string.covers)+
          " "+
          getCovers()

         +"  \n\n"+ 
         getResources().getString(R.string.shop)+" : "+
          Shop+"  \n\n\n";

      if(PrinterWidth==58){
       Entete1 = "- - - - - - - - - - - - - - - -\n"+
       getResources().getString(R.string.byitems)+
       "\n"+
       getResources().getString(R.string.itemst)+
       "          "+
       getResources().getString(R.string.qty)+
       "       "+
       getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
       }  
       if(PrinterWidth==80){
       Entete1 = "- - - - - - - - - - - - - - - - - - - - - - - -\n"+
       getResources().getString(R.string.byitems)+
       "\n"+
       getResources().getString(R.string.itemst)+
       "          "+
       getResources().getString(R.string.qty)+
       "               "+
       getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
       }  

       if(PrinterWidth==58){
       b +=    getResources().getString(R.string.paiement)+
       "            "+
       getResources().getString(R.string.totalt)+
       "\n- - - - - - - - - - - - - - - -";
                 }
       if(PrinterWidth==80){
       b +=    getResources().getString(R.string.paiement)+
       "                             "+
       getResources().getString(R.string.totalt)+
       "\n- - - - - - - - - - - - - - - - - - - - - - - -";
       }

       // separator printed after the items section
       String b4 = "";
       if(PrinterWidth==58){
                 b4 = "\n- - - - - - - - - - - - - - -\n";
       }
       if(PrinterWidth==80){
        b4 = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
       }

       // Without products, the separator loses its leading newline and the item lines in a are
       // cleared.
       if(Print_Products==false){

       if(PrinterWidth==58){
                 b4 = "- - - - - - - - - - - - - - -\n";
       }
       if(PrinterWidth==80){
        b4 = "- - - - - - - - - - - - - - - - - - - - - - - -\n";
       }

                 a = "";

       }else{
       // b2 receives the item title only when products are printed; otherwise it stays empty.
       b2 = Entete1;

       }

        String b3 = "\n"+getResources().getString(R.string.sales2)+sales.getText()+"\n";

        // Body order: header, payment title, payment lines, discounts, item title, items,
        // separator, sales count, tax breakdown.
        String text = Entete+
                      b+
                      b1+
                      Discount()+
                      b2+  
                      a+
                      b4+                 
                      b3+Tva();



            String Contents2  =  HS;
            String  end = Contents+"\n"+"\n"+"\n"+"\n\n";



              byte[] contentsbytes = text.getBytes();
              byte[] endbytes = end.getBytes();
              byte[] head = Contents2.getBytes();
              byte[] Bold = {0x1B, 0x21, 0x00};  // 0- normal size text
              byte[] BoldStart = {0x1B, 0x21, 0x00};  // 0- normal size text
              byte[] BoldEnd = {0x1B, 0x21, 0x00};  // 0- normal size text

              // BoldStart ends at 0x30 and BoldEnd at 0x16. Bold stays at 0 and follows the
              // heading and the footer to return to normal text.
              BoldStart[2] = (byte) (Bold[2] | 0x08);
              BoldStart[2] = (byte) (Bold[2] | 0x33);
              BoldStart[2] = (byte) (Bold[2] | 0x30);
              BoldEnd[2] = (byte) (Bold[2] | 0x08);
              BoldEnd[2] = (byte) (Bold[2] | 0x10);
              BoldEnd[2] = (byte) (Bold[2] | 0x16);

          // Writing happens on a separate thread so the UI thread is not blocked during the
          // connect and the sleeps. If the socket was never created, getOutputStream fails with a
          // NullPointerException, which is logged like a failed write.
          Thread t = new Thread() {
              public void run() {
                 // Connects first, then waits one second before building and sending the buffer;
                 // after the flush it waits two more seconds before closing the stream.
                 connect.run();
             try
              {
                 Thread.sleep(1000);
              } catch (InterruptedException e)
              {
                 e.printStackTrace();
              }

                  try {
                                                              ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                              baos.write(BoldStart);
                                                              baos.write(head);
                                                              baos.write(Bold);
                                                              baos.write(contentsbytes);
                                                              baos.write(BoldEnd);
                                                              baos.write(endbytes);
                                                              baos.write(Bold);
                          if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

                          if(ActiveStar().equalsIgnoreCase("Yes"))
                          {
                          baos.write(27);
                          baos.write(100);
                          baos.write(2);
                          }
                          else{
                          baos.write(29);
                          baos.write(86);
                          baos.write(65);
                          baos.write(0x10);
                          }

                             }

                                                              OutputStream os = mBluetoothSocket.getOutputStream();
                                                              DataOutputStream d = new DataOutputStream(os);
                                                              d.write(baos.toByteArray());
                                                              d.flush();
                                                              try {
                                                                  Thread.sleep(2000);
                                                              } catch (InterruptedException e) {
                                                                  e.printStackTrace();
                                                              }
                                                              d.close();

                                                          } catch (UnknownHostException e) {
                                                              e.printStackTrace();
                                                          } catch (Exception e) {
                                                              e.printStackTrace();
                                                          }
              // The socket is closed here, once the writer has finished with it.
              try{
                  if(mBluetoothSocket != null){
                      mBluetoothSocket.close();

                  }
              }catch(Exception ex){
                  Log.e("Tag", "Exe ", ex);
              }
              try{
                  if(mBluetoothSocket != null){
                      mBluetoothSocket.close();

                  }
              }catch(Exception ex){
                  Log.e("Tag", "Exe ", ex);
              }
              }
          };
          // The thread is not joined, so the method returns at once and the reset dialog appears
          // while the writer is still connecting and printing.
          t.start();

          // Both calls of this method in this class come from the close button with Is_Closed set
          // to true, so these dialogs follow every Bluetooth close.
          if(Is_Closed){
            cdd  = new Reset_Cloture_Mobile(Cloture_Mobile.this);
            cdd.setCancelable(false);
            cdd.show();
            //handle the dialog dismissal
            cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                    close.setText(getResources().getString(R.string.closecash));
                    close.setBackgroundColor(Color.parseColor("#0e83b8"));
                    close.setEnabled(false);

    // Asks whether to send the report by email; both answers end with SaveSequence and a refresh
    // for the new sequence.
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Cloture_Mobile.this);
    alertDialog.setTitle(getResources().getString(R.string.sendemail));
    alertDialog.setMessage(getResources().getString(R.string.remail));
    alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
      if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {


         // sequences is read when Yes is pressed, before SaveSequence runs below, so the file name
         // and report carry the closed sequence's number.
         filename =  getResources().getString(R.string.sequence)+"_"+sequences+".pdf";

         pdfFile = new File(getExternalFilesDir(filepath), filename);

      }else{
         Log.v("GeneratePDF", "External Storage not available or you don't have permission to write");
      }

      generatePDF(sequences+"");

      SaveSequence();
      total_cashs.setText(symbol+" "+formatter.format(0.0)+" "+symbolr);
      getSequence();
      sales.setText(getSales(sequences)+"");
       getTotals(sequences);
      myListView.setAdapter(null);
      
    }
    });
    // No skips the PDF but still closes the sequence and resets the summary to the new, empty
    // sequence.
    alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
       close.setText(getResources().getString(R.string.closecash));
       close.setBackgroundColor(Color.parseColor("#0e83b8"));
       close.setEnabled(false);
       SaveSequence();
       total_cashs.setText(symbol+" "+formatter.format(0.0)+" "+symbolr);
       getSequence();
       sales.setText(getSales(sequences)+"");
       getTotals(sequences);
       myListView.setAdapter(null);
       dialog.dismiss();
    }
    });
    alertDialog.create().show();  
                    }
                    
                });

          }
       }

    /**
     * Returns second minus first spaces, used to pad a column to a target width. When first is at
     * least second the loop does not run and the result is empty. Example: WidthLine(4, 15) gives
     * 11 spaces, and WidthLine(17, 15) gives an empty string.
     */
    public String WidthLine(int first, int second) {
        String test = "";
        int l = second - first;
        for (int i = 0; i < l; i++) {
            test = test + " ";
        }
        return test;
    }




    /**
     * Ends the current sequence and opens the next. It stamps DATEEND on the current row,
     * increments sequences, inserts the new row with DATESTAR set to now, and starts a
     * BackUpSequance task for the CLOUDS row with DATEBPS "1" (at most one, because of LIMIT 1).
     * The backup carries the closed number, the startdate text, the end time, the PIN, User,
     * totalsale and total_cash, so it must run before getSequence and getTotals reload the figures
     * for the new sequence.
     */
    public void SaveSequence(){

        // the backup below is sent for the sequence being closed
        int closedSequence = sequences;
        int sequence = sequences+1;

        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String dateSt = local.format(Calendar.getInstance().getTime());

        SimpleDateFormat ff = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String dateSts = ff.format(Calendar.getInstance().getTime());

        // The WHERE clause still uses the old sequence number, since sequences is incremented on
        // the next line; DATEEND keeps its dashes and colons.
        mydb.execSQL("UPDATE SEQUENCE SET DATEEND='" +dateSt+"' WHERE SEQUENCE='"+sequences+"' ");
        sequences = sequence;

        mydb.execSQL("insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);", new String[]{sequence + "", dateSt});


        Cursor cb = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
        if (cb.moveToFirst()) {
            do {
                String source = cb.getString(cb.getColumnIndexOrThrow("UNIQUEID"));
                BackUpSequance  capAccs =new BackUpSequance(Cloture_Mobile.this,source,""+closedSequence,startdate.getText().toString(),dateSt,
                        getPin(),User,""+totalsale,""+total_cash);
                // Runs on AsyncTask's thread pool rather than its serial executor, so it does not
                // wait behind other queued tasks.
                capAccs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } while (cb.moveToNext());

        }
        cb.close();
    }


    /**
     * Returns the PIN of the last DEVISE_APP row, or an empty string when the table is empty.
     */
    public String getPin(){
        String pin = "";
        Cursor cur = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
        if (cur.moveToFirst()) {
            do {
                pin = cur.getString(cur.getColumnIndexOrThrow("PIN"));

            } while (cur.moveToNext());
        }
        cur.close();
        return pin;
    }

    /**
     * Reads SETTINGS row 1: PAYS goes into both Symbol and Pays, KITCHENIP becomes the amount
     * pattern money, and NAME becomes Shop. With no row, the defaults stay: money remains #0.00
     * and Shop stays empty.
     */
    public void Settings(){
        Cursor curT = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (curT.moveToFirst()) {
            do {
                Symbol =  curT.getString(curT.getColumnIndexOrThrow("PAYS"));
                Pays =  curT.getString(curT.getColumnIndexOrThrow("PAYS"));
                money = curT.getString(curT.getColumnIndexOrThrow("KITCHENIP"));
                Shop = curT.getString(curT.getColumnIndexOrThrow("NAME"));


            } while (curT.moveToNext());

            curT.close();
        }
        curT.close();
    }

    /**
     * Returns "right" when the first CURANCYPOS row holds "1", and "left" otherwise, including
     * when the table is empty.
     */
    public String GetCUrrencyPosition(){
        String cur = "left";
        Cursor curT = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
        if (curT.moveToFirst()) {
            do {
                String curPos =  curT.getString(curT.getColumnIndexOrThrow("CURANCYPOS"));
                if (curPos.equalsIgnoreCase("1")){
                    cur = "right";
                }else{
                    cur = "left";
                }
            } while (curT.moveToNext());

        }
        curT.close();
        return cur;
    }

    /**
     * Looks up CURRENCY by the PAYS value that Settings put into Symbol, so Settings must run
     * first. Sets SIGNS and places SYMBOL on the side given by GetCUrrencyPosition, emptying the
     * other side.
     */
    public void getCurrency(){
        Cursor curpG = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
        if (curpG.moveToFirst()) {
            do {
                SIGNS = curpG.getString(curpG.getColumnIndexOrThrow("SIGNS"));
                if (GetCUrrencyPosition().equalsIgnoreCase("right")){
                    Currancyr = curpG.getString(curpG.getColumnIndexOrThrow("SYMBOL"));
                    Currancy ="";
                }else{
                    Currancy = curpG.getString(curpG.getColumnIndexOrThrow("SYMBOL"));
                    Currancyr ="";
                }

            } while (curpG.moveToNext());
        }
        curpG.close();
    }

    /**
     * Sum of COVERS.NUMBER for the current sequence, or 0 when there are none; the sequence number
     * is joined into the SQL text.
     */
    public int getCovers(){
        int cover =0;
        Cursor curT = mydb.rawQuery("SELECT  NUMBER FROM COVERS WHERE SEQUENCE='" + sequences + "' ", null);
        if (curT.moveToFirst()) {
            do {
                cover += curT.getInt(curT.getColumnIndexOrThrow("NUMBER"));
            } while (curT.moveToNext());
        }
        curT.close();
        return cover;
    }

    /**
     * Access level: DEVISE of the SETTINGAPP row whose INSTALLDATE equals User, skipping row 1.
     * The last matching row wins, and 0 means none. Levels 1, 2 and 3 pick the drawer and button
     * set in onCreate, and level 3 also restricts the reports to User.
     */
    @Override
    public  int roles(){
        int lv =0;
        Cursor curT = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(User)});
        if (curT.moveToFirst()) {
            do {
                 lv =  curT.getInt(curT.getColumnIndexOrThrow("DEVISE"));


            } while (curT.moveToNext());

        }
        curT.close();
        return lv;
    }

    /**
     * Returns CANCLOSE for User, or 0 when the user has no row; 1 makes the close button visible.
     */
    public  int CanClose(){
        int lv=0;
        Cursor curT = mydb.rawQuery("SELECT * FROM CANCLOSE WHERE USERNAME =? ", new String[]{String.valueOf(User)});
        if (curT.moveToFirst()) {
            do {
                 lv =  curT.getInt(curT.getColumnIndexOrThrow("CANCLOSE"));

            } while (curT.moveToNext());

        }
        curT.close();
        return lv;
    }

    /**
     * Takes the first non-empty ACTIVEUSER as both User and Users. If there is none, both stay
     * empty, roles() then returns 0, and the default access applies.
     */
    public  void ActiveUsers(){
        Cursor curT = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (curT.moveToFirst()) {
            do {
                 User =  curT.getString(curT.getColumnIndexOrThrow("ACTIVEUSER"));
                 Users =  curT.getString(curT.getColumnIndexOrThrow("ACTIVEUSER"));
            } while (curT.moveToNext());

        }curT.close();
    }

    /* GENERATE PDF  REPORT  */

    private void generatePDF(String sequence){
        // Builds the closing-report PDF for the given sequence in pdfFile and offers it in an
        // email chooser. Headings are drawn at absolute positions with PdfContentByte. All tabular
        // data goes into one four-column PdfPTable holding, in order, categories, payments, users
        // and statistics; the table is placed with writeSelectedRows, split across pages by row
        // count, rather than added to the document. Any exception, including a missing pdfFile, is
        // printed and the email is not offered.
        Document document = new Document();

        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));

            document.open();
            PdfContentByte cb = writer.getDirectContent(); // Holds the PDF
            // data
            initializeFonts();

            // PDF coordinates count up from the bottom-left corner, so y 780 is near the top of
            // the page and smaller values move down.
            createHeadings2(cb, 25, 780, name);
            createHeadings(cb, 25, 765, getResources().getString(R.string.adresse)+" "+adresse);
            createHeadings(cb, 25, 750,  getResources().getString(R.string.phone)+" "+phone);

            final String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
            final String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());




            createHeadings2(cb, 25, 730, getResources().getString(R.string.ccr)+" : "+ getResources().getString(R.string.sequence)+" "+sequence);
            createHeadings(cb, 25, 715, getResources().getString(R.string.from)+" : "+ startdate.getText().toString().replace(",","."
            )+"      "+getResources().getString(R.string.to)+" : "+dateTime );

            /// Categories
            float[] columnWidths = new float[]{5f, 5f, 5f,5f};
            // Four equal relative columns. Every section adds cells in multiples of four, padding
            // with borderless blanks, because a short row would pull the next cells into it. The
            // total width is set several times; 550 is the value in force when the rows are
            // written.
            PdfPTable table = new PdfPTable(columnWidths);
            table.setTotalWidth(500);

            // rownum decides how the table is split across pages at the end, where it is set to the
            // table's row count.
            int rownum=8;

            Phrase productnameHeader = new Phrase(getResources().getString(R.string.categories));
            PdfPCell productNameCellHeader = new PdfPCell(productnameHeader);
            productNameCellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(productNameCellHeader);

            Phrase pqtHeader = new Phrase(getResources().getString(R.string.rqty));
            PdfPCell pQtyCellHeader = new PdfPCell(pqtHeader);
            pQtyCellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(pQtyCellHeader);

            Phrase amountHeader = new Phrase(getResources().getString(R.string.ramount)+"("+symbol+symbolr+")");
            PdfPCell amountCellHeader = new PdfPCell(amountHeader);
            amountCellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
            amountCellHeader.setFixedHeight(30);
            table.addCell(amountCellHeader);

            Phrase salesratio = new Phrase(getResources().getString(R.string.salesratio));
            PdfPCell ratio = new PdfPCell(salesratio);
            ratio.setHorizontalAlignment(Element.ALIGN_CENTER);
            ratio.setFixedHeight(30);
            table.addCell(ratio);
            // Row 0, holding the category titles, is marked as the header row; the later calls
            // with 1 leave it that way.
            table.setHeaderRows(1);

            NumberFormat dcf = new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));
            NumberFormat dcf2 = new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));

            // Category sums for the sequence: each receipt line is counted under the category of
            // the product with the same name.
            Cursor cc = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC ", new String[]{date_debut, sequence});

            // Tracks where the category rows end so that the payment heading can be placed below
            // them: 620 minus 25 per category row and 40 for the spacer row. Example: 4 categories
            // give 620 - 100 - 40 = 480, so the heading is drawn at 490; with no categories it
            // stays at 620.
            float tableHeight = 620;

            if (cc.moveToFirst()) {
                do {

                    String name = " "+cc.getString(cc.getColumnIndexOrThrow("NAME"));
                    Phrase productname = new Phrase(name);
                    PdfPCell productNameCell = new PdfPCell(productname);
                    productNameCell.setHorizontalAlignment(Element.ALIGN_LEFT);


                    String qty = " "+dcf2.format(cc.getDouble(cc.getColumnIndexOrThrow("QTY")));
                    Phrase pqt = new Phrase(qty);
                    PdfPCell pQtyCell = new PdfPCell(pqt);
                    pQtyCell.setHorizontalAlignment(Element.ALIGN_LEFT);

                    String  price = dcf.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE")))+" ";
                    Phrase amount = new Phrase(price);
                    PdfPCell amountCell = new PdfPCell(amount);
                    amountCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    productNameCell.setFixedHeight(25);
                    pQtyCell.setFixedHeight(25);
                    tableHeight-=25;
                    amountCell.setFixedHeight(25);
                    productNameCell.setPaddingLeft(15);
                    pQtyCell.setPaddingLeft(15);
                    amountCell.setPaddingRight(15);

                    double ratios = 0;
                    // Share of total sales in percent: for 45.00 of a Total_sale of 180.00 the
                    // cell reads 25.00%.
                    ratios = (cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))*100)/Total_sale;


                    String ratiotow = dcf.format(ratios)+"%";
                    Phrase salesrow = new Phrase(ratiotow);
                    PdfPCell rattio = new PdfPCell(salesrow);
                    rattio.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    rattio.setFixedHeight(25);
                    rattio.setFixedHeight(25);
                    rattio.setPaddingRight(15);

                    table.addCell(productNameCell);
                    table.addCell(pQtyCell);
                    table.addCell(amountCell);
                    table.addCell(rattio);


                    rownum++;
                } while (cc.moveToNext());

                // Spacer row after the categories: cc1, cc2 and cc3 twice fill the four columns.
                final Font f4 = FontFactory.getFont(FontFactory.HELVETICA, 18);
                Phrase blank = new Phrase("", f4);
                PdfPCell cc1 = new PdfPCell(blank);
                cc1.setHorizontalAlignment(Element.ALIGN_LEFT);
                cc1.setFixedHeight(40);
                cc1.setBorder(0);
                final Font f5 = FontFactory.getFont(FontFactory.HELVETICA, 18);
                Phrase blank1 = new Phrase("", f5);
                PdfPCell cc2 = new PdfPCell(blank1);
                cc2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cc2.setFixedHeight(40);
                cc2.setBorder(0);

                final Font f6 = FontFactory.getFont(FontFactory.HELVETICA, 18);
                Phrase blank2 = new Phrase("", f6);
                PdfPCell cc3 = new PdfPCell(blank2);
                total_cashs.getText().toString().replace(",",".");
                cc3.setHorizontalAlignment(Element.ALIGN_LEFT);
                cc1.setFixedHeight(40);
                cc3.setFixedHeight(40);
                tableHeight-=40;
                cc3.setBorder(0);
                cc2.setPaddingRight(5);
                cc3.setPaddingLeft(10);
                cc3.setPaddingTop(15);
                cc2.setPaddingTop(15);
                cc1.setBorder(0);

                table.addCell(cc1);
                table.addCell(cc2);
                table.addCell(cc3);
                table.addCell(cc3);
                rownum++;
            }
            cc.close();
            table.setTotalWidth(500);


            /* payments */

            Phrase paie = new Phrase(getResources().getString(R.string.paiement));
            PdfPCell paypey = new PdfPCell(paie);
            paypey.setHorizontalAlignment(Element.ALIGN_CENTER);
            paypey.setFixedHeight(30);
            table.addCell(paypey);

            Phrase  amo = new Phrase(getResources().getString(R.string.amount)+"("+symbol+symbolr+")");
            PdfPCell amorrr = new PdfPCell(  amo);
            amorrr.setHorizontalAlignment(Element.ALIGN_CENTER);
            amorrr.setFixedHeight(30);
            table.addCell(amorrr);

            Phrase  e = new Phrase("");
            PdfPCell e2 = new PdfPCell(  e);
            e2.setHorizontalAlignment(Element.ALIGN_CENTER);
            e2.setFixedHeight(30);
            e2.setBorder(0);
            table.addCell(e2);

            Phrase  e3 = new Phrase("");
            PdfPCell e4 = new PdfPCell(  e3);
            e4.setHorizontalAlignment(Element.ALIGN_CENTER);
            e4.setFixedHeight(30);
            e4.setBorder(0);
            table.addCell(e4);
            table.setHeaderRows(1);

            NumberFormat dcf3 = new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));
            NumberFormat dcf4= new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));


            // Payment sums for the sequence passed in, one row per payment name.
            Cursor cc11 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=?  GROUP BY PAIEMENTNAME ", new String[]{date_debut, sequence});
            if (cc11.moveToFirst()) {
                do {

                    String name = " "+cc11.getString(cc11.getColumnIndexOrThrow("PAIEMENTNAME"));
                    Phrase productname = new Phrase(name);
                    PdfPCell productNameCell = new PdfPCell(productname);
                    productNameCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    productNameCell.setFixedHeight(25);

                    String  price = dcf.format(cc11.getDouble(cc11.getColumnIndexOrThrow("PRICE")));
                    Phrase amount = new Phrase(price);
                    PdfPCell amountCell = new PdfPCell(amount);
                    amountCell.setPaddingRight(15);
                    amountCell.setHorizontalAlignment(Element.ALIGN_RIGHT);

                    productNameCell.setFixedHeight(25);
                    amountCell.setFixedHeight(25);

                    table.addCell(productNameCell);
                    table.addCell(amountCell);
                    Phrase blan = new Phrase("");
                    PdfPCell blank4 = new PdfPCell(blan);
                    blank4.setBorder(0);
                    // The same borderless blank is added twice to complete the four cells of the
                    // row.
                    table.addCell(blank4);
                    table.addCell(blank4);
                    rownum++;
                } while (cc11.moveToNext());
                cc11.close();
            }
            /* end payments */
            final Font titles = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.BOLD);
            Phrase titleusers = new Phrase(getResources().getString(R.string.byusers), titles);
            PdfPCell cell1 = new PdfPCell();
            cell1.addElement(titleusers);
            cell1.setBorder(0);
            table.addCell(cell1);

            Phrase blana = new Phrase("");
            PdfPCell blankcella = new PdfPCell(blana);
            blankcella.setBorder(0);
            table.addCell(blankcella);
            table.addCell(blankcella);
            table.addCell(blankcella);
            table.setTotalWidth(550);
            /*byusers*/
            Phrase usersss = new Phrase(getResources().getString(R.string.users));
            PdfPCell cellusers = new PdfPCell(usersss);
            table.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellusers.setFixedHeight(30);
            table.addCell(cellusers);

            Phrase  amo2 = new Phrase(getResources().getString(R.string.amount)+"("+symbol+symbolr+")");
            PdfPCell amorrr2 = new PdfPCell(  amo2);
            amorrr2.setHorizontalAlignment(Element.ALIGN_CENTER);
            amorrr2.setFixedHeight(30);
            table.addCell(amorrr2);

            Phrase salesratiosss = new Phrase(getResources().getString(R.string.salesratio));
            PdfPCell salesratiosssCell = new PdfPCell(salesratiosss);
            salesratiosssCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            salesratiosssCell.setFixedHeight(30);
            table.addCell(salesratiosssCell);

            Phrase  e5 = new Phrase("");
            PdfPCell e6 = new PdfPCell(  e5);
            e6.setHorizontalAlignment(Element.ALIGN_CENTER);
            e6.setFixedHeight(30);
            e6.setBorder(0);
            table.addCell(e6);

            table.setHeaderRows(1);

            NumberFormat dcf5 = new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));
            NumberFormat dcf6 = new DecimalFormat(money, DecimalFormatSymbols.getInstance(Locale.US));

            // Sales per user for the sequence. The amount cell shows the stored sum as raw text,
            // while the ratio goes through formatter.
            final Cursor ss = mydb.rawQuery("SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=?  GROUP By RECIEPT.USERS ", new String[]{date_debut, sequence});
            if (ss.moveToFirst()) {
                do {

                    String name2 = " "+ss.getString(ss.getColumnIndexOrThrow("NAME"));
                    Phrase productname2 = new Phrase(name2);
                    PdfPCell productNameCell2 = new PdfPCell(productname2);
                    productNameCell2.setHorizontalAlignment(Element.ALIGN_LEFT);
                    productNameCell2.setFixedHeight(25);

                    String  price2 = " "+ss.getString(ss.getColumnIndexOrThrow("PRICE"));
                    Phrase saleher = new Phrase(price2);
                    PdfPCell pricess = new PdfPCell(saleher);
                    pricess.setHorizontalAlignment(Element.ALIGN_LEFT);
                    pricess.setFixedHeight(25);


                    double userRatio = ss.getDouble(ss.getColumnIndexOrThrow("PRICE"));

                    // For example, a user with 60.00 of a Total_sale of 180.00 gets 33.33%.
                    userRatio = (userRatio * 100) / Total_sale ;
                    String ratiotwo = formatter.format(userRatio) +"%";
                    Phrase salesrow2 = new Phrase(ratiotwo);
                    PdfPCell rattio2 = new PdfPCell(salesrow2);
                    rattio2.setPaddingRight(15);
                    rattio2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    productNameCell2.setFixedHeight(25);
                    rattio2.setFixedHeight(25);

                    table.addCell(productNameCell2);
                    table.addCell(pricess);
                    table.addCell(rattio2);

                    Phrase blankcell = new Phrase("");
                    PdfPCell cc5 = new PdfPCell(blankcell);
                    cc5.setBorder(0);
                    table.addCell(cc5);
                    rownum++;
                } while (ss.moveToNext());
                ss.close();
            }
            final Font taxes = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.BOLD);
            Phrase taxphrase = new Phrase(getResources().getString(R.string.statistic), taxes);
            PdfPCell cellax= new PdfPCell();
            cellax.addElement(taxphrase);
            cellax.setBorder(0);
            table.addCell(cellax);

            Phrase blanksssssss = new Phrase("");
            PdfPCell blankcellllllll = new PdfPCell(blanksssssss);
            blankcellllllll.setBorder(0);
            table.addCell(blankcellllllll);
            table.addCell(blankcellllllll);
            table.addCell(blankcellllllll);
            // The section headings are drawn once the row count is known: the payment heading at
            // tableHeight + 10, and the category heading at 670, just above the table's top at
            // 650.
            createHeadings2(cb, 25, tableHeight+10, getResources().getString(R.string.bypey));
            createHeadings2(cb, 25, 670, getResources().getString(R.string.bycat));
            table.setTotalWidth(550);

            //info client


            String  sd = " "+getResources().getString(R.string.nclient).replace(":","")+" : ";
            Phrase stats = new Phrase(sd);
            PdfPCell saless = new PdfPCell(stats);
            saless.setHorizontalAlignment(Element.ALIGN_LEFT);
            saless.setVerticalAlignment(Element.ALIGN_CENTER);
            saless.setFixedHeight(20);
            saless.setBorder(0);
            table.addCell(saless);

            String te = getCovers()+"";
            Phrase ts = new Phrase(te);
            PdfPCell tel = new PdfPCell(ts);
            tel.setHorizontalAlignment(Element.ALIGN_CENTER);
            tel.setVerticalAlignment(Element.ALIGN_CENTER);
            tel.setFixedHeight(20);
            tel.setBorder(0);
            table.addCell(tel);

            // Average per cover: Total_sale divided by getCovers(); for example, 180.00 over 12
            // covers gives 15.00.
            String  sa = " "+getResources().getString(R.string.avgg)+" : "+formatter.format(Total_sale / Double.valueOf(getCovers()) );
            Phrase statssss = new Phrase(sa);
            PdfPCell aa = new PdfPCell(statssss);
            aa.setHorizontalAlignment(Element.ALIGN_LEFT);
            aa.setVerticalAlignment(Element.ALIGN_CENTER);
            aa.setFixedHeight(20);
            aa.setBorder(0);
            table.addCell(aa);
            table.setHeaderRows(1);
            Phrase ffff = new Phrase("");
            PdfPCell eeee = new PdfPCell(ffff);
            eeee.setBorder(0);
            table.addCell(eeee);

            String  statstod = " "+getResources().getString(R.string.totalreceipt)+" : ";
            Phrase tttt = new Phrase(statstod);
            PdfPCell yyyy = new PdfPCell(tttt);
            yyyy.setHorizontalAlignment(Element.ALIGN_LEFT);
            yyyy.setVerticalAlignment(Element.ALIGN_CENTER);
            yyyy.setFixedHeight(20);
            yyyy.setBorder(0);
            table.addCell(yyyy);

            String te2 = sales.getText().toString();
            Phrase ts2 = new Phrase(te2);
            PdfPCell tel2 = new PdfPCell(ts2);
            tel2.setHorizontalAlignment(Element.ALIGN_CENTER);
            tel2.setVerticalAlignment(Element.ALIGN_CENTER);
            tel2.setFixedHeight(20);
            tel2.setBorder(0);
            table.addCell(tel2);

            // Average per receipt: Total_sale divided by the ticket count parsed from the sales
            // view; for example, 180.00 over 9 tickets gives 20.00. A non-numeric text throws and
            // ends the report through the catch.
            String  am = " "+getResources().getString(R.string.avgr)+" : "+formatter.format(Total_sale / Integer.parseInt(sales.getText().toString()));
            Phrase st = new Phrase(am);
            PdfPCell stt = new PdfPCell(st);
            stt.setHorizontalAlignment(Element.ALIGN_LEFT);
            stt.setVerticalAlignment(Element.ALIGN_CENTER);
            stt.setFixedHeight(20);
            stt.setBorder(0);
            table.addCell(stt);
            table.setHeaderRows(1);
            Phrase fffff = new Phrase("");
            PdfPCell ll = new PdfPCell(fffff);
            ll.setBorder(0);
            table.addCell(ll);

            String  statstods = " "+getResources().getString(R.string.totalsales);
            Phrase s = new Phrase(statstods);
            PdfPCell totalSalesCell = new PdfPCell(s);
            totalSalesCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            totalSalesCell.setVerticalAlignment(Element.ALIGN_CENTER);
            totalSalesCell.setFixedHeight(20);
            totalSalesCell.setBorder(0);
            table.addCell(totalSalesCell);

            String te2s = total_sales.getText().toString();
            Phrase ts2s= new Phrase(te2s);
            PdfPCell tel2s = new PdfPCell(ts2s);
            tel2s.setHorizontalAlignment(Element.ALIGN_CENTER);
            tel2s.setVerticalAlignment(Element.ALIGN_CENTER);
            tel2s.setFixedHeight(20);
            tel2s.setBorder(0);
            table.addCell(tel2s);

            Phrase st2 = new Phrase("");
            PdfPCell st2ss = new PdfPCell(st2);
            st2ss.setHorizontalAlignment(Element.ALIGN_LEFT);
            st2ss.setVerticalAlignment(Element.ALIGN_CENTER);
            st2ss.setFixedHeight(20);
            st2ss.setBorder(0);
            table.addCell(st2ss);
            table.setHeaderRows(1);
            Phrase e8 = new Phrase("");
            PdfPCell e9 = new PdfPCell(e8);
            e9.setBorder(0);
            table.addCell(e9);

            String  statstodscash = " "+getResources().getString(R.string.totalcashes);
            Phrase scash = new Phrase(statstodscash );
            PdfPCell ccash = new PdfPCell(scash);
            ccash.setHorizontalAlignment(Element.ALIGN_LEFT);
            ccash.setVerticalAlignment(Element.ALIGN_CENTER);
            ccash.setFixedHeight(20);
            ccash.setBorder(0);
            table.addCell(ccash);

            String  statstodscashes = symbol+" "+ formatter.format(total_cashes)+" "+symbolr;
            Phrase cscash = new Phrase(statstodscashes);
            PdfPCell ccacsh = new PdfPCell(cscash);
            ccacsh.setHorizontalAlignment(Element.ALIGN_CENTER);
            ccacsh.setVerticalAlignment(Element.ALIGN_CENTER);
            ccacsh.setFixedHeight(20);
            ccacsh.setBorder(0);
            table.addCell(ccacsh);

            Phrase st2cash = new Phrase("");
            PdfPCell st2csa = new PdfPCell(st2cash);
            st2csa.setHorizontalAlignment(Element.ALIGN_LEFT);
            st2csa.setVerticalAlignment(Element.ALIGN_CENTER);
            st2csa.setFixedHeight(20);
            st2csa.setBorder(0);
            table.addCell(st2csa);
            table.setHeaderRows(1);
            table.addCell(e9);
            // total sales row
            final Font blankll = FontFactory.getFont(FontFactory.HELVETICA, 18);
            Phrase blankp = new Phrase("", blankll);
            PdfPCell pspnsp = new PdfPCell(blankp);
            pspnsp.setHorizontalAlignment(Element.ALIGN_LEFT);
            pspnsp.setBorder(0);

            final String total = total_sales.getText().toString().replace(",",".");

            final Font blankll2 = FontFactory.getFont(FontFactory.HELVETICA, 18);
            Phrase blankp2 = new Phrase(total, blankll2);
            PdfPCell pspnsp2 = new PdfPCell(blankp2);
            pspnsp2.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pspnsp.setFixedHeight(20);
            pspnsp2.setFixedHeight(40);
            pspnsp2.setBorder(0);
            pspnsp2.setPaddingRight(15);
            pspnsp2.setPaddingTop(15);


            final String total3 = getResources().getString(R.string.totalsales);
            final Font blankll3 = FontFactory.getFont(FontFactory.HELVETICA, 18);
            Phrase blankp3 = new Phrase(total3, blankll3);
            PdfPCell pspnsp3 = new PdfPCell(blankp3);
            pspnsp3.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pspnsp3.setBorder(0);
            pspnsp3.setFixedHeight(20);
            pspnsp3.setPaddingTop(15);
            pspnsp.setBorder(0);
            pspnsp3.setBorder(0);
            pspnsp2.setBorder(0);
            pspnsp2.setBorder(0);

            table.addCell(pspnsp);
            table.addCell(pspnsp3);
            table.addCell(pspnsp2);
            table.addCell(pspnsp2);

            // split the table over pages depending on the number of rows
            rownum=table.size();
            if(rownum<=25) {
                table.writeSelectedRows( 0, 25, document.leftMargin(),  650, writer.getDirectContent());
            }else if(rownum<=55 && rownum>25){
                table.writeSelectedRows( 0, 25, document.leftMargin(),  650, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows( 25, -1, document.leftMargin(), 780,writer.getDirectContent());
            }else if(rownum<=85 && rownum>55){
                table.writeSelectedRows( 0, 25, document.leftMargin(),  650, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows( 25, 55, document.leftMargin(), 780,writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows( 55, -1, document.leftMargin(), 780,writer.getDirectContent());
            }else  {
                table.writeSelectedRows( 0, 25, document.leftMargin(),  650, writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows( 25, 55, document.leftMargin(), 780,writer.getDirectContent());
                document.newPage();
                table.writeSelectedRows( 55, 85, document.leftMargin(), 780,writer.getDirectContent());
                // Beyond 85 rows, each further page takes the next 30 rows.
                for (int r = 85; r < table.size(); r += 30) {
                    document.newPage();
                    table.writeSelectedRows( r, r + 30, document.leftMargin(), 780,writer.getDirectContent());
                }
            }

            // The document is closed before the file is shared, so its content is complete on
            // disk.
            document.close();

            // EXTRA_EMAIL pre-fills the SETTINGAPP address; the type is text/plain although a PDF
            // is attached.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_EMAIL, new String[] { SEmail });
            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
            email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
            // From API 24 the file is shared through the FileProvider authority as a content URI
            // with read permission granted; older versions pass a file URI.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this, "quarotra.restaurant.pos.fileProvider", pdfFile);
                email.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(email, getResources().getString(R.string.sending)));
            }else {
                email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                startActivity(Intent.createChooser(email, getResources().getString(R.string.sending)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Draws one trimmed line of 8-point bold text with its baseline starting at (x, y); beginText
     * and endText must enclose the text operations.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text){
        //Add Title on the PDF Report
        cb.beginText();
        cb.setFontAndSize(bfBold, 8);
        cb.setTextMatrix(x,y);
        cb.showText(text.trim());
        cb.endText();

    }

    /**
     * Same as createHeadings but with 14-point text, used for the shop name, the report title and
     * the section headings.
     */
    private void createHeadings2(PdfContentByte cb, float x, float y, String text){
        //Add Title on the PDF Report
        cb.beginText();
        cb.setFontAndSize(bfBold, 14);
        cb.setTextMatrix(x,y);
        cb.showText(text.trim());
        cb.endText();

    }

    /* Checks if external storage is mounted read-only */
    private static boolean isExternalStorageReadOnly() {
        // True only for the read-only mounted state; every other state, including unmounted,
        // returns false.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted for read and write */
    private static boolean isExternalStorageAvailable() {
        // True only when storage is mounted for both reading and writing.
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Creates the built-in Helvetica-Bold font with Cp1252 encoding, not embedded in the file. On
     * failure bfBold stays null, and the heading calls then throw inside generatePDF's try.
     */
    private void initializeFonts(){
        try {
            bfBold = BaseFont.createFont("Helvetica-Bold","Cp1252",BaseFont.NOT_EMBEDDED);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads SETTINGS row 1 for the PDF: SYMBOL goes to symbol or symbolr according to the currency
     * position, and NAME, ADRESSE and PHONE replace the header placeholders.
     */
    public void symbol() {
        Cursor dbCursor = mydb.rawQuery("SELECT * FROM " + "SETTINGS"+ " " + " WHERE id='1' ", null);
        if ( dbCursor.moveToFirst() ) {
            do {
                if(GetCUrrencyPosition().equalsIgnoreCase("right")){
                    symbolr =  dbCursor.getString(dbCursor.getColumnIndexOrThrow("SYMBOL"));
                    symbol =  "";
                }
                else{
                    symbol =  dbCursor.getString(dbCursor.getColumnIndexOrThrow("SYMBOL"));
                    symbolr =  "";
                }
                name =  dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME"));
                adresse  =  dbCursor.getString(dbCursor.getColumnIndexOrThrow("ADRESSE"));
                phone =  dbCursor.getString(dbCursor.getColumnIndexOrThrow("PHONE"));
            } while (dbCursor.moveToNext());
        }
        dbCursor.close() ;}
    /**
     * SEmail becomes the EMAIL of SETTINGAPP row 1, the last such row if several exist, and stays
     * empty when there is none.
     */
    public void Email() {
        Cursor dbCursor = mydb.rawQuery("SELECT * FROM " + "SETTINGAPP" + " " + "WHERE id='1' ", null);

// Parcourir les résultats de la requête
        if (dbCursor.moveToFirst()) {
            do {
// Récupérer l'adresse e-mail de l'application à partir de la colonne appropriée
                SEmail = dbCursor.getString(dbCursor.getColumnIndexOrThrow("EMAIL"));
            } while (dbCursor.moveToNext());
        }

// Fermer le curseur de base de données pour éviter les fuites de mémoire
        dbCursor.close();
    }
    /**
     * Reads the printer address and port from PRINTERS row 1. Without a row, barip stays empty,
     * hexChecker returns false, and printing takes the network route with the default port 9100.
     */
    public void printers(){
        Cursor dbCursor = mydb.rawQuery("SELECT * FROM " + "PRINTERS" + " " + " WHERE id ='1' " , null);
        if ( dbCursor.moveToFirst() ) {
            do{
                barip = dbCursor.getString(dbCursor.getColumnIndexOrThrow("IP"));
                barport = dbCursor.getInt(dbCursor.getColumnIndexOrThrow("PORTS"));
            } while (dbCursor.moveToNext());
        }

    }
    /**
     * True when needle occurs in haystack. An empty string gives false, and a null string is
     * caught and also gives false. With ':' as needle, this separates Bluetooth addresses from
     * network hosts.
     */
    public boolean hexChecker(char needle,String haystack) {
        Boolean flag = false;
        try {
            if(haystack.length()==0) {
                //received an empty string
            } else {
                if(haystack.indexOf(needle)>-1) {
                    flag= true;
                } else {
                    flag= false;
                }
            }
        } catch(NullPointerException e) {
        }
        return flag;
    }
    /**
     * Sets PrinterWidth, header and Hshop from the first PRINTERWIDTH row; any other value, or no
     * row, keeps the 80 mm defaults.
     */
    public void PrinterWidth(){
        Cursor dbCursor  = mydb.rawQuery(" SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1 ",null);
        if ( dbCursor.moveToFirst() ) {
            do{
                if (dbCursor.getInt(dbCursor.getColumnIndexOrThrow("PWIDTH")) == 58) {
                    header = 30;
                    Hshop = 14;
                    PrinterWidth = 58;
                }
                if (dbCursor.getInt(dbCursor.getColumnIndexOrThrow("PWIDTH")) == 80) {
                    header = 48;
                    Hshop = 24;
                    PrinterWidth = 80;
                }
            } while (dbCursor.moveToNext());
        }
    }
    /**
     * Prints the per-user ticket for the user held in WAITERUSERS under the logged-in name. That
     * user becomes User, getTotalsUser recomputes the totals, and the ticket goes over Bluetooth
     * or network/USB. Afterwards the row is deleted, User is restored from Users, and getTotals
     * and Paiement refill the screen with the full figures. The order matters, because the print
     * methods read subs, taxess, totals and User when they run.
     */
    public void ActiveWAITERUSERSs(){
        Cursor dbCursorW = mydb.rawQuery("SELECT * FROM "+"WAITERUSERS"+" WHERE TABLES=? " + " LIMIT 1 ", new String[]{String.valueOf(Users)});
        if ( dbCursorW.moveToFirst() ) {
            do {
                // Without a matching row, User keeps its current value.
                User =  dbCursorW.getString(dbCursorW.getColumnIndexOrThrow("WAITERUSERS"));
            } while (dbCursorW.moveToNext());
        }
        dbCursorW.close();
        // a colon in the printer address means a Bluetooth MAC address
        if(hexChecker(':',barip)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //Bluetooth permission checking
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), this);
                } else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else {
                        getTotalsUser(sequences);
                        Print_TicketBUser();
                    }
                }
            } else {

                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else {
                    getTotalsUser(sequences);
                    Print_TicketBUser();
                }

            }
        }
        else{

            getTotalsUser(sequences);
            Print_TicketUser();

        }
        // The row is deleted whether or not a ticket was printed, for example when Bluetooth was
        // off and only the enable request was shown.
        mydb.execSQL("DELETE FROM "+"WAITERUSERS"+" WHERE TABLES=? " , new Object[]{Users});
        User=Users;
        getTotals(sequences);
        Paiement(sequences);

    }

    /**
     * Same computation as getTotals, but always restricted to User and without updating totalsale.
     * Example: the user's lines of 60.00 at rate 0.2 give total 60.00, subtotal 50.00 and tax
     * 10.00.
     */
    public void getTotalsUser( int sequence) {
        Double totals = 0.00;
        Double  sub = 0.00;
        Double tax = 0.00;
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

        Cursor dbCursor = mydb.rawQuery    ("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=? "   +
                " AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequence), String.valueOf(User)});
        Total_sale = 0.00;
        if ( dbCursor.moveToFirst() ) {
            do {

                totals +=  dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE"));
                Total_sale+=dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE"));

                sub += dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE"))/(dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("TVARATE")) +1);
                tax = totals - sub;

            } while (dbCursor.moveToNext());
        }
        dbCursor.close();

        subs =formatter.format(sub).toString();
        taxess =formatter.format(tax).toString();
        this.totals =formatter.format(totals).toString();
        //MOBILE
        total_sales.setText(Currancy+" "+formatter.format(totals).toString() +" "+ Currancyr);        ;
        subtotal.setText(Currancy+" "+formatter.format(sub).toString() +" "+ Currancyr);        ;
        taxe.setText(Currancy+" "+formatter.format(tax).toString() +" "+ Currancyr);

    }

    /**
     * Per-rate tax table appended to tickets when Dttax is set; otherwise it returns an empty
     * string. For each TVARATE group it prints the rate, the net amount price / (1 + rate) and the
     * tax; for example, 120.00 at 0.2 prints 20%, 100.00 and 20.00. At level 3 only User's lines
     * count. Query errors are swallowed, leaving just the header and closing line.
     */
    public String Tva (){
        String finals="";
        if(Dttax){
            finals=finals+"\n"+"\n"+getResources().getString(R.string.dttax)+"  **************"+"\n";
            finals+=WidthLine(getResources().getString(R.string.sb).length(),16)+getResources().getString(R.string.sb)+"      "+WidthLine(getResources().getString(R.string.tot).length(),7)+getResources().getString(R.string.tot)+"\n";
            Double taxe = 0.00;
            Double sub = 0.00;


            DecimalFormat format = new DecimalFormat(money, new DecimalFormatSymbols(java.util.Locale.US));
            Cursor dbCursor;
            if (roles() ==3 ) {
                 dbCursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=? " +
                        " AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                        new String[]{String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});
            }
            else{
                dbCursor = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ",
                        new String[]{String.valueOf(date_debut), String.valueOf(sequences)});

            }

            try {
                if (dbCursor.moveToFirst()) {
                    do {
                        Double tvarate = dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("TVARATE")) * 100 ;

                        sub = dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE"))/(dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("TVARATE")) +1);
                        taxe = dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) - sub;
                        String tvaStr = format.format(tvarate)+"%";
                        // Trims the trailing zero of one-decimal rates: .00% becomes %, .50%
                        // becomes .5%, and likewise for every other tenth, so 0.055 prints as
                        // 5.5%.
                        tvaStr=tvaStr.replace(".00%","%");
                        tvaStr=tvaStr.replace(".50%",".5%");
                        tvaStr=tvaStr.replace(".10%",".1%");
                        tvaStr=tvaStr.replace(".20%",".2%");
                        tvaStr=tvaStr.replace(".30%",".3%");
                        tvaStr=tvaStr.replace(".40%",".4%");
                        tvaStr=tvaStr.replace(".60%",".6%");
                        tvaStr=tvaStr.replace(".70%",".7%");
                        tvaStr=tvaStr.replace(".80%",".8%");
                        tvaStr=tvaStr.replace(".90%",".9%");

                        // The rate is right-aligned to 3 characters, the net amount to 10 and the
                        // tax to 7.
                        finals+=WidthLine(tvaStr.length(),3)+tvaStr+"  "+WidthLine(formatter.format(sub).length(),10)+formatter.format(sub)+"      "+WidthLine(formatter.format(taxe).length(),7)+formatter.format(taxe)+"\n";

                    }while(dbCursor.moveToNext());
                }
                dbCursor.close();
            } catch (Exception _e) {}

            // finals already holds the header at this point, so the closing line of asterisks is
            // always added when Dttax is set.
            if (!finals.equals("")) {
                finals = finals+"\n"+"******************************";
            }
        }

        return finals;
    }

    /**
     * Sets Dttax for a DTTAX row and Dtax for a DTAX row in TAXST, ignoring case; the flags are
     * only ever set to true here.
     */
    public void GetShop()
    {
        Cursor dbCursor = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if ( dbCursor.moveToFirst() ) {
            do{
                    if (dbCursor.getString(dbCursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")){
                        Dttax=true;
                    }
                    else if (dbCursor.getString(dbCursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")){
                        Dtax=true;
                    }

            }while(dbCursor.moveToNext());
        }
        dbCursor.close();
    }
    /**
     * Builds the by-category ticket section for the whole sequence, one line per category name,
     * with columns laid out like the item lines for the printer width. The header and trailing
     * newline are returned even when no category matched.
     */
    public String By_Category (){
        String finals="--------------------------------"+"\n"+getResources().getString(R.string.bycat)+"\n";
        if(PrinterWidth==80) {
            finals += getResources().getString(R.string.categories) + "            " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.amount) + "\n--------------------------------";
        }
        if(PrinterWidth==58) {
            finals += getResources().getString(R.string.categories) + "      " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount) + "\n--------------------------------";
        }
        Cursor dbCursor = mydb.rawQuery
                ("SELECT  CATEGORY.NAME AS NAME "+
                        ",SUM(RECIEPT.PRICE) AS PRICE "+
                        ",SUM(RECIEPT.QTY) AS QTY"+
                        "  FROM CATEGORY,RECIEPT"+
                        " where RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND CATEGORY.id in"+
                        " (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC ",
                        new String[]{String.valueOf(date_debut), String.valueOf(sequences)});
        if ( dbCursor.moveToFirst() ) {
            do{
                String text="";
                if(PrinterWidth==58) {
                    if (dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")).length()>=16) {

                        text = java.text.Normalizer.normalize(dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")).substring(0,15), java.text.Normalizer.Form.NFD);
                        text = text.replaceAll("[^\\p{ASCII}]", "");
                        text+=WidthLine(text.toString().length(),12)+"  x" + dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("QTY") )+WidthLine(dbCursor.getString(dbCursor.getColumnIndexOrThrow("QTY")).length(),5) +
                                " " + WidthLine(formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ).length(),6) + formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) );
                        finals += "\n"+text;
                    }
                    else{

                        text = java.text.Normalizer.normalize(dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")), java.text.Normalizer.Form.NFD);
                        text = text.replaceAll("[^\\p{ASCII}]", "");
                        text+=WidthLine(text.toString().length(),15)+"  x" + dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("QTY") )+WidthLine(dbCursor.getString(dbCursor.getColumnIndexOrThrow("QTY")).length(),5) +
                                " " + WidthLine(formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ).length(),6) + formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) );
                        finals += "\n"+text;
                    }
                }
                if(PrinterWidth==80) {
                    if (dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")).length()>=17) {

                        text = java.text.Normalizer.normalize(dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")).substring(0,17), java.text.Normalizer.Form.NFD);
                        text = text.replaceAll("[^\\p{ASCII}]", "");
                        text+=WidthLine(text.toString().length(),15)+"  x" + dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("QTY") )+WidthLine(dbCursor.getString(dbCursor.getColumnIndexOrThrow("QTY")).length(),9) +
                                " " + WidthLine(formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ).length(),9) + formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ) + " "+SIGNS ;
                        finals += "\n"+text;
                    }
                    else{

                        text = java.text.Normalizer.normalize(dbCursor.getString(dbCursor.getColumnIndexOrThrow("NAME")), java.text.Normalizer.Form.NFD);
                        text = text.replaceAll("[^\\p{ASCII}]", "");
                        text+=WidthLine(text.toString().length(),17)+"  x" + dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("QTY") )+WidthLine(dbCursor.getString(dbCursor.getColumnIndexOrThrow("QTY")).length(),9) +
                                " " + WidthLine(formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ).length(),9) + formatter.format( dbCursor.getDouble(dbCursor.getColumnIndexOrThrow("PRICE")) ) + " "+SIGNS ;
                        finals += "\n"+text;
                    }
                }

            }while(dbCursor.moveToNext());
        }
        dbCursor.close();
        finals=finals+"\n";
        return finals;
    }

    /**
     * Category X ticket over Bluetooth. After connecting on the calling thread, it lists payments,
     * discounts, the by-category section and a by-floor section, then the totals footer, and
     * writes everything on a thread that the caller joins before closing the socket. The heading
     * is xcat when IsPrinted is set, otherwise the closed heading.
     */
    public void Print_CategoryB() {

        int check_version = android.os.Build.VERSION.SDK_INT;
        if (check_version >= 31) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED) {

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
                    // Fall back to the hidden createRfcommSocket(int) on channel 1
                    try {
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {

                    }
                }

            }
        } else {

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
                // Fall back to the hidden createRfcommSocket(int) on channel 1
                try {
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {

                }
            }
        }


        SimpleDateFormat dteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date nw = Calendar.getInstance().getTime();
        final String dt = dteFormat.format(nw);


        SimpleDateFormat dteFormats = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String enddt = dteFormats.format(Calendar.getInstance().getTime());


        String Sub = "\n" + getResources().getString(R.string.subts3) + WidthLine(subs.length(), 12) + subs + " " + SIGNS;
        String taex = "\n--------------------------------\n" + getResources().getString(R.string.taxes3) + WidthLine(taxess.length(), 12) + taxess + " " + SIGNS;
        String totl = "\n--------------------------------\n" + getResources().getString(R.string.totalsales3) + WidthLine(totals.length(), 12) + totals + " " + SIGNS;

        String CSH = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(formatter.format(total_cash).toString().length(), 10) + formatter.format(total_cash).toString() + " " + SIGNS;
        String CSHs = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(formatter.format(total_cashes).toString().length(), 10) + formatter.format(total_cashes).toString() + " " + SIGNS;

        if (Dtax == false) {
            Sub = "";
            taex = "";
        }


        String Caisse = Sub + taex + totl + CSH + CSHs + "\n";


        Calendar cl = null;
        cl = Calendar.getInstance();
        cl.get(Calendar.SECOND);
        cl.get(Calendar.MINUTE);
        cl.get(Calendar.HOUR_OF_DAY);

        Double OpeningCash = 0.0, total_cash_pay = 0.0, total_card = 0.0, total_gift = 0.0, total_check = 0.0;

        String Do_CateString = "";
        // Floors are the distinct AWAY values of TABLES_NewSALES since date_debut, excluding "0"
        // and "1" and rows whose TABLES is "0". This section has no sequence filter, only the
        // date.
        Cursor NEWSALES = mydb.rawQuery("SELECT TABLES_NewSALES.AWAY AS NAME FROM TABLES_NewSALES WHERE DATENOW  >= ? " +
                "AND AWAY !='0' AND AWAY !='1'  AND TABLES!='0' GROUP By TABLES_NewSALES.AWAY ORDER BY TABLES_NewSALES.CATEGORY ASC", new String[]{String.valueOf(date_debut)});
        if (NEWSALES.moveToFirst()) {
            do {
                Do_CateString += "\n--------------------------------\n" + NEWSALES.getString(NEWSALES.getColumnIndexOrThrow("NAME")) + "\n";

                // For each floor, the quantity and price summed per category.
                Cursor EX_Tax = mydb.rawQuery("SELECT TABLES_NewSALES.CATEGORY AS NAME,SUM(TABLES_NewSALES.QTY) AS QTY," +
                        "SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE  AWAY=? AND DATENOW  >= ? " +
                        "AND AWAY !='0' AND AWAY !='1' AND TABLES!='0' GROUP By TABLES_NewSALES.CATEGORY ORDER BY TABLES_NewSALES.CATEGORY ASC",
                        new String[]{String.valueOf(NEWSALES.getString(NEWSALES.getColumnIndexOrThrow("NAME"))), String.valueOf(date_debut)});
                if (EX_Tax.moveToFirst()) {
                    do {
                        if (PrinterWidth == 58) {


                            if (EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).length() >= 16) {
                                Do_CateString += "\n" + Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                        + WidthLine(Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12) + "  x" + EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("QTY"))
                                        + WidthLine(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE")));

                            } else {
                                Do_CateString += "\n" + Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                        + WidthLine(Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("QTY"))
                                        + WidthLine(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE")));


                            }
                        }
                        if (PrinterWidth == 80) {
                            if (EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).length() >= 17) {

                                Do_CateString += "\n" + Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                        WidthLine(Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("QTY"))
                                        + WidthLine(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                            } else {

                                Do_CateString += "\n" + Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                        WidthLine(Normalizer.normalize(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("QTY"))
                                        + WidthLine(EX_Tax.getString(EX_Tax.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(EX_Tax.getDouble(EX_Tax.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;

                            }
                        }
                    } while (EX_Tax.moveToNext());
                    // The inner cursor is closed once its rows have been read, before the next
                    // floor is queried.
                    EX_Tax.close();
                }
            } while (NEWSALES.moveToNext());
            NEWSALES.close();
        }


        String Categories = Do_CateString;


        Cursor TotalC = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM " +
                "PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(date_debut), String.valueOf(sequences)});
        String cash = "";
        if (TotalC.moveToFirst()) {
            do {
                if (TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().
                        getString(R.string.cash))) {

                    total_cash_pay = TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"));
                }
                if (TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().
                        getString(R.string.card))) {

                    total_card = TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"));
                }

                if (TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().
                        getString(R.string.giftc))) {

                    total_gift = TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"));
                }

                if (TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().
                        getString(R.string.check))) {

                    total_check = TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"));
                }


                if (PrinterWidth == 58) {
                    cash += "\n" + TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").
                            replace("ü", "u").replace("ä", "a").replace("è", "e") + WidthLine(TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").
                            replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 15) + " " + WidthLine(formatter.format(TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                }

                if (PrinterWidth == 80) {
                    cash += "\n" + TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").
                            replace("ü", "u").replace("ä", "a").replace("è", "e") + WidthLine(TotalC.getString(TotalC.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").
                            replace("ü", "u").replace("ä", "a").replace("è", "e").length(), 30) + " " + WidthLine(formatter.format(TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(TotalC.getDouble(TotalC.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;

                }

            } while (TotalC.moveToNext());
            TotalC.close();
        }

        String Paymen = cash;

        // Closed heading by default; IsPrinted replaces it with the xcat heading.
        String ZDL = "\n" + Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                + " : " + sequences + " " + getResources().getString(R.string.closed) + "\n\n\n";
        if (IsPrinted == true) {
            ZDL = "\n" + Normalizer.normalize(getResources().getString(R.string.xcat), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                    + " : " + sequences + "\n\n\n";
        }


        String hdr = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                " : " + startdate.getText() + "  \n" + getResources().getString(R.string.printedat) + " : " + dt + "  \n" +
                getResources().getString(R.string.covers) + " " + getCovers() + "  \n\n" + getResources().getString(R.string.shop) + " : " + Shop + "  \n\n\n";

        String start = "";
        String backs = "";
        if (PrinterWidth == 58) {
            start = "---------------------------------\n" + getResources().getString(R.string.byfloor) + "\n" +
                    getResources().getString(R.string.floors) + "      " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount);
            backs = getResources().getString(R.string.paiement) + "            " + getResources().getString(R.string.totalt) + "\n" +
                    "--------------------------------";
        }
        if (PrinterWidth == 80) {
            start = "- - - - - - - - - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byfloor) + "\n" +
                    getResources().getString(R.string.floors) + "              " + getResources().getString(R.string.qty) + "                  " + getResources().getString(R.string.amount);
            backs = getResources().getString(R.string.paiement) + "                             " + getResources().getString(R.string.totalt) + "\n" +
                    "- - - - - - - - - - - - - - - - - - - - - - - -";

        }

        String lined = "";
        if (PrinterWidth == 58) {
            lined = "\n" + "- - - - - - - - - - - - - - -" + "\n";
        }
        if (PrinterWidth == 80) {
            lined = "\n" + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
        }

        String sales_amount = "\n" + getResources().getString(R.string.sales2) + sales.getText() + "\n";

        // Without products, the floor title and floor lines are dropped and the separator loses
        // its leading newline.
        if (Print_Products == false) {
            start = "";
            Categories = "";
            if (PrinterWidth == 58) {
                lined = "- - - - - - - - - - - - - - -" + "\n";
            }
            if (PrinterWidth == 80) {
                lined = "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
            }

        }

        // Body order: header, payment title and lines, discounts, by-category section, floor title
        // and lines, separator, sales count, tax breakdown.
        String msg = hdr + backs + Paymen + Discount() + By_Category() + start + Categories + lined + sales_amount + Tva();

        String msgs = Caisse + "\n\n\n\n\n";
        final byte[] bytes = msg.getBytes();
        final byte[] bytess = msgs.getBytes();
        final byte[] setting = ZDL.getBytes();
        // PRINT_CONFIG and PRINT_CONFIG_BOLD stay at mode 0. PRINT_CONFIG_BIG ends at 0x30 for the
        // heading and PRINT_CONFIG_NB at 0x16 for the footer.
        final byte[] PRINT_CONFIG = {0x1b, '!', 0x00};
        final byte[] PRINT_CONFIG_BIG = {0x1b, '!', 0x00};
        final byte[] PRINT_CONFIG_NB = {0x1b, '!', 0x00};
        final byte[] PRINT_CONFIG_BOLD = {0x1b, '!', 0x00};


        PRINT_CONFIG_BIG[2] = (byte) (PRINT_CONFIG[2] | 0x08);

        PRINT_CONFIG_BIG[2] = (byte) (PRINT_CONFIG[2] | 0x33);

        PRINT_CONFIG_BIG[2] = (byte) (PRINT_CONFIG[2] | 0x30);

        PRINT_CONFIG_NB[2] = (byte) (PRINT_CONFIG[2] | 0x08);
        PRINT_CONFIG_NB[2] = (byte) (PRINT_CONFIG[2] | 0x10);

        PRINT_CONFIG_NB[2] = (byte) (PRINT_CONFIG[2] | 0x16);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        // Writer: one buffer with the heading, body, footer and optional cut, flushed and then
        // held open for two seconds before the stream closes.
        Thread t = new Thread() {
            public void run() {
                try {


                    ByteArrayOutputStream array = new ByteArrayOutputStream();
                    array.write(PRINT_CONFIG_BIG);
                    array.write(setting);
                    array.write(PRINT_CONFIG_BOLD);
                    array.write(bytes);
                    array.write(PRINT_CONFIG_NB);
                    array.write(bytess);
                    array.write(PRINT_CONFIG_BOLD);
                    // Paper cut: Star or ESC/POS command unless the cutter is manual
                    if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            array.write(0x1B);
                            array.write('d');
                            array.write(0x02);
                        } else {
                            array.write(0x1D);
                            array.write('V');
                            array.write(65);
                            array.write((byte) 0x10);
                        }
                    }

                    OutputStream os = mBluetoothSocket.getOutputStream();
                    DataOutputStream dOut = new DataOutputStream(os);
                    dOut.write(array.toByteArray());
                    dOut.flush();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    dOut.close();

                } catch (UnknownHostException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        t.start();
        // The caller waits for the writer thread to finish, then closes the socket on its own
        // thread.
        try {
            // The calling thread blocks until the writer ends, then closes the socket.
            t.join();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }

        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e2) {
            Log.e("Tag", "Exe ", e2);
        }
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e2) {
            Log.e("Tag", "Exe ", e2);
        }
    }
	
	/**
	 * Category X ticket for network and USB printers, with the same sections as Print_CategoryB
	 * except that floors are ordered by AWAY. The network route prints on a thread that is not
	 * joined; the USB route prints on the calling thread.
	 */
	public void Print_Categories() {

		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		final String date = dateFormat.format(Calendar.getInstance().getTime());
		final SimpleDateFormat dateFormatseq = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
		final String fileName = dateFormatseq.format(Calendar.getInstance().getTime());

		String SUBS="\n"+getResources().getString(R.string.subts3)+WidthLine(subs.length(),12)+subs+" "+SIGNS;
		String TAXES="\n--------------------------------"+"\n"+getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12)+taxess+" "+SIGNS;
		String TOT="\n--------------------------------"+"\n"+getResources().getString(R.string.totalsales3)+WidthLine(totals.length(),12)+totals+" "+SIGNS;


		String a=Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD); 
		String TOTALPAY="\n--------------------------------"+"\n"+a.replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cash).toString().length(),10)+formatter.format(total_cash).toString()+" "+SIGNS;
		String b=Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD); 
		String TOTALCASHES="\n--------------------------------"+"\n"+b.replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cashes).toString().length(),10)+formatter.format(total_cashes).toString()+" "+SIGNS;

		Double totaldisc=(double) 0,totaltotal=(double) 0,totaltax=(double) 0,totaltva=(double) 0,Tva_value=(double) 0;
		String CATEGORIES="", LIST="";

		// The subtotal and tax lines are kept only when Dtax is set.
		if(!Dtax){SUBS="";TAXES="";}
		LIST=SUBS+TAXES+TOT+TOTALPAY+TOTALCASHES+"\n";



		Calendar c = Calendar.getInstance();
		@SuppressWarnings("unused")
		int t_seconds = c.get(Calendar.SECOND);
		@SuppressWarnings("unused")
		int t_minue2 = c. get(Calendar.MINUTE);
		@SuppressWarnings("unused")
		int t_hours2 = c. get(Calendar.HOUR_OF_DAY);


		// Floors since date_debut, excluding AWAY "0" and "1" and rows whose TABLES is "0",
		// ordered by floor name.
		Cursor ACCES = mydb.rawQuery("SELECT TABLES_NewSALES.AWAY AS NAME FROM TABLES_NewSALES " +
				"WHERE DATENOW  >= ? AND AWAY !='0' AND AWAY !='1'  AND TABLES!='0' GROUP By TABLES_NewSALES.AWAY ORDER BY TABLES_NewSALES.AWAY ASC" , new String[]{String.valueOf(date_debut)} );
		if (ACCES.moveToFirst())
		{			
			do 
			{
				CATEGORIES+="\n"+"--------------------------------"+"\n"+ACCES.getString(ACCES.getColumnIndexOrThrow("NAME"))+"\n";
				Cursor CATEGORIE = mydb.rawQuery("SELECT TABLES_NewSALES.CATEGORY AS NAME,SUM(TABLES_NewSALES.QTY) AS QTY,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES "
						+ "WHERE  AWAY=? AND DATENOW  >= ? AND AWAY !='0' AND AWAY !='1' AND TABLES!='0' " +
						"GROUP By TABLES_NewSALES.CATEGORY ORDER BY TABLES_NewSALES.CATEGORY ASC" , new String[]{String.valueOf(ACCES.getString(ACCES.getColumnIndexOrThrow("NAME"))), String.valueOf(date_debut)} );
				if (CATEGORIE.moveToFirst())
				{	

					do 
					{
						if(PrinterWidth==58){	
							if(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).length()>=16)
								CATEGORIES+="\n"+Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+
								WidthLine(Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12)+""+"  x"+CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("QTY"))+WidthLine(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("QTY")).length(),5)+" "+
								WidthLine(formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE")));
							else
								CATEGORIES+="\n"+Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+
								WidthLine(Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("QTY"))+WidthLine(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("QTY")).length(),5)+" "+
								WidthLine(formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE")));

						}
						if(PrinterWidth==80){
							if(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).length()>=17)
								CATEGORIES+="\n"+Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+
								WidthLine(Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+"  x"+CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("QTY"))+WidthLine(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("QTY")).length(),9)+" "+
								WidthLine(formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
							else
								CATEGORIES+="\n"+Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+
								WidthLine(Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+"  x"+CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("QTY"))+WidthLine(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("QTY")).length(),9)+" "+
								WidthLine(formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;

						}



					}
					while (CATEGORIE.moveToNext());
					CATEGORIE.close();
				}


			} while (ACCES.moveToNext());
			ACCES.close();
		}

		String payment="";

		Cursor payments = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW," +
				"PAIEMENTNAME,SEQUENCE FROM PAIEMENT " +
				") t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(date_debut), String.valueOf(sequences)});
		if (payments.moveToFirst())
		{		
			do 
			{	

				if(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))){Double cashPaid=payments.getDouble(payments.getColumnIndexOrThrow("PRICE"));}
				if(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))){Double cardPaid=payments.getDouble(payments.getColumnIndexOrThrow("PRICE"));}				
				if(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))){Double giftPaid=payments.getDouble(payments.getColumnIndexOrThrow("PRICE"));}	
				if(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))){Double checkPaid=payments.getDouble(payments.getColumnIndexOrThrow("PRICE"));}	

				if(PrinterWidth==58){
				payment+="\n"+payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),15)+" "+
				WidthLine(formatter.format(payments.getDouble(payments.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(payments.getDouble(payments.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;}

				if(PrinterWidth==80){
				payment+="\n"+payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),30)+" "+
				WidthLine(formatter.format(payments.getDouble(payments.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(payments.getDouble(payments.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;}
			}
			while (payments.moveToNext());
			payments.close();
		}

		String seq="";
		if(IsPrinted){seq="\n"+Normalizer.normalize(getResources().getString(R.string.xcat), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";}
		else{seq="\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences +" "+getResources().getString(R.string.closed)+"\n\n\n";}

		String received2 = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");				
		String received = received2+" : " +startdate.getText()+"  \n";
		String kal = getResources().getString(R.string.printedat)+" : " +date+"  \n";
		String b4 = getResources().getString(R.string.covers)+" "+getCovers()+"  \n\n";
		String r_shop = getResources().getString(R.string.shop)+" : " +Shop+"  \n\n\n";

		String foot="";

		String PaymentHeader="",Paymentheader="";
		if(PrinterWidth==58){Paymentheader="--------------------------------"+"\n"+getResources().getString(R.string.byfloor)+"\n"+getResources().getString(R.string.floors)+"      "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount);
		PaymentHeader=getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n--------------------------------";}

		if(PrinterWidth==80){Paymentheader="- - - - - - - - - - - - - - - - - - - - - - - -"+"\n"+getResources().getString(R.string.byfloor)+"\n"+getResources().getString(R.string.floors)+"              "+getResources().getString(R.string.qty)+"                  "+getResources().getString(R.string.amount);
		PaymentHeader=getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";}

		String PayDiscount="";if(PrinterWidth==58){PayDiscount="\n- - - - - - - - - - - - - - -\n";}
		if(PrinterWidth==80){PayDiscount="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";}

		String TOTSAL = "\n"+getResources().getString(R.string.sales2)+""+sales.getText()+"\n";
		if(!Print_Products){if(PrinterWidth==58){PayDiscount="- - - - - - - - - - - - - - -\n";}
		if(PrinterWidth==80){PayDiscount="- - - - - - - - - - - - - - - - - - - - - - - -\n";}
		Paymentheader="";CATEGORIES="";}

		// Body order: header lines, payment title and lines, discounts, by-category section, floor
		// title and lines, separator, sales count, tax breakdown.
		String header = received+kal+b4+r_shop+PaymentHeader+payment+Discount()+By_Category()+Paymentheader+CATEGORIES+PayDiscount+TOTSAL+Tva();
		foot = LIST+"\n\n\n\n\n";

		byte[] data;data = header.getBytes();
		byte[] data3;data3 = foot.getBytes();

		byte[] seq2;seq2 = seq.getBytes();

		// Cmd and cmd4 stay at mode 0. cmd2 ends at 0x30 for the heading and cmd3 at 0x16 for the
		// footer, because each assignment restarts from Cmd[2].
		byte[] cmd3 = new byte[] { 0x1b, 0x21, 0x00};
		byte[] cmd2 = new byte[] { 0x1b, 0x21, 0x00};  // 0- normal size text
		byte[] Cmd = new byte[] { 0x1b, 0x21, 0x00};  // 0- normal size text
		byte[] cmd4 = new byte[] { 0x1b, 0x21, 0x00};  // 0- normal size text
		// each assignment replaces the previous one, built from the unchanged base command
		cmd2[2] = (byte) (Cmd[2] | 0x08);
		cmd2[2] = (byte) (Cmd[2] | 0x33);
		cmd2[2] = (byte) (Cmd[2] | 0x30);
		cmd3[2] = (byte) (Cmd[2] | 0x08);
		cmd3[2] = (byte) (Cmd[2] | 0x10);
		cmd3[2] = (byte) (Cmd[2] | 0x16);


		final int port=barport;
		
		// 99919 marks a USB printer instead of a network one
		if(port==99919)
		{
			
			try {
				
				usba=new USBAdapter();

				usba.createConn(Cloture_Mobile.this);
				usba.printMessage(Cloture_Mobile.this, header, seq, "", foot, "");
			usba.closeConnection(Cloture_Mobile.this);

			} catch (Exception e) {
				
				e.printStackTrace();
			}
		  
		}
		else{
		final String ip=barip;
		new Thread() {

			@SuppressWarnings("resource")
			public void run() {
				try {
					Socket socket;
					socket = new Socket(ip,port);
					PrintWriter pw=new PrintWriter(socket.getOutputStream());

					DataOutputStream dos=new DataOutputStream(socket.getOutputStream());

					dos.write(cmd2);
					dos.write(seq2); 
					dos.write(cmd4);
					dos.write(data);
					dos.write(cmd3);
					dos.write(data3);
					dos.write(cmd4);

					if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)))
					{
						if(ActiveStar().equalsIgnoreCase("Yes")){
							dos.write(0x1B);
							dos.write(0x64);
							byte partialCut=0x02;
							dos.write(partialCut);            	
						}
						else{
							// The same four cut bytes as the other methods, written as one array.
							byte[] cutP = new byte[] { 0x1d, 'V', 65, 0x10 };
							dos.write(cutP);}
					}

					dos.close();
					socket.close();

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
		.start();
		
		}
	}

    /**
     * Returns "Yes" when START has a row with ACTIVE set to "Yes", otherwise "No". The writer
     * threads call it to choose the cut command.
     */
    public String ActiveStar(){
        String active="No";

        Cursor res=mydb.rawQuery( "SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ",null );
        if (res.moveToFirst())
        {do
        {

            active=res.getString(res.getColumnIndexOrThrow("ACTIVE"));

        }
        while (res.moveToNext());
        }
        res.close();
        return active;
    }

    /**
     * Closes the sequence without printing. It marks the button as busy, refreshes the figures and
     * writes the HISTORIQUE row from the per-method sums. It then shows the reset dialog, whose
     * dismissal asks about the email and runs SaveSequence. sec keeps the closed sequence's number
     * for the PDF, because SaveSequence increments sequences.
     */
    public void Closewithoutprint() {
        IsPrinted=false;
        close.setText(getResources().getString(R.string.wait));
        close.setBackgroundColor(Color.parseColor("#1b7300"));
        close.setEnabled(false);

        sales.setText(""+getSales(sequences));
        getTotals(sequences);
        Paiement(sequences);
        final int sec = sequences;
        // These locals shadow the field total_cash, so the field keeps Paiement's value, which
        // SaveSequence sends with the backup.
        Double total_cash=0.0,total_card=0.0,total_gift=0.0,total_check=0.0;

        // Same grouping as Paiement for the whole sequence, with the date and sequence joined into
        // the SQL text.
        Cursor ress=mydb.rawQuery( "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t  WHERE DATENOW >='"+date_debut+"' AND SEQUENCE='"+sequences+"' GROUP BY PAIEMENTNAME ",null );
        if (ress.moveToFirst()){
            do {

                if( ress.getString(ress.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))){
                    total_cash= ress.getDouble(ress.getColumnIndexOrThrow("PRICE"));
                }

                if( ress.getString(ress.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))){
                    total_card= ress.getDouble(ress.getColumnIndexOrThrow("PRICE"));
                }

                if( ress.getString(ress.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))){
                    total_gift= ress.getDouble(ress.getColumnIndexOrThrow("PRICE"));
                }


                if( ress.getString(ress.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))){
                    total_check= ress.getDouble(ress.getColumnIndexOrThrow("PRICE"));
                }
            } while (ress.moveToNext());
            ress.close();
        }
        SimpleDateFormat todat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar cal = Calendar.getInstance();
        String closeTime = todat.format(cal.getTime());

        SimpleDateFormat todat1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        cal = Calendar.getInstance();
        String endso = todat1.format(cal.getTime());

        // History row in the same format as the printing paths, with OTHERS fixed at 0.00.
        mydb.execSQL("insert into HISTORIQUE (SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values(?,?,?,?,?,?,?,?,?);",
                new String[]{sequences+"", startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ","") , endso,
                        formatter.format(total_cash), formatter.format(total_card), formatter.format(total_gift), formatter.format(total_check), formatter.format(0.0), User});
        close.setText(getResources().getString(R.string.closecash));
        close.setBackgroundColor(Color.parseColor("#0e83b8"));
        close.setEnabled(false);
        cdd = new Reset_Cloture_Mobile(this);

        cdd.setCancelable(false);
        cdd.show();
                cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {@Override
                public void onDismiss(DialogInterface dialog) {
                    AlertDialog.Builder sendtotal = new AlertDialog.Builder(Cloture_Mobile.this);
                    sendtotal.setTitle(getResources().getString(R.string.sendemail));
                    sendtotal.setMessage(getResources().getString(R.string.remail));
                    sendtotal.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {@Override
                    public void onClick(DialogInterface dialog1, int which) {
                        if ((!isExternalStorageAvailable()) || isExternalStorageReadOnly())
                        {
                            Log.v("GeneratePDF", "External Storage not available or you don't have permission to write" );
                        }else
                        {
                            filename=getResources().getString(R.string.sequence)+"_"+sec+".pdf";
                            pdfFile = new File(getExternalFilesDir(filepath), filename);
                        }
                        generatePDF(sec+"");


                      SaveSequence();
                        total_cashs.setText(symbol+" "+ formatter.format(0.0) + " " + symbolr);
                        getSequence();
                        sales.setText(""+getSales(sequences));
                        getTotals(sequences);
                        myListView.setAdapter(null);
                    }
                    });
                    sendtotal.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {@Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveSequence();
                        total_cashs.setText(symbol+" "+ formatter.format(0.0) + " " + symbolr);
                        getSequence();
                        sales.setText(""+getSales(sequences));
                        getTotals(sequences);
                        myListView.setAdapter(null);
                        dialog.dismiss();
                    }
                    });
                    AlertDialog alert11 = sendtotal.create();
                    alert11.show();

                }
                });

    }

    /**
     * Collects lines whose names start with the discount or extra strings, summed per name for the
     * sequence and restricted to User at level 3. The separator and diserv title come before the
     * first line only. With no rows the result is a single newline, so tickets keep one blank line
     * where the section would be.
     */
    public String Discount() {

        String data="\n";
        int i =0;

        Cursor res2;
        if (roles() == 3)
        {
            res2=mydb.rawQuery( "SELECT SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND RECIEPT.USERS=? AND (NAME LIKE  ? OR NAME LIKE ? )  group by NAME ORDER BY NAME DESC"
                    ,new String[]{String.valueOf(date_debut), ""+sequences, String.valueOf(User), getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"} );
        }else
        {
            res2=mydb.rawQuery( "SELECT SUM(PRICE) AS PRICE,NAME FROM RECIEPT WHERE RECIEPT.DATENOW >=? AND RECIEPT.SEQUENCE=? AND (NAME LIKE  ? OR NAME LIKE ?) group by NAME ORDER BY NAME DESC"
                    ,new String[]{String.valueOf(date_debut), ""+sequences, getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"} );
        }

        if (res2.moveToFirst()) {
            do {
                if(PrinterWidth == 58)
                {
                   // separator and section title before the first line only
                   if(i ==0){
                        data = data + "- - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.diserv) + "\n" ;
                    }
                    // The name is padded to 15 (58 mm) or 30 (80 mm) characters. The price padding
                    // uses the length of the stored value, while the printed amount is the
                    // formatted one.
                    data=data+res2.getString(res2.getColumnIndexOrThrow("NAME"))+""+WidthLine((res2.getString(res2.getColumnIndexOrThrow("NAME"))).length(),15)+" "+WidthLine((res2.getString(res2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(res2.getDouble(res2.getColumnIndexOrThrow("PRICE")))+"\n"; i++;
                }

                if(PrinterWidth == 80)
                {
                   if(i ==0){
                        data = data + "- - - - - - - - - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.diserv) + "\n" ;
                    }
                    data=data+res2.getString(res2.getColumnIndexOrThrow("NAME"))+""+WidthLine((res2.getString(res2.getColumnIndexOrThrow("NAME"))).length(),30)+" "+WidthLine((res2.getString(res2.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(res2.getDouble(res2.getColumnIndexOrThrow("PRICE")))+"\n"; i++;
                }

            } while (res2.moveToNext());
        }
        res2.close();
        return data;
    }

    /**
     * Handles only the BLUETOOTH_CONNECT request from onCreate. On API 31 and later, and only if
     * the permission was granted, it sets the adapter and asks the user to enable Bluetooth when
     * it is off; below API 31 it does the same unconditionally. A null adapter is skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                    String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESULTBLT_PERMISSION)
        {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            { if ( ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
            { mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }  }   }
            else
            {  mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }}
        }
    }

    /**
     * Back presses are consumed with no effect, so the back button does not leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Shows a non-cancelable Error dialog from this package with the given title and message; the
     * name resolves to the same-package type rather than java.lang.Error, which has no show().
     */
    public void alertbox(String title, String mymessage, Activity activ)
    {
        Error a = new Error(title, mymessage,activ);
        a.show();
        a.setCancelable(false);
    }
}
