/*
 * Manages the customer records of the local "posystem" SQLite database on a phone screen: a
 * searchable list of customers by name and phone, and a form to add, edit or delete one. The phone
 * number (TELD) is the key that ties a CUSTOMER row to its CDEBT debt and cashback rows and to its
 * CASH_BACK rate. Id_place holds that key for the record in the form, and isEdite tells save
 * whether to insert or update. The list data lives in dataf, which Getplace and Place_Search
 * rebuild and Place_selected reads by list position. onCreate must resolve the active user before
 * roles() picks the navigation menu, then wires buttons that switch between the list and form
 * panels, show debts, and import or export customers as CSV files.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.LinearLayout;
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
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Customer_Mobile extends BaseActivity_Mobile {

    private static final int DIALOG_LOAD_FILE = 1000;
    private TypedArray navMenuIcons;
    /**
     * Phone number (TELD) of the customer loaded in the form. Every delete, update, debt and
     * cashback query keys on it. It is empty until Place_selected or a save sets it.
     */
    private String Id_place="";
    private EditText search_place,name,phone,email,adress1,adress2,adress3,currentdebt,loyaltyrt,currentcashback;
    private SQLiteDatabase mydb;
    private String User;
    private products_items element;
    private CSV_Customer csvDialog;
    private Button delete,paydebt,debthistory,new_items,backnemu,save,imports,exports;
    private ListView myListView;
    private ScrollView mScrollView;
    private LinearLayout litemsplace,customerlist;
    /**
     * isEdite is 1 while the form holds an existing customer and 0 for a new one. Save uses it to
     * choose between UPDATE and INSERT, and to decide whether a phone match counts as a duplicate.
     */
    private int isEdite,floor_id = 0;
    private String[] navMenuTitles;
    private File pdfFile;
    /**
     * Initial CSV folder on the external storage root. onCreate replaces both this and mPaths
     * according to the SDK level before any button can use them.
     */
    private File mPath = new File(Environment.getExternalStorageDirectory() + "//CSV//");
    private File mPaths = new File(""+Environment.getExternalStorageDirectory());
    private String mChosenFile;
    private String filepath = "CSV";
    private String filename="";
    /**
     * Path of the CSV file chosen in the import dialog. The delayed import message reads it when
     * it fires, not when it is posted.
     */
    public String Csv_Patch=" ";
    private static final String FTYPE = ".csv";
    /**
     * Delay in milliseconds between confirming an import and the handler starting ImportCsv.
     */
    private static final long SPLASH_DELAY_MILLIS = 1000;
    private	String[] mFileList;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.customers_mobile);
        // Opens the app's private database; the same handle serves every query in this activity.
        mydb = openOrCreateDatabase("posystem", android.content.Context.MODE_PRIVATE,  null);
        // ActiveUsers must run first, because roles() below binds User in its query.
        ActiveUsers();
        SetUsers(User);
        setTitle(getResources().getString(R.string.customers));

        // roles() is queried up to three times. The values 1, 2 and 3 pick their own drawer
        // resource arrays; any other value, including 0 when no row matches, falls back to the
        // same arrays as 1.
        if(roles()==1) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
            set(navMenuTitles, navMenuIcons);
        }
        else if(roles()==2)
        {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
            set(navMenuTitles, navMenuIcons);
        }
        else  if(roles()==3)
        {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
            set(navMenuTitles, navMenuIcons);
        }
        else
        {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
            set(navMenuTitles, navMenuIcons);
        }

        // From Android Q the CSV folder is the app's own Downloads directory; older versions use
        // CSV at the external storage root. ExportCsv repeats this choice when it builds the file
        // path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

            mPath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//");
            mPaths = new File(""+getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
        } else {

            mPath = new File(Environment.getExternalStorageDirectory() + "//CSV//");
            mPaths = new File(""+Environment.getExternalStorageDirectory());
        }
        delete=(Button) findViewById(R.id.deleteplace);
        save=(Button) findViewById(R.id.saveplace);
        currentdebt=(EditText)findViewById(R.id.currentdebt);
        loyaltyrt=(EditText)findViewById(R.id.loyaltyrt);
        currentcashback=(EditText)findViewById(R.id.currentcashback);
        new_items=(Button)findViewById(R.id.new_place);
        search_place=(EditText)findViewById(R.id.search_place);
        name=(EditText)findViewById(R.id.nameplace);
        phone=(EditText)findViewById(R.id.phone);
        email=(EditText)findViewById(R.id.email);
        adress1=(EditText)findViewById(R.id.adress1);
        adress2=(EditText)findViewById(R.id.adress2);
        adress3=(EditText)findViewById(R.id.adress3);
        myListView = (ListView) findViewById(R.id.listView1);
        mScrollView = (ScrollView)findViewById(R.id.mScrollView);
        imports=(Button)findViewById(R.id.imports);
        backnemu=(Button)findViewById(R.id.backnemu);
        exports=(Button) findViewById(R.id.exports);
        debthistory=(Button)findViewById(R.id.debthistory);
        customerlist=(LinearLayout)findViewById(R.id.customerlist);
        litemsplace=(LinearLayout)findViewById(R.id.litemsplace);
        // The form panel starts hidden so the list shows first.
        litemsplace.setVisibility(View.GONE);

        paydebt=(Button)findViewById(R.id.paydebt);
        // Both debt buttons stay off until Place_selected loads a saved customer, since both need
        // Id_place.
        debthistory.setEnabled(false);
        paydebt.setEnabled(false);

        paydebt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PayDebt platdialog=new PayDebt(Customer_Mobile.this);
                platdialog.IdCUstomer=Id_place;
                // currentdebt holds text formatted by DebtCUstomer with US symbols, so its decimal
                // separator is a dot that parseDouble accepts.
                platdialog.Amount=Double.parseDouble(currentdebt.getText().toString());
                platdialog.show();
                android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                platdialog.setTitle(getResources().getString(R.string.paydebt));
                // When the PayDebt dialog closes, the debt shown is recomputed from CDEBT for the
                // same phone.
                platdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DebtCUstomer(Id_place);

                    }
                });

            }
        });
        debthistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The report activity gets the customer name under "custommer" and the phone key
                // under "tel".
                Intent txt=new Intent(Customer_Mobile.this,Debt_Customer_Repport_Mobile.class);
                txt.putExtra("custommer", name.getText().toString());
                txt.putExtra("tel", Id_place);
                startActivity(txt);
            }
        });

        imports.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A SETTINGAPP row with ACTIVE '0' makes the import depend on GetPeriodProd()
                // being positive; because of LIMIT 1 the loop body runs at most once. With no such
                // row the dialog opens directly.
                Cursor settings = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' LIMIT 1",null);
                if(settings.moveToFirst()) {

                    do {
                        if(GetPeriodProd()>0) {

                            // The button is disabled with a wait label until the dialog result or
                            // the finished import restores it.
                            imports.setText(getResources().getString(R.string.waitcsv));
                            imports.setEnabled(false);
                            csvDialog = new CSV_Customer(Customer_Mobile.this);
                            csvDialog.setCancelable(true);
                            csvDialog.setTitle(getResources().getString(R.string.ccsv)+" : __Customers");
                            csvDialog.show();
                            csvDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The dialog's Pth is "non" when no file was chosen; then the
                                    // button is restored and nothing is imported.
                                    if (!csvDialog.Pth.equalsIgnoreCase("non")) {

                                        Csv_Patch=csvDialog.Pth;
                                        AlertDialog.Builder adb = new AlertDialog.Builder(Customer_Mobile.this);
                                        adb.setTitle(getResources().getString(R.string.confirm));
                                        adb.setMessage(getResources().getString(R.string.resetcustomer));
                                        adb.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Confirming posts message 1 to mHandler, which
                                                // calls ImportCsv one second later. That import
                                                // first deletes every customer.
                                                mHandler.sendEmptyMessageDelayed(1, SPLASH_DELAY_MILLIS);
                                            }

                                        });

                                        adb.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();

                                            }

                                        });
                                        adb.create().show();
                                    } else {
                                        imports.setText(getResources().getString(R.string.imports));
                                        imports.setEnabled(true);

                                    }

                                }
                            });
                        }
                        else
                        {
                            alertbox(getResources().getString(R.string.forpro), getResources().getString(R.string.app_name),Customer_Mobile.this);
                        }

                    }while(settings.moveToNext());
                    settings.close();
                }
                else
                {
                    // Same dialog flow as above, without the period check.
                    imports.setText(getResources().getString(R.string.waitcsv));
                    imports.setEnabled(false);
                    csvDialog = new CSV_Customer(Customer_Mobile.this);
                    csvDialog.setCancelable(true);
                    csvDialog.setTitle(getResources().getString(R.string.ccsv)+" : __Customers");
                    csvDialog.show();
                    csvDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!csvDialog.Pth.equalsIgnoreCase("non")) {

                                Csv_Patch=csvDialog.Pth;
                                AlertDialog.Builder adb = new AlertDialog.Builder(Customer_Mobile.this);
                                adb.setTitle(getResources().getString(R.string.confirm));
                                adb.setMessage(getResources().getString(R.string.resetcustomer));
                                adb.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        mHandler.sendEmptyMessageDelayed(1, SPLASH_DELAY_MILLIS);
                                    }

                                });

                                adb.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        dialog.dismiss();

                                    }

                                });
                                adb.create().show();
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

            @Override
            public void onClick(View v) {

                // The CSV folder is created first so that FileWriter in ExportCsv can create the
                // file inside it.
                if (!mPath.exists()) {
                    mPath.mkdirs();

                }

                // Reads pdfFile, which ExportCsv sets only when storage is mounted and writable, so
                // the toast is shown only when ExportCsv reports that storage was available.
                if (ExportCsv())
                Toast.makeText(Customer_Mobile.this, getResources().getString(R.string.save)+" : "+pdfFile.getPath(), Toast.LENGTH_SHORT).show();

            }

        });
        myListView.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();

                // keep the outer scroll view from stealing the list's scroll gestures
                mScrollView.requestDisallowInterceptTouchEvent(true);
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // Once the finger lifts, the scroll view may intercept touches again.
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the list go on handling the touch itself.
                return false;
            }
        });
        backnemu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloading the list also loads the first customer into the hidden form, which
                // sets isEdite to 1.
                Getplace();

                if(myListView.getCount()!=0){
                    Place_selected(0);}
                customerlist.setVisibility(View.VISIBLE);
                litemsplace.setVisibility(View.GONE);

            }
        });

        // Every edit of the search box filters the list; see CurrencyTextWatcher.
        search_place.addTextChangedListener(new CurrencyTextWatcher());
        setTitle(getResources().getString(R.string.customers));

        // Starts with the full list and, when it is not empty, the first customer preloaded into
        // the form.
        Getplace();
        if(myListView.getCount()!=0){
            Place_selected(0);}

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View itemClicked,final int position, long id) {

                // The clicked position indexes dataf, whose order matches the adapter rows.
                isEdite=1;
                Place_selected(position);
                customerlist.setVisibility(View.GONE);
                litemsplace.setVisibility(View.VISIBLE);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder adb = new AlertDialog.Builder(Customer_Mobile.this);
                adb.setTitle(getResources().getString(R.string.confirm));
                adb.setMessage(getResources().getString(R.string.deletecustomer));
                adb.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletes the CUSTOMER row keyed by Id_place, then rebuilds the list and
                        // returns to it with the form reset to new-customer mode.
                        mydb.execSQL("DELETE FROM CUSTOMER WHERE TELD=? ", new Object[] {Id_place});

                        Getplace();
                        isEdite=0;
                        name.setText(null);
                        name.requestFocus();
                        dialog.dismiss();
                        customerlist.setVisibility(View.VISIBLE);
                        litemsplace.setVisibility(View.GONE);

                    }

                });

                adb.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }

                });
                adb.create().show();


            }
        });
        new_items.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the form for a new customer. currentdebt shows 0.0, and the debt buttons
                // are off because no phone key exists yet.
                isEdite=0;
                //clear all variable
                currentcashback.setText(null);
                loyaltyrt.setText(null);
                name.setText(null);
                phone.setText(null);
                email.setText(null);
                adress1.setText(null);
                adress2.setText(null);
                adress3.setText(null);
                name.requestFocus();
                currentdebt.setText("0.0");
                customerlist.setVisibility(View.GONE);
                litemsplace.setVisibility(View.VISIBLE);
                debthistory.setEnabled(false);
                paydebt.setEnabled(false);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // alert box if the customer already exists
                if(loyaltyrt.getText().toString().isEmpty())loyaltyrt.setText("0");
                // Used only for the duplicate check. In edit mode (isEdite 1) a match is let
                // through only when it is the record being edited.
                Cursor k= mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD='"+phone.getText().toString().replace("'", "")+"' ",null);
                // Example: editing customer 555 and typing 556 while 556 exists gives a match
                // whose phone differs from Id_place, so the alert shows; keeping 555 skips it. One
                // alert is shown per matching row.
                if(k.moveToFirst()&& (isEdite==0 || !phone.getText().toString().replace("'", "").equals(Id_place)))
                {
                    do{
                        alertbox(getResources().getString(R.string.existcustomer), getResources().getString(R.string.cphone),Customer_Mobile.this);


                    }while(k.moveToNext());

                }
                else  if(Double.parseDouble(loyaltyrt.getText().toString())>100)
                {
                    // A rate above 100 is refused. parseDouble needs numeric text here, and an
                    // empty rate was set to 0 above.
                    alertbox(getResources().getString(R.string.cashbackbiger), getResources().getString(R.string.cashback),Customer_Mobile.this);

                }
                else
                {

                    if(isEdite==1)
                    {

                        // Single quotes are stripped from each value because the values are
                        // spliced into the SQL text. The WHERE key is still the old phone in
                        // Id_place.
                        mydb.execSQL("UPDATE CUSTOMER SET NAME='"+name.getText().toString().replace("'", "")+"'," +
                                "TELD='"+phone.getText().toString().replace("'", "")+"',ADRESSO='"+adress1.getText().toString().replace("'", "")+"',ADRESST='"+adress2.getText().toString().replace("'", "")+"',ADRESSTR='"+adress3.getText().toString().replace("'", "")+"',EMAILD='"+email.getText().toString().replace("'", "")+"'" +
                                "  WHERE TELD=? ", new Object[] {Id_place});
                        // Moves debt and cashback rows to the new phone so their history follows
                        // the customer. This must run before Id_place is reassigned below, which
                        // would lose the old key.
                        mydb.execSQL("UPDATE CDEBT SET CUSTOMER='"+phone.getText().toString().replace("'", "")+"' WHERE CUSTOMER=? ", new Object[] {Id_place});

                        // The rate row is deleted and inserted again rather than updated, so a
                        // customer without a CASH_BACK row still gets one.
                        mydb.execSQL("DELETE FROM CASH_BACK WHERE CUSTOMER=? ", new Object[] {Id_place});
                        mydb.execSQL("insert into CASH_BACK (CUSTOMER,Rate) values(?,?);",new String[] {phone.getText().toString().replace("'", ""),loyaltyrt.getText().toString()});
                        // From here on the form's key is the saved phone, so a following delete or
                        // payment targets the renamed record.
                        Id_place=phone.getText().toString().replace("'", "");
                        Getplace();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                    }
                    else
                    {

                        // Inserts the customer with quotes stripped, then a loyalty rate row keyed
                        // by the same phone.
                        mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);",new String[] {name.getText().toString().replace("'", ""),""+phone.getText().toString().replace("'", ""),adress1.getText().toString().replace("'", ""),adress2.getText().toString().replace("'", ""),adress3.getText().toString().replace("'", ""),email.getText().toString().replace("'", "")});

                        mydb.execSQL("insert into CASH_BACK (CUSTOMER,Rate) values(?,?);",new String[] {phone.getText().toString().replace("'", ""),loyaltyrt.getText().toString()});


                        myListView.setSelection(myListView.getCount()-1);

                        Getplace();
                        // After the insert the form switches to edit mode on the new phone, so a
                        // second save updates instead of inserting again.
                        isEdite=1;
                        Id_place=phone.getText().toString().replace("'", "");

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                        customerlist.setVisibility(View.VISIBLE);
                        litemsplace.setVisibility(View.GONE);

                    }

                }
            }

        });

    }
    /**
     * Rebuilds dataf from every CUSTOMER row ordered by name, each entry mapping "1" to NAME and
     * "2" to TELD for the two text lines of simple_list_item_2. The adapter is set inside the
     * loop, so after the last row it shows every entry. With no rows the list gets no adapter and
     * its count is 0, which callers check before selecting.
     */
    public void  Getplace()
    {
        // dataf is cleared first because Place_selected reads it by list position, so it must hold
        // only the current rows.
        dataf.clear();
        Cursor c = mydb.rawQuery("SELECT * FROM CUSTOMER  ORDER BY NAME ASC ", null);

        if(c.moveToFirst()) {
            do {

                Map<String, String> map = new HashMap<String, String>(2);

                map.put("1",c.getString(c.getColumnIndexOrThrow("NAME")));
                map.put("2",c.getString(c.getColumnIndexOrThrow("TELD")));
                dataf.add(map);

                SimpleAdapter sAdap;
                sAdap = new SimpleAdapter(this, dataf,android.R.layout.simple_list_item_2,new String[] {"1","2"}, new int[] {android.R.id.text1,android.R.id.text2}
                );
                myListView.setAdapter(sAdap);
            }
            while (c.moveToNext());
        } else

            myListView.setAdapter(null);

    }


    /**
     * Works like Getplace but keeps only rows whose name or phone contains the text; for example
     * "55" matches any phone with 55 in it. Quotes are stripped because the text is spliced into
     * the SQL, and a % or _ typed by the user acts as a LIKE wildcard.
     */
    public void  Place_Search(String store)
    {

        dataf.clear();
        Cursor c = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME like '%"+store.toString().replace("'", "")+"%' OR TELD like '%"+store.toString().replace("'", "")+"%' ORDER BY NAME ASC ", null);

        if(c.moveToFirst()) {
            do {

                Map<String, String> map = new HashMap<String, String>(2);
                map.put("1",c.getString(c.getColumnIndexOrThrow("NAME")));
                map.put("2",c.getString(c.getColumnIndexOrThrow("TELD")));
                dataf.add(map);

                SimpleAdapter sAdap;
                sAdap = new SimpleAdapter(this, dataf,android.R.layout.simple_list_item_2,new String[] {"1","2"}, new int[] {android.R.id.text1,android.R.id.text2});
                myListView.setAdapter(sAdap);
            }
            while (c.moveToNext());
        } else

            myListView.setAdapter(null);
    }


    /**
     * Loads the customer at a list position into the form. The position must exist in dataf, so
     * callers check getCount() before passing 0. The phone under key "2" is looked up again in
     * CUSTOMER, becomes Id_place, and drives the debt, cashback and rate fields.
     */
    public void  Place_selected(int position)
    {
        maps = dataf.get(position);
        String ID_Product = maps.get("2");

        Cursor c= mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD=? ",new String[] {ID_Product});

        if(c.moveToFirst())
        {
            do{


                isEdite=1;
                name.setText(c.getString(c.getColumnIndexOrThrow("NAME")));
                phone.setText(c.getString(c.getColumnIndexOrThrow("TELD")));
                email.setText(c.getString(c.getColumnIndexOrThrow("EMAILD")));
                adress1.setText(c.getString(c.getColumnIndexOrThrow("ADRESSO")));
                adress2.setText(c.getString(c.getColumnIndexOrThrow("ADRESST")));
                adress3.setText(c.getString(c.getColumnIndexOrThrow("ADRESSTR")));
                // DEPT fills the rate field first, but CashBackRate below overwrites it with the
                // CASH_BACK rate or clears it.
                loyaltyrt.setText(c.getString(c.getColumnIndexOrThrow("DEPT")));
                Id_place=ID_Product;
                DebtCUstomer(c.getString(c.getColumnIndexOrThrow("TELD")));
                CashBackCUstomer(c.getString(c.getColumnIndexOrThrow("TELD")));
                CashBackRate(c.getString(c.getColumnIndexOrThrow("TELD")));

                // A loaded customer has a key, so both debt buttons are enabled.
                debthistory.setEnabled(true);
                paydebt.setEnabled(true);
            }while(c.moveToNext());}

    }

    /**
     * Returns the first spinner position whose text, with commas turned into dots, equals myString
     * ignoring case; for example "1,5" matches "1.5". It returns 0 when nothing matches, the same
     * as a match at the first item.
     */
    private int getIndex(Spinner spinner, String myString){
        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().replace(",", ".").equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * Role number for the active user: reads DEVISE from the SETTINGAPP rows whose INSTALLDATE
     * equals User, leaving out id 1. With several rows the last one read wins; with none it
     * returns 0. ActiveUsers must have set User beforehand.
     */
    @Override
    public int roles()
    {
        int p = 0;

        Cursor c= mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ",new String[] {User});

        if(c.moveToFirst()) {
            do {
                p = c.getInt(c.getColumnIndexOrThrow("DEVISE"));
            }
            while (c.moveToNext());
        } else
            p=0;

        return p;
    }

    /**
     * Sets User from the first ACTIVEUSER row with a non-empty name. With no such row User keeps
     * its previous value, which is null on the first call.
     */
    public void ActiveUsers()
    {
        Cursor cc= mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ",null);

        if(cc.moveToFirst()) {
            do {
                User=cc.getString(cc.getColumnIndexOrThrow("ACTIVEUSER"));


            }
            while (cc.moveToNext());
        }
    }
    Handler updateBarHandler;
    /**
     * Rows behind the list adapter, rebuilt by Getplace and Place_Search; list positions index
     * into it.
     */
    List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
    /**
     * Last entry read by Place_selected.
     */
    Map<String, String> maps;




    /**
     * Replaces every customer with the rows of the CSV file at path a, then refreshes the list and
     * restores the import button. CASH_BACK and CDEBT rows are left as they are, still keyed by
     * phone.
     */
    public	 void	 ImportCsv(String	 a)
    {
        FileInputStream	 streamIn	 =	 null;
        try
        {

            // A missing file throws FileNotFoundException here, before the delete, so the existing
            // customers stay.
            File	objFile	 =	 new	 File(a);
            streamIn	 =	 new	 FileInputStream(objFile);

            BufferedReader	 br	 =	 new	 BufferedReader(new	 InputStreamReader(streamIn));
            try
            {

                String header1;
                // All customers are deleted before any reading. An IOException partway keeps the
                // rows inserted so far and skips the refresh and button reset at the end.
                mydb.execSQL("DELETE FROM CUSTOMER ");
                imports.setText(getResources().getString(R.string.waitcsv));
                imports.setEnabled(false);


                // The lookahead splits at a comma only when an even number of double quotes follow
                // it to the line end, that is, when the comma is outside quotes. Example:
                // Ann,555,"1, Main St" splits into Ann, 555 and "1, Main St". The -1 limit keeps
                // trailing empty fields, so Ann,555,, gives four fields.
                while	 (( header1 = br.readLine())	 !=	 null
                ) { 								 String[]	 RowData = header1.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
                    // Split on commas outside double quotes; a quoted field then loses its outer
                    // quotes and its doubled quotes become single. A line without quotes splits on
                    // every comma.
                    for (int k = 0; k < RowData.length; k++)
                    {
                        // Example: "He said ""hi""" becomes He said "hi". A field made of one
                        // quote character is kept as is because of the length check.
                        if (RowData[k].length() > 1 && RowData[k].startsWith("\"") && RowData[k].endsWith("\"")) RowData[k] = RowData[k].substring(1, RowData[k].length() - 1).replace("\"\"", "\"");
                    }
                    // Rows with more than three fields fill the address columns they have. Other
                    // rows fill only the first address; a blank line is skipped. Email is always
                    // left null, since the export does not write it.
                    if ( RowData.length >3) {

                        // An exported five-field row maps in order to NAME, TELD, ADRESSO, ADRESST
                        // and ADRESSTR; a four-field row leaves ADRESSTR null.
                        mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);",new String[] {RowData[0],RowData[1],RowData[2],RowData[3],RowData.length >4 ? RowData[4] : null,null});
                    }else if ( RowData.length >1) {
                        mydb.execSQL("insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);",new String[] {RowData[0],RowData[1],RowData.length >2 ? RowData[2] : null,null,null,null});

                    }
                }

                // The list is rebuilt from the new rows and the first customer preloaded, as on
                // startup.
                Getplace();
                if(myListView.getCount()!=0){
                    Place_selected(0);}
                imports.setText(getResources().getString(R.string.imports));
                imports.setEnabled(true);

            }	 catch	 (IOException	 e)
            {

                e.printStackTrace();
            }
        }	 catch	 (FileNotFoundException	 e)
        {

            e.printStackTrace();
        }		 finally
        {

            try {if (streamIn != null) streamIn.close();} catch (IOException e) {/* ignore it */

            }

        }
    }
    /**
     * Runs ImportCsv with Csv_Patch on an AsyncTask worker thread. Then, on the UI thread, it
     * reloads the list, preloads the first customer and restores the import button, the same steps
     * ImportCsv ends with.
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
            if(myListView.getCount()!=0){
                Place_selected(0);}
            imports.setText(getResources().getString(R.string.imports));
            imports.setEnabled(true);



        }
    }


    /* checking the external storage state.*/
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }
    /**
     * True only for MEDIA_MOUNTED; read-only or absent storage returns false.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState))
        {
            return true;
        }
        return false;
    }
    /**
     * At SDK S_V2 or above the check is for READ_MEDIA_IMAGES; below it is for
     * WRITE_EXTERNAL_STORAGE. The result is true only when that permission is granted.
     */
    private boolean checkWriteExternalPermission() {
        String permission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2)? Manifest.permission.WRITE_EXTERNAL_STORAGE : ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2)? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Writes every customer as "name,phone,addr1,addr2,addr3" into the CSV folder, each field
     * written by csv(). The file name is yyyy-MM-dd__Customers.csv. If that name exists, the name
     * tries __Customers1.csv, then __Customers2.csv, and so on until a name is free. Returns false
     * only when storage is not mounted.
     */
    public boolean ExportCsv()
    {
        PrintWriter printWriter = null;
        // pdfFile is chosen only when storage is mounted writable; otherwise it keeps any earlier
        // value.
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {

            // Locale.US keeps the date digits in the file name ASCII whatever the device locale.
            DateFormat dateFormat1= new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            java.util.Date valueDate1= new Date();
            String thisDate2= dateFormat1.format(valueDate1);
            filename = thisDate2+ "__Customers" + FTYPE;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                pdfFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//", filename);

            } else {
                pdfFile = new File(Environment.getExternalStorageDirectory() + "//CSV//", filename);

            }
            int i = 1;
            while (pdfFile.exists())
            {
                filename = thisDate2+ "__Customers" + i + FTYPE;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

                    pdfFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "//CSV//", filename);

                } else {

                    pdfFile = new File(Environment.getExternalStorageDirectory() + "//CSV//", filename);

                }
                i++;
            }
        }
        // Checks the mount state again; the earlier test also ruled out read-only storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            try
            {
                // FileWriter creates or overwrites pdfFile. The folder must already exist, which
                // the export button ensures.
                printWriter = new PrintWriter(new FileWriter(pdfFile));
                Cursor curCSV = mydb.rawQuery("SELECT NAME,TELD,ADRESSO ,ADRESST , ADRESSTR FROM CUSTOMER ORDER BY NAME ASC ",null);

                while (curCSV.moveToNext())
                {

                    // Each value goes through csv() so that commas in names or addresses survive
                    // the ImportCsv split.
                    String arrStr =  csv(curCSV.getString(curCSV.getColumnIndexOrThrow("NAME")))+","+csv(curCSV.getString(curCSV.getColumnIndexOrThrow("TELD")))+","+csv(curCSV.getString(curCSV.getColumnIndexOrThrow("ADRESSO")))+","+csv(curCSV.getString(curCSV.getColumnIndexOrThrow("ADRESST")))+","+csv(curCSV.getString(curCSV.getColumnIndexOrThrow("ADRESSTR")));

                    printWriter.println(arrStr);


                }

                curCSV.close();

                return true;
            }
            catch (Exception sqlEx)
            {

                // On any exception the message is shown as a toast; the writer is still closed and
                // the method still returns true.
                Toast.makeText(this, sqlEx.getMessage(), Toast.LENGTH_SHORT).show();

            }
            finally {
                if (printWriter != null) printWriter.close();
            }
            return true;
        }
        return false;
    }
    /** A CSV field: NULL as empty; a value holding a comma or a double quote in double quotes, inner quotes doubled. */
    private static String csv(String value)
    {
        if (value == null) return "";
        // Example: a,b is written as "a,b", and say "x" is written as "say ""x"""; plain text
        // comes back unchanged.
        return value.contains(",") || value.contains("\"") ? "\"" + value.replace("\"", "\"\"") + "\"" : value;
    }
    /**
     * Filters the list as the search text changes. More than one character runs Place_Search with
     * commas turned into dots; fewer shows the full list. Example: typing A keeps every customer,
     * typing An searches.
     */
    public class CurrencyTextWatcher implements TextWatcher {

        boolean mEditing;

        public CurrencyTextWatcher() {
            mEditing = false;
        }

        public synchronized void afterTextChanged(Editable s) {
            if(!mEditing) {
                // mEditing blocks re-entry while a search runs. Any exception is swallowed, and
                // the flag is reset afterwards.
                mEditing = true;

                try{
                    search_place=(EditText)findViewById(R.id.search_place);
                    if(search_place.length()>1)
                    {
                        Place_Search(search_place.getText().toString().replace(",", "."));

                    }
                    else{

                        Getplace();
                    }

                }
                catch(Exception e)
                {

                }
                mEditing = false;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    }
    /**
     * Shows an Error dialog built from x, y and con; once shown, the back key cannot cancel it.
     */
    public void alertbox(String x,String y,Activity con)
    {
        Error dialog =  new  Error(x,y,con);

        dialog.show();
        dialog.setCancelable(false);

    }
    // runs the CSV import when the delayed message arrives
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage( Message msg){
            // Any message runs the import whatever its what value, and the path is read from
            // Csv_Patch at this moment.
            ImportCsv(Csv_Patch);
            super.handleMessage(msg);}};
    /**
     * REST from the first PERIOD row, or 0 when the table is empty; the import gate in onCreate
     * requires a value above 0.
     */
    public int GetPeriodProd()
    {
        int p=0;

        Cursor kk= mydb.rawQuery("SELECT REST FROM PERIOD LIMIT 1" ,null);
        if (kk.moveToFirst()) {
            do {

                p=kk.getInt(kk.getColumnIndexOrThrow("REST"));

            } while(kk.moveToNext());
        }

        kk.close();
        return p;

    }
    /**
     * Returns the number pattern stored in the KITCHENIP column of SETTINGS row 1, or "#0.00" when
     * that row is missing. DebtCUstomer and CashBackCUstomer format their amounts with it.
     */
    public String Settings()
    {String p="#0.00";

        Cursor kk= mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' " ,null);
        if (kk.moveToFirst()) {
            do {


                p=kk.getString(kk.getColumnIndexOrThrow("KITCHENIP"));

            } while(kk.moveToNext());
        }

        kk.close();
        return p;

    }
    /**
     * Shows the cashback total of customer a, the sum of CDEBT amounts whose RAISON equals the
     * app's localized cashback string. Only a positive sum is shown, formatted with the Settings()
     * pattern; a sum of zero or below clears the field.
     */
    public void CashBackCUstomer(String  a)
    {

        DecimalFormat formater = new DecimalFormat(Settings(), new DecimalFormatSymbols(Locale.US));
        Cursor kk= mydb.rawQuery("SELECT SUM(AMOUNT) AS Amount FROM CDEBT WHERE CUSTOMER =? AND RAISON=? " ,new String[] {a, getString(R.string.cashback)});

        if (kk.moveToFirst()) {
            do {
                if(kk.getDouble(kk.getColumnIndexOrThrow("Amount"))>0)
                    currentcashback.setText(formater.format(kk.getDouble(kk.getColumnIndexOrThrow("Amount"))));
                else
                    currentcashback.setText(null);

            } while(kk.moveToNext());
        }
        else
        {currentcashback.setText(null);

        }
        kk.close();
    }
    /**
     * Shows the CASH_BACK rate of customer a with one decimal, for example 5 as 5.0; with no row
     * the field is cleared. If several rows exist, the last one read wins.
     */
    public void CashBackRate(String  a)
    {

        DecimalFormat formater = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));

        Cursor kk= mydb.rawQuery("SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?" ,new String[] {a});

        if (kk.moveToFirst()) {
            do {


                loyaltyrt.setText(formater.format(kk.getDouble(kk.getColumnIndexOrThrow("Amount"))));

            } while(kk.moveToNext());
        }
        else
        {loyaltyrt.setText(null);

        }
        kk.close();
    }
    /**
     * Shows the debt of customer a, the sum of CDEBT amounts whose RAISON is not the cashback
     * string. The SQL inequality also leaves out rows whose RAISON is NULL. Example with the
     * default pattern: amounts 10 and 2.5 show as 12.50.
     */
    public void DebtCUstomer(String  a)
    {

        // US symbols give a dot as the decimal separator, which the parseDouble in the pay button
        // relies on.
        DecimalFormat formater = new DecimalFormat(Settings(), new DecimalFormatSymbols(Locale.US));

        Cursor kk= mydb.rawQuery("SELECT SUM(AMOUNT) AS Amount FROM CDEBT WHERE CUSTOMER =? AND RAISON !=? " ,new String[] {a, getString(R.string.cashback)});

        if (kk.moveToFirst()) {
            do {
                currentdebt.setText(formater.format(kk.getDouble(kk.getColumnIndexOrThrow("Amount"))));

            } while(kk.moveToNext());
        }
        else
        {currentdebt.setText(formater.format(0.0));

        }
        kk.close();
    }
}
