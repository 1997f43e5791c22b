package quarotra.restaurant.pos;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.File;
import java.text.DecimalFormat;

/**
 * Activity for closing the cash register: it shows the totals of the current sequence, prints X or
 * category tickets, records cash in and cash out, and closes the sequence, after which the totals
 * are reloaded for the next one.
 */
public class Cloture_Mobile extends BaseActivity_Mobile {

    public Reset_Cloture_Mobile cdd;
    public int RESULTBLT_PERMISSION = 52;
    public int PrinterWidth;
    public ListView myListView;
    BluetoothAdapter mBluetoothAdapter;
    private Button print, close, xuser, printsec, print_cat, cashout, cashin;
    private String symbol;
    private String symbolr;
    public TextView sales;
    public TextView subtotal;
    public TextView taxe;
    public TextView total_sales;
    public TextView total_cashs;
    private SQLiteDatabase mydb;
    private String navMenuTitles[];
    private TypedArray navMenuIcons;
    private EditText startdate, enddate, sequence;
    private String User;
    private String Users;
    private boolean IsPrinted;
    private boolean Is_Closed;
    private String cutter;
    private String barip;
    private DecimalFormat formatter;
    private boolean Print_Products;
    private String filepath;
    private String filename;
    private File pdfFile;
    private ScrollView mScrollView;
    private int sequences;

