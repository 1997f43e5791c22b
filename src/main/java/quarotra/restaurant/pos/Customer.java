/*
 * Keeps the restaurant's customer records in the local "posystem" SQLite database and gives staff
 * one screen to list, search, add, edit and delete them, with CSV import and export. The list and
 * the form share state: dataf holds the rows the ListView shows, Place_selected reads a row by
 * position and fills the form, and Id_place holds the stored phone that save, delete, pay-debt and
 * debt history act on. isEdite chooses whether save updates that phone's row or inserts a new one.
 * Debt, cashback and loyalty rate are not CUSTOMER columns; each is read from CDEBT or CASH_BACK
 * by phone every time a customer is shown. Import goes through a file-picker dialog, a
 * confirmation and a delayed Handler message before ImportCsv replaces the whole CUSTOMER table.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Customer extends BaseActivity {
    /**
     * Folder that export writes into and creates if needed: the app's Downloads folder on Android
     * 10 and later, the external storage root below that, each with a CSV subfolder.
     */
    private File mPath = null;
    /**
     * Parent of mPath, set by the same version test but without the CSV subfolder.
     */
    private File mPaths = null;
    private static final String FTYPE = ".csv";
    /**
     * Delay in milliseconds between the import confirmation and the Handler message that runs
     * ImportCsv.
     */
    private static final long SPLASH_DELAY_MILLIS = 1000;

    private String filepath = "CSV";
    private String filename = "";


    private SQLiteDatabase mydb;

    private ScrollView mScrollView;

    private Button imports;
    private Button exports;
    private CSV_Customer cdd;

    /**
     * Path of the CSV file chosen for import, copied from the picker dialog and read when the
     * delayed message arrives.
     */
    public String Csv_Patch = " ";
    private String User;

    /**
     * Rows now shown in the list, in list order, each mapping "1" to the name and "2" to the
     * phone; Place_selected reads from it by list position.
     */
    List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();

    private Button save;
    private Button new_items;
    private Button delete;
    private Button paydebt;
    private Button debthistory;

    private EditText phone;
    private EditText email;
    private EditText adress1;
    private EditText adress2;
    private EditText adress3;


    private EditText search_place;
    private EditText name;
    private EditText currentdebt;
    private EditText loyaltyrt;
    private EditText currentcashback;

    /**
     * Stored phone of the customer now shown; it stays the old value while the phone field is
     * being edited, until save runs.
     */
    private String Id_place = "";
    private int floor_id = 0;
    private products_items element;
    private ListView myListView;
    /**
     * 1 when the form shows a stored customer, so save updates; 0 for a new one, so save inserts.
     */
    private int isEdite;
    /**
     * Target of the last export, set only by ExportCsv; the export button reads it for its toast.
     */
    private File pdfFile;
    private TypedArray navMenuIcons;
    private String[] navMenuTitles;

    private String[] mFileList;
    private String mChosenFile;
    private static final int DIALOG_LOAD_FILE = 1000;

    Map<String, String> maps;

    /**
     * Opens the database and loads the active user before anything else, because roles() queries
     * by User and so picks the drawer menu. Then it wires the buttons and fills the list,
     * selecting the first customer when there is one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customers);
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        ActiveUsers();
        SetUsers(User);
        setTitle(getResources().getString(R.string.customers));

        //********************************************* Menu ************************************************************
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
        // Android 10 and later use the app's own Downloads folder; older versions use the external
        // storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mPath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//");
            mPaths = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "");
        } else {
            mPath = new File(Environment.getExternalStorageDirectory() + "//CSV//");
            mPaths = new File(Environment.getExternalStorageDirectory() + "");
        }


        delete = (Button) findViewById(R.id.deleteplace);
        save = (Button) findViewById(R.id.saveplace);
        new_items = (Button) findViewById(R.id.new_place);
        search_place = (EditText) findViewById(R.id.search_place);
        name = (EditText) findViewById(R.id.nameplace);


        currentdebt = (EditText) findViewById(R.id.currentdebt);
        loyaltyrt = (EditText) findViewById(R.id.loyaltyrt);
        currentcashback = (EditText) findViewById(R.id.currentcashback);

        phone = (EditText) findViewById(R.id.phone);
        email = (EditText) findViewById(R.id.email);
        adress1 = (EditText) findViewById(R.id.adress1);
        adress2 = (EditText) findViewById(R.id.adress2);
        adress3 = (EditText) findViewById(R.id.adress3);
        myListView = (ListView) findViewById(R.id.listView1);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);

        imports = (Button) findViewById(R.id.imports);
        exports = (Button) findViewById(R.id.exports);
        paydebt = (Button) findViewById(R.id.paydebt);

        debthistory = (Button) findViewById(R.id.debthistory);

        // Pay and history act on a stored customer, so they start disabled and Place_selected
        // turns them on.
        debthistory.setEnabled(false);
        paydebt.setEnabled(false);

        paydebt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The dialog gets the stored phone and the debt parsed from the debt field;
                // parseDouble throws if that text is not a plain number.
                PayDebt pay1 = new PayDebt(Customer.this);
                pay1.IdCUstomer = Id_place;
                pay1.Amount = Double.parseDouble(currentdebt.getText().toString());


                pay1.show();

                WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                lp1.copyFrom(pay1.getWindow().getAttributes());
                pay1.getWindow().setAttributes(lp1);
                pay1.setTitle(getResources().getString(R.string.paydebt));//set dialog title

                pay1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        // Re-reads the debt total from CDEBT once the dialog closes, so a payment
                        // shows up in the field.
                        DebtCUstomer(Id_place);


                    }
                });

            }

        });


        debthistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent compose = new Intent(Customer.this,
                        Debt_Customer_Repport.class);
                // The report screen gets the shown name under "custommer" and the stored phone
                // under "tel".
                compose.putExtra("custommer", name.getText().toString());
                compose.putExtra("tel", Id_place);
                startActivity(compose);


            }
        });


        imports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With a SETTINGAPP row whose ACTIVE is '0', import is allowed only while
                // GetPeriodProd() is above 0; with no such row it opens the picker straight away.
                // LIMIT 1 means the loop body runs once at most.
                Cursor cursor3 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' LIMIT 1", null);
                if (cursor3.moveToFirst()) {
                    do {
                        if (GetPeriodProd() > 0) {

                            // The button is disabled and relabelled while the picker is open, so a
                            // second picker cannot be started.
                            imports.setText(getResources().getString(R.string.waitcsv));
                            imports.setEnabled(false);

                            cdd = new CSV_Customer(Customer.this);
                            cdd.setCancelable(true);
                            cdd.setTitle(getResources().getString(R.string.ccsv) + " : " + "__Customers");
                            cdd.show();
                            cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // A path other than "non" leads to the replace-all
                                    // confirmation; "non" restores the button as it was.
                                    if (!cdd.Pth.equalsIgnoreCase("non")) {


                                        Csv_Patch = cdd.Pth;


                                        final AlertDialog.Builder alert = new AlertDialog.Builder(Customer.this);
                                        alert.setTitle(getResources().getString(R.string.confirm));
                                        alert.setMessage(getResources().getString(R.string.resetcustomer));

                                        alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                // Import runs after SPLASH_DELAY_MILLIS through
                                                // mHandler, which calls ImportCsv with Csv_Patch, so
                                                // Csv_Patch must be set first.
                                                mHandler.sendEmptyMessageDelayed(1, SPLASH_DELAY_MILLIS);
                                            }
                                        });

                                        alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();


                                            }
                                        });


                                        AlertDialog alertd = alert.create();
                                        alertd.show();


                                    } else {
                                        imports.setText(getResources().getString(R.string.imports));
                                        imports.setEnabled(true);

                                    }

                                }
                            });
                        } else {


                            // Without remaining period time, import is refused and a message box
                            // is shown instead.
                            alertbox(getResources().getString(R.string.forpro), getResources().getString(R.string.restore), Customer.this);


                        }
                    } while (cursor3.moveToNext());
                    cursor3.close();

                } else {

                    // Same picker flow as above, used when no SETTINGAPP row has ACTIVE '0'.
                    imports.setText(getResources().getString(R.string.waitcsv));
                    imports.setEnabled(false);


                    cdd = new CSV_Customer(Customer.this);
                    cdd.setCancelable(true);
                    cdd.setTitle(getResources().getString(R.string.ccsv) + " : " + "__Customers");
                    cdd.show();


                    cdd.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!cdd.Pth.equalsIgnoreCase("non")) {


                                Csv_Patch = cdd.Pth;


                                final AlertDialog.Builder alert = new AlertDialog.Builder(Customer.this);
                                alert.setTitle(getResources().getString(R.string.confirm));
                                alert.setMessage(getResources().getString(R.string.resetcustomer));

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


                                AlertDialog alertd = alert.create();
                                alertd.show();


                            } else {
                                imports.setText(getResources().getString(R.string.imports));
                                imports.setEnabled(true);

                            }

                        }
                    });

                }
            }

        });



        exports.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // We then ensure the given directory exists
                if (!mPath.exists()) {
                    // The folder must exist before ExportCsv opens a FileWriter inside it.
                    mPath.mkdirs();
                }
                // pdfFile is set only inside ExportCsv's mounted, writable branch, so the toast is
                // shown only when ExportCsv reports that storage was available.
                if (ExportCsv())
                Toast.makeText(Customer.this, getResources().getString(R.string.save) + " : " + pdfFile.getPath(), Toast.LENGTH_SHORT).show();

            }
        });


        // A ListView inside a ScrollView: any touch asks the ScrollView not to take the gesture,
        // and lifting the finger hands control back. Returning false leaves the ListView's own
        // handling in place.
        myListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                mScrollView.requestDisallowInterceptTouchEvent(true);

                if (event.getActionMasked() == MotionEvent.ACTION_UP) {

                    mScrollView.requestDisallowInterceptTouchEvent(false);


                }

                return false;
            }
        });


        // Every edit of the search box refilters the list through CurrencyTextWatcher.
        search_place.addTextChangedListener(new CurrencyTextWatcher());
        setTitle(getResources().getString(R.string.customers));

        Getplace();
        if (myListView.getCount() != 0) {
            Place_selected(0);
        }

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Set here as well as inside Place_selected, which sets it only when the phone is
                // found in CUSTOMER.
                isEdite = 1;
                Place_selected(position);


            }
        });


        delete.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(Customer.this);
                alert.setTitle(getResources().getString(R.string.confirm));//Set alert title
                alert.setMessage(getResources().getString(R.string.deletecustomer));//Message here

                alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {


                        // Deletes by the stored phone, not by the phone field, so unsaved edits to
                        // the phone do not change which row goes.
                        mydb.execSQL("DELETE FROM CUSTOMER WHERE TELD=? ", new Object[]{Id_place});
                        Getplace();

                        // After a delete the form is in new-customer mode, so the next save
                        // inserts.
                        isEdite = 0;
                        name.setText(null);
                        name.requestFocus();


                        dialog.dismiss();

                    }
                });

                alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();


                    }
                });


                AlertDialog alertd = alert.create();
                alertd.show();


            }
        });
        new_items.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {


                isEdite = 0;

                currentcashback.setText(null);
                loyaltyrt.setText(null);
                name.setText(null);
                phone.setText(null);
                email.setText(null);
                adress1.setText(null);
                adress2.setText(null);
                adress3.setText(null);

                // A new customer has no CDEBT rows yet, so the debt shows zero.
                currentdebt.setText("0.0");


                name.requestFocus();
                debthistory.setEnabled(false);
                paydebt.setEnabled(false);

            }
        });
        save.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {


                // An empty rate becomes "0" so that the parseDouble check below does not throw.
                if (loyaltyrt.getText().toString().isEmpty()) {

                    loyaltyrt.setText("0");

                }


                // Looks for an existing customer with the typed phone, with apostrophes removed
                // the same way as when it is stored. Example: while editing stored phone 555,
                // typing 777 when 777 exists is refused, and keeping 555 is allowed.
                Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD='" + phone.getText().toString().replace("'", "") + "' ", null);

                // A match on the phone blocks new customers (isEdite 0). In edit mode a match is
                // let through only when it is the row being edited.
                if (cursor.moveToFirst() && (isEdite == 0 || !phone.getText().toString().replace("'", "").equals(Id_place))) {
                    // One message box is shown for each matching row.
                    do {
                        alertbox(getResources().getString(R.string.existcustomer), getResources().getString(R.string.cphone), Customer.this);
                    } while (cursor.moveToNext());


                } else if (Double.parseDouble(loyaltyrt.getText().toString()) > 100) {


                    // A loyalty rate above 100 is refused; exactly 100 is accepted.
                    alertbox(getResources().getString(R.string.cashbackbiger), getResources().getString(R.string.cashback), Customer.this);

                } else if (isEdite == 1) {


                    // Updates by the old phone in Id_place, so a changed phone is written to the
                    // same row.
                    mydb.execSQL("UPDATE CUSTOMER SET NAME=?,TELD=?,ADRESSO=?,ADRESST=?,ADRESSTR=?,EMAILD=?  WHERE TELD=? ", new Object[]{name.getText().toString().replace("'", ""), phone.getText().toString().replace("'", ""), adress1.getText().toString().replace("'", ""), adress2.getText().toString().replace("'", ""), adress3.getText().toString().replace("'", ""), email.getText().toString().replace("'", ""), Id_place});

                    // Debt rows follow the phone change. This must run before Id_place is
                    // overwritten, because it matches on the old phone.
                    mydb.execSQL("UPDATE CDEBT SET CUSTOMER=? WHERE CUSTOMER=? ", new Object[]{phone.getText().toString().replace("'", ""), Id_place});
                    // The rate is stored as a single CASH_BACK row per phone: the old one is
                    // deleted and the new one inserted under the new phone.
                    mydb.execSQL("DELETE FROM CASH_BACK WHERE CUSTOMER=? ", new Object[]{Id_place});
                    mydb.execSQL("insert into CASH_BACK (CUSTOMER,Rate) values(?,?);", new String[]{phone.getText().toString().replace("'", ""), loyaltyrt.getText().toString()});
                    // From here on, later saves, deletes and payments use the new phone.
                    Id_place = phone.getText().toString().replace("'", "");


                    Getplace();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();


                } else {

                    // Every text field has its apostrophes removed before it is stored, as in the
                    // update branch.
                    mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);", new String[]{name.getText().toString().replace("'", ""), "" + phone.getText().toString().replace("'", ""), adress1.getText().toString().replace("'", ""),
                            adress2.getText().toString().replace("'", ""), adress3.getText().toString().replace("'", ""), email.getText().toString().replace("'", "")});

                    mydb.execSQL("insert into CASH_BACK (CUSTOMER,Rate) values(?,?);", new String[]{phone.getText().toString().replace("'", ""), loyaltyrt.getText().toString()});


                    myListView.setSelection(myListView.getCount() - 1);
                    Getplace();
                    // After a first save the form switches to edit mode on the new customer.
                    // Pressing save again updates that row instead of tripping the duplicate-phone
                    // check.
                    isEdite = 1;
                    Id_place = phone.getText().toString().replace("'", "");
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();


                }


            }
        });


    }

//************************************************************ Method ************************************************************************	

    private Handler mHandler = new Handler() {
        // Any message runs the import; what and args are not checked.
        public void handleMessage(Message msg) {
            // Runs the delayed CSV import
            ImportCsv(Csv_Patch);

            super.handleMessage(msg);
        }
    };

    /**
     * Reloads every customer sorted by name into dataf and the list. With no rows the adapter is
     * set to null, so getCount() returns 0, which callers test before selecting row 0.
     */
    public void Getplace() {

        // dataf is the list's backing data, so clearing it and refilling it in place keeps
        // positions in line with what is shown.
        dataf.clear();
        Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER  ORDER BY NAME ASC ", null);
        if (cursor.moveToFirst()) {
            do {

                Map<String, String> datos = new HashMap<String, String>(2);

                datos.put("1", cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                datos.put("2", cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
                dataf.add(datos);
                // The adapter is rebuilt for each row over the same dataf, so the last one set
                // covers all rows; simple_list_item_2 shows the name above the phone.
                SimpleAdapter adapter = new SimpleAdapter(this, dataf, android.R.layout.simple_list_item_2, new String[]{"1", "2"}, new int[]{android.R.id.text1, android.R.id.text2});
                myListView.setAdapter(adapter);


            } while (cursor.moveToNext());
        } else {
            myListView.setAdapter(null);

        }


    }

    /**
     * Fills dataf and the list with customers whose name or phone contains item anywhere, sorted
     * by name. Example: item "55" matches phone 05551 as well as a name holding 55. Apostrophes in
     * item are removed before the LIKE.
     */
    public void Place_Search(String item) {

        dataf.clear();


        Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME like '%" + item.toString().replace("'", "") + "%' OR TELD like '%" + item.toString().replace("'", "") + "%' ORDER BY NAME ASC ", null);
        if (cursor.moveToFirst()) {
            do {

                Map<String, String> datos = new HashMap<String, String>(2);

                datos.put("1", cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                datos.put("2", cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
                dataf.add(datos);
                SimpleAdapter adapter = new SimpleAdapter(this, dataf, android.R.layout.simple_list_item_2, new String[]{"1", "2"}, new int[]{android.R.id.text1, android.R.id.text2});
                myListView.setAdapter(adapter);


            } while (cursor.moveToNext());
        } else {
            myListView.setAdapter(null);

        }

    }

    /**
     * Loads the customer at list position pos into the form. pos must be inside dataf, which the
     * last Getplace or Place_Search filled. The row's phone is read from key "2" and looked up
     * again in CUSTOMER.
     */
    public void Place_selected(int pos) {

        maps = dataf.get(pos);
        String item = maps.get("2");
        Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD=? ", new String[]{item});
        if (cursor.moveToFirst()) {
            do {

                isEdite = 1;
                name.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                phone.setText(cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
                email.setText(cursor.getString(cursor.getColumnIndexOrThrow("EMAILD")));
                adress1.setText(cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO")));
                adress2.setText(cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")));
                adress3.setText(cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")));

                // The rate field first takes the DEPT column; CashBackRate below overwrites it
                // from CASH_BACK.
                loyaltyrt.setText(cursor.getString(cursor.getColumnIndexOrThrow("DEPT")));

                // Id_place keeps the stored phone of the customer. Update, delete, pay and
                // history all key on it, even after the phone field is edited and not yet saved.
                Id_place = item;

                // Debt, cashback balance and rate are all computed by the stored phone, in that
                // order.
                DebtCUstomer(cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
                CashBackCUstomer(cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
                CashBackRate(cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
                debthistory.setEnabled(true);
                paydebt.setEnabled(true);

            } while (cursor.moveToNext());
        }


    }


    /**
     * Returns the first spinner position whose text, with commas turned into dots, equals myString
     * ignoring case, or 0 when none does; a match at position 0 looks the same as no match.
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
     * Returns the DEVISE value of the SETTINGAPP row whose INSTALLDATE equals the active user and
     * whose id is not '1', taking the last row if several match, or 0 if none does. User must be
     * set first.
     */
    @Override
    public int roles() {
        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{User});
        int roles = 0;
        if (cursor.moveToFirst()) {
            do {

                roles = cursor.getInt(cursor.getColumnIndexOrThrow("DEVISE"));

            } while (cursor.moveToNext());
        }
        return roles;

    }

    /**
     * Sets User from the first ACTIVEUSER row with a non-empty name; with no such row User keeps
     * its previous value, null on first start.
     */
    public void ActiveUsers() {
        Cursor cursor = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);

        if (cursor.moveToFirst()) {
            do {
                User = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));

            } while (cursor.moveToNext());
        }
    }

    /**
     * Replaces the whole CUSTOMER table with the file's rows, split on commas outside quotes. If
     * the file cannot be opened the method returns before anything is deleted.
     */
    public void ImportCsv(String file) {
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(new File(file));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        BufferedReader buffer = new BufferedReader(new InputStreamReader(fis));

        String line = null;
        try {

            // The table is emptied only after the file has opened, so a missing file leaves the
            // customers unchanged. CASH_BACK and CDEBT rows are not touched.
            mydb.execSQL("DELETE FROM CUSTOMER ");
            imports.setText(getResources().getString(R.string.waitcsv));
            imports.setEnabled(false);


            while ((line = buffer.readLine()) != null) {
                // Splits on commas outside double quotes; a quoted field then loses its outer quotes
                // and its doubled quotes become single. A line without quotes splits on every comma.
                String[] colums = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
                for (int k = 0; k < colums.length; k++) {
                    if (colums[k].length() > 1 && colums[k].startsWith("\"") && colums[k].endsWith("\"")) colums[k] = colums[k].substring(1, colums[k].length() - 1).replace("\"\"", "\"");
                }

                // The -1 limit keeps empty trailing fields, so every line ExportCsv writes has 5.
                // A blank line is skipped; a hand-made line with fewer fields leaves the missing
                // addresses empty. Email is never imported.
                if (colums.length > 3) {

                    // Four fields fill name, phone and two addresses and leave the third address
                    // null; five or more also fill the third address. Fields after the fifth are
                    // ignored.
                    mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);", new String[]{colums[0], "" + colums[1], colums[2], colums[3], colums.length > 4 ? colums[4] : null, null});

                } else if (colums.length > 1) {

                    // Two or three fields give name, phone and at most the first address.
                    mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);", new String[]{colums[0], "" + colums[1], colums.length > 2 ? colums[2] : null, null, null, null});

                }

            }
            // The list is reloaded and the first customer selected only when reading reaches the
            // end of the file; an IOException skips this, and the rows inserted until then stay.
            Getplace();
            if (myListView.getCount() != 0) {
                Place_selected(0);
            }
            imports.setText(getResources().getString(R.string.imports));
            imports.setEnabled(true);

        } catch (IOException e) {

            e.printStackTrace();
        } finally {

            try {
                // Closing the FileInputStream also closes the file behind the BufferedReader.
                fis.close();
            } catch (IOException e) {
            }
        }

    }


    /**
     * Writes NAME, TELD and the three address columns joined by commas, each written by csv().
     * This is the same layout ImportCsv reads back.
     */
    public boolean ExportCsv() {

        // Builds a name from the date plus "__Customers.csv" only when external storage is
        // mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !isExternalStorageReadOnly()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            String currentDateandTime = sdf.format(new Date());

            filename = currentDateandTime + "__Customers" + FTYPE;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                pdfFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//", filename);

            } else {
                pdfFile = new File(Environment.getExternalStorageDirectory() + "//CSV//", filename);

            }

            // Append a counter until the file name is unused
            int i = 1;
            // Example: with D__Customers.csv and D__Customers1.csv both present, the loop tries
            // D__Customers1.csv, then D__Customers2.csv, and stops there.
            while (pdfFile.exists()) {
                filename = currentDateandTime + "__Customers" + i + FTYPE;


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    pdfFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//", filename);

                } else {
                    pdfFile = new File(Environment.getExternalStorageDirectory() + "//CSV//", filename);

                }

                i++;

            }

        }
        // Returns false when storage is not mounted, and a read-only mount also counts as not
        // mounted here. Any other case returns true, even after a failure shown as a toast.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        } else {
            PrintWriter printWriterd = null;
            try {

                // FileWriter creates the file or overwrites it; the name loop above has already
                // picked one that does not exist.
                printWriterd = new PrintWriter(new FileWriter(pdfFile));


                Cursor curCSVnew = mydb.rawQuery("SELECT NAME,TELD,ADRESSO ,ADRESST , ADRESSTR FROM CUSTOMER ORDER BY NAME ASC ", null);

                while (curCSVnew.moveToNext()) {


                    printWriterd.println(csv(curCSVnew.getString(curCSVnew.getColumnIndexOrThrow("NAME"))) + "," + csv(curCSVnew.getString(curCSVnew.getColumnIndexOrThrow("TELD"))) + "," + csv(curCSVnew.getString(curCSVnew.getColumnIndexOrThrow("ADRESSO"))) + "," + csv(curCSVnew.getString(curCSVnew.getColumnIndexOrThrow("ADRESST"))) + "," + csv(curCSVnew.getString(curCSVnew.getColumnIndexOrThrow("ADRESSTR"))));
                }

                curCSVnew.close();


            } catch (Exception sqlEx) {

                // An error while opening the file or reading the table is shown as a toast with
                // the exception message; any lines already written stay in the file.
                Toast.makeText(this, sqlEx.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                if (printWriterd != null) printWriterd.close();
            }
            return true;
        }


    }

    /** A CSV field: NULL as empty; a value holding a comma or a double quote in double quotes, inner quotes doubled. */
    private static String csv(String value) {
        if (value == null) return "";
        // Example: a,b becomes "a,b"; He said "hi" becomes "He said ""hi"""; plain text is
        // returned unchanged.
        return value.contains(",") || value.contains("\"") ? "\"" + value.replace("\"", "\"\"") + "\"" : value;
    }

    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageAvailable() {
        // True only in the MEDIA_MOUNTED state; a read-only mount gives false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * True only when storage is mounted read-only, the state ExportCsv tests alongside
     * MEDIA_MOUNTED.
     */
    private static boolean isExternalStorageReadOnly() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Checks, for this app or its caller, READ_MEDIA_IMAGES on Build.VERSION_CODES.S_V2 and later
     * and WRITE_EXTERNAL_STORAGE before that, returning whether it is granted.
     */
    private boolean checkWriteExternalPermission() {
        String permission;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * Runs ImportCsv on Csv_Patch in doInBackground, then reloads the list, selects the first
     * customer and restores the import button on the UI thread in onPostExecute.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            ImportCsv(Csv_Patch);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {


            Getplace();
            if (myListView.getCount() != 0) {
                Place_selected(0);
            }
            imports.setText(getResources().getString(R.string.imports));
            imports.setEnabled(true);

        }


    }

    /**
     * Shows title and message in an Error dialog. setCancelable(false) is applied after show(), so
     * Back and outside taps do not close it.
     */
    public void alertbox(String title, String mymessage, Activity act) {


        Error cdd = new Error(title, mymessage, act);
        cdd.show();
        cdd.setCancelable(false);
    }

    /**
     * Returns REST from the first PERIOD row, or 0 when the table is empty; the import button
     * needs a value above 0 in one of its branches.
     */
    public int GetPeriodProd() {

        int rest = 0;

        Cursor cursor = mydb.rawQuery("SELECT REST FROM PERIOD LIMIT 1", null);
        if (cursor.moveToFirst()) {
            do {

                rest = cursor.getInt(cursor.getColumnIndexOrThrow("REST"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return rest;
    }

    /**
     * Returns the KITCHENIP value of SETTINGS row id 1, used as the DecimalFormat pattern for
     * money; with no such row the pattern is "#0.00".
     */
    public String Settings() {

        String currency_format = "#0.00";

        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (cursor.moveToFirst()) {
            do {

                currency_format = cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));


            } while (cursor.moveToNext());
        }
        cursor.close();
        return currency_format;
    }

    /**
     * Shows the customer's total CDEBT amount, leaving out rows whose RAISON equals the localized
     * cashback text. The pattern from Settings() is used with US symbols, so the decimal mark is a
     * dot; for example rows 50 and 20 with "#0.00" give 70.00.
     */
    public void DebtCUstomer(String customer) {

        DecimalFormat formatsd = new DecimalFormat(Settings(), new DecimalFormatSymbols(Locale.US));
        // An aggregate without GROUP BY returns one row even when nothing matches, so the first
        // branch handles the no-debt case too.
        Cursor cursor = mydb.rawQuery("SELECT SUM(AMOUNT) AS Amount FROM CDEBT WHERE CUSTOMER =?  AND RAISON !=?", new String[]{customer, getString(R.string.cashback)});

        if (cursor.moveToFirst()) {
            do {


                currentdebt.setText(formatsd.format(cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"))));
            } while (cursor.moveToNext());
        } else {

            currentdebt.setText(formatsd.format(0));

        }


        cursor.close();
    }

    /**
     * Shows the CASH_BACK rate for the phone with one decimal, for example 5 becomes 5.0; with no
     * row the field is cleared.
     */
    public void CashBackRate(String customer) {

        DecimalFormat formatsd = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
        Cursor cursor = mydb.rawQuery("SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?", new String[]{customer});

        if (cursor.moveToFirst()) {
            do {


                loyaltyrt.setText(formatsd.format(cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"))));
            } while (cursor.moveToNext());
        } else {

            loyaltyrt.setText(null);

        }


        cursor.close();
    }

    /**
     * Shows the sum of the customer's CDEBT rows whose RAISON is the cashback text, using the
     * Settings() pattern. A total of zero or below leaves the field empty instead of showing a
     * number.
     */
    public void CashBackCUstomer(String customer) {

        DecimalFormat formatsd = new DecimalFormat(Settings(), new DecimalFormatSymbols(Locale.US));
//Sum Amount cash
        Cursor cursor = mydb.rawQuery("SELECT SUM(AMOUNT) AS Amount FROM CDEBT WHERE CUSTOMER =? AND RAISON=? ", new String[]{customer, getString(R.string.cashback)});

        if (cursor.moveToFirst()) {
            do {

                if (cursor.getDouble(cursor.getColumnIndexOrThrow("Amount")) > 0) {
                    currentcashback.setText(formatsd.format(cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"))));
                } else {
                    currentcashback.setText(null);
                }


            } while (cursor.moveToNext());
        } else {

            currentcashback.setText(null);

        }


        cursor.close();
    }

    /**
     * Filters the customer list as the search text changes. mEditing stops the handler from
     * running again while it is already refreshing.
     */
    public class CurrencyTextWatcher implements TextWatcher {


        boolean mEditing;

        public CurrencyTextWatcher() {
            mEditing = false;
        }

        public synchronized void afterTextChanged(Editable s) {

            if (!mEditing) {
                mEditing = true;
                try {

                    // The search field is looked up again by id each time, which updates the outer
                    // field as well.
                    search_place = (EditText) findViewById(R.id.search_place);

                    // Two or more characters search, with commas turned into dots; one or none
                    // shows every customer. Any exception thrown here is caught and dropped.
                    if (search_place.length() > 1) {
                        Place_Search(search_place.getText().toString().replace(",", "."));
                    } else {
                        Getplace();


                    }

                } catch (Exception e) {


                }
                // The guard is cleared after the try, so the next edit is handled even when the
                // search failed.
                mEditing = false;
            }
        }


        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }
    }
}