    @SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloture_mobile);


        setTitle(getResources().getString(R.string.closecash));
        //get db
        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);

        //Get cutting mode
        SharedPreferences prefs = getSharedPreferences("Menu", 0);
        // Without a stored cutting mode, the string resource autcut is used as the default.
        cutter = prefs.getString("cutter", null);

        if (cutter == null)
            cutter = getResources().getString(R.string.autcut);

        ActiveUsers();
        symbol();
        Email();
        SetUsers(User);
        // roles() is called again for each branch; values other than 1, 2 or 3 get the same menu
        // as role 1.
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

        // The scroll is delayed by 500 ms so that the layout has been measured before scrolling to
        // the bottom, since getBottom() is still 0 before that.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mScrollView.smoothScrollTo(0, mScrollView.getBottom());
            }
        }, 500);

        // These loaders fill barip, formatter, symbol and sequences, which the Bluetooth check and
        // the totals below read, so they have to run first.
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
            // Role 3 cannot print, close or print by category; only the X ticket and cash buttons
            // stay available.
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
            // From API 31 on, BLUETOOTH_CONNECT is a runtime permission and must be granted before
            // the adapter is used.
            if (Build.VERSION.SDK_INT >= 31) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                    // When permission is requested here, mBluetoothAdapter stays null until it is
                    // set somewhere else, so the print handlers that check isEnabled() on it
                    // depend on that.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
                } else {
                    // BLUETOOTH_CONNECT granted
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter.isEnabled()) {

                    } else {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 2 asks the user to turn Bluetooth on; printing is not
                        // retried here afterwards, so the user has to tap print again.
                        startActivityForResult(enableBtIntent, 2);
                    }
                }
            } else {
                //Before API 31
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter.isEnabled()) {

                } else {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 2);
                }
            }

        }

        //Register
        setTitle(getResources().getString(R.string.closecash));
        // The totals are loaded once at startup, and each print or close action, as well as the
        // dismissal of the cash-in and cash-out dialogs, reloads them so that the figures reflect
        // the latest movements.
        sales.setText(getSales(sequences) + "");
        getTotals(sequences);
        Paiement(sequences);

        print_cat.setOnClickListener(new OnClickListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View arg0) {
                IsPrinted = true;
                sales.setText(getSales(sequences) + "");
                getTotals(sequences);
                Paiement(sequences);


                if (hexChecker(':', barip)) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        //check permissions
                        if (ContextCompat.checkSelfPermission(Cloture_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            // On API 31 and above, a denied permission only shows an alert and
                            // nothing is printed.
                            alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission),
                                    Cloture_Mobile.this);
                        } else {
                            // BLUETOOTH_CONNECT granted
                            if (mBluetoothAdapter.isEnabled()) {
                                Is_Closed = false;
                                Print_CategoryB();
                            } else {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, 2);
                            }
                        }
                    } else {
                        //Before API 31
                        if (mBluetoothAdapter.isEnabled()) {
                            Is_Closed = false;
                            Print_CategoryB();
                        } else {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, 2);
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

                // Role 3 prints an X ticket only for itself; other roles first choose a user in
                // the Waiter dialog, which is given the Users list.
                if (roles() == 3) {

                    if (hexChecker(':', barip)) {
                        if (Build.VERSION.SDK_INT >= 31) {
                            if (ContextCompat.checkSelfPermission(Cloture_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission),
                                        Cloture_Mobile.this);
                            } else {
                                // BLUETOOTH_CONNECT granted
                                if (mBluetoothAdapter.isEnabled()) {
                                    Print_TicketBUser();
                                } else {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBtIntent, 2);
                                }
                            }
                        } else {
                            //Before API 31
                            if (mBluetoothAdapter.isEnabled()) {
                                Print_TicketBUser();
                            } else {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, 2);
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
                            // ActiveWAITERUSERSs() runs once the waiter dialog is dismissed,
                            // whether or not a user was picked.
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
                IsPrinted = true;
                sales.setText(getSales(sequences) + "");
                getTotals(sequences);
                Paiement(sequences);


                if (hexChecker(':', barip)) {
                    if (Build.VERSION.SDK_INT >= 31) {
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
                                startActivityForResult(enableBtIntent, 2);
                            }
                        }
                    } else {
                        //Before API 31
                        if (mBluetoothAdapter.isEnabled()) {
                            Is_Closed = false;
                            Print_TicketB();
                        } else {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, 2);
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
                // The button is disabled at once so that repeated taps cannot open a second close
                // dialog or run the delete again.
                close.setEnabled(false);
                sales.setText(getSales(sequences) + "");
                getTotals(sequences);
                Paiement(sequences);
                // The sequence number is copied here because the listeners below run later, after
                // SaveSequence() and getSequence() may have moved the sequences field on; the PDF
                // name and its generatePDF argument must use the sequence that was closed.
                int sec = sequences;

                //Ask how to close the register
                final Close_register_Mobile builder = new Close_register_Mobile(Cloture_Mobile.this);
                builder.show();

                // This listener only mirrors the checkbox state into Print_Products; the print
                // methods read that field later.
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

                        if (hexChecker(':', barip)) {
                            if (Build.VERSION.SDK_INT >= 31) {
                                if (ContextCompat.checkSelfPermission(Cloture_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                    alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission),
                                            Cloture_Mobile.this);
                                } else {
                                    // BLUETOOTH_CONNECT granted
                                    if (mBluetoothAdapter.isEnabled()) {
                                        // Is_Closed is true only on this close path; the register
                                        // and category print paths set it to false before
                                        // printing.
                                        Is_Closed = true;
                                        Print_CashB();
                                    } else {
                                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        startActivityForResult(enableBtIntent, 2);
                                    }
                                }
                            } else {
                                //Before API 31
                                if (mBluetoothAdapter.isEnabled()) {
                                    Is_Closed = true;
                                    Print_CashB();
                                } else {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBtIntent, 2);
                                }
                            }
                        } else {
                            // The non-Bluetooth path resets the button and opens the reset dialog
                            // here, while the Bluetooth path calls only Print_CashB(), so any
                            // further steps for that path have to come from Print_CashB() itself.
                            Print_Cash();
                            close.setText(getResources().getString(R.string.closecash));
                            close.setBackgroundColor(Color.parseColor("#0e83b8"));
                            close.setEnabled(false);

                            // The reset dialog cannot be cancelled, so the email question and the
                            // sequence save in its dismiss listener always follow a
                            // network-printer close.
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

                                            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {

                                                // With a sequence string of "Sequence" and sec = 12,
                                                // the file is "Sequence_12.pdf" under the app's
                                                // external files directory for filepath.
                                                filename = getResources().getString(R.string.sequence) + "_" + sec + ".pdf";
                                                pdfFile = new File(getExternalFilesDir(filepath), filename);

                                            } else {
                                                Log.v("GeneratePDF", "External Storage not available or you don't have permission to write");
                                            }
                                            // generatePDF is called even when external storage is
                                            // not available, in which case pdfFile keeps whatever
                                            // value it had before.
                                            generatePDF(sec + "");
                                            // The sequence is saved before getSequence() reloads
                                            // it, so the sales and totals shown next belong to the
                                            // new sequence rather than the closed one.
                                            SaveSequence();
                                            // The cash total is shown as zero directly instead of
                                            // being recomputed, because Paiement is not called
                                            // again after the close.
                                            total_cashs.setText(symbol + " " + formatter.format(0.0) + " " + symbolr);
                                            getSequence();
                                            sales.setText(getSales(sequences) + "");
                                            getTotals(sequences);
                                            // Clearing the adapter empties the payment list left
                                            // over from the closed sequence.
                                            myListView.setAdapter(null);

                                        }
                                    });

                                    ald.setNegativeButton(getResources().getString(R.string.no),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int whichButton) {
                                                    // Declining the email still saves and advances the
                                                    // sequence; only the PDF step is skipped.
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
                // Closing without printing skips the Bluetooth checks because no printer is used.
                builder.Close_w_print.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Closewithoutprint();
                        builder.dismiss();
                    }
                });

                // This delete runs as soon as the close button is tapped, before the user picks an
                // option in the close dialog, so KITCHEN_OFFLINE is emptied even if the dialog is
                // then dismissed without closing.
                mydb.execSQL("DELETE FROM KITCHEN_OFFLINE");
            }
        });

        printsec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Cloture_Mobile.this, Print_Sec_Mobile.class);
                startActivity(intent);
            }
        });

        cashout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CashOut_Mobile cdd = new CashOut_Mobile(Cloture_Mobile.this);
                cdd.show();

                // The layout params and the display size computed here are never applied to the
                // dialog.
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

}
