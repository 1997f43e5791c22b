/*
 * Lets the signed-in user edit the shop settings stored in the local posystem database and run
 * several maintenance actions. onCreate first reads the active user and that user's role to pick
 * the navigation drawer items. It then fills the country and rounding spinners, loads the SETTINGS
 * row with id '1' into the form, and shows the login-required flag stored in REQUERED. Buttons
 * open the deactivate screen, the taxes dialog and the printers screen, wipe the sales tables
 * after confirmation, switch whether login is required, and save the form back to SETTINGS.
 * Picking a country fills the currency field from the CURRENCY table.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Settings extends BaseActivity {

    private SQLiteDatabase mydb;
    private Button save, deactive, taxes, printer, reset_sales;
    /**
     * Name of the active user, set by ActiveUsers(); roles() uses it as its query parameter.
     */
    private String User;
    private Spinner Pays, kitchenip;
    private EditText shop_name, adresse, phone, currency, tin;
    private String navMenuTitles[];
    private TypedArray navMenuIcons;
    /**
     * The two boxes act as a pair: clicking either one checks it, unchecks the other and rewrites
     * REQUERED.
     */
    private CheckBox loginreq, nologinreq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
        // ActiveUsers() must run first, because SetUsers and roles() both take User.
        ActiveUsers();
        SetUsers(User);

        // Roles 1, 2 and 3 select the three drawer variants. Any other value gets the same items
        // as role 1, including the 0 that roles() returns when no SETTINGAPP row matches. Each
        // comparison runs the query again.
        if (roles() == 1) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources()
                    .obtainTypedArray(R.array.nav_drawer_icons);
            set(navMenuTitles, navMenuIcons);
        } else if (roles() == 2) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
            navMenuIcons = getResources()
                    .obtainTypedArray(R.array.nav_drawer_icons_manager);
            set(navMenuTitles, navMenuIcons);
        } else if (roles() == 3) {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
            navMenuIcons = getResources()
                    .obtainTypedArray(R.array.nav_drawer_icons_waiter);
            set(navMenuTitles, navMenuIcons);

        } else {
            navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            navMenuIcons = getResources()
                    .obtainTypedArray(R.array.nav_drawer_icons);
            set(navMenuTitles, navMenuIcons);

        }


        Pays = findViewById(R.id.spinner_currency);
        currency = findViewById(R.id.editText6);
        shop_name = findViewById(R.id.editText1);
        phone = findViewById(R.id.editText3);
        tin = findViewById(R.id.tinnumb);
        adresse = findViewById(R.id.editText2);
        kitchenip = findViewById(R.id.kitchenip);
        reset_sales = findViewById(R.id.resets);
        save = findViewById(R.id.save);
        deactive = findViewById(R.id.desactivate);
        loginreq = findViewById(R.id.loginreq);
        nologinreq = findViewById(R.id.nologinreq);
        taxes = findViewById(R.id.setting_taxe);
        printer = findViewById(R.id.add_printers);

        deactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent ext = new Intent(Settings.this, Deactivate.class);
                startActivity(ext);
            }
        });

        reset_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Settings.this);
                alertDialog.setTitle(getResources().getString(R.string.confirm));
                alertDialog.setMessage(getResources().getString(R.string.delettesales));
                alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int wich) {

                        // Every sales-related table is emptied before the seed rows below are
                        // inserted, so the fresh SEQUENCE and CASHIN rows are kept.
                        mydb.execSQL("DELETE FROM DELEVRY ");
                        mydb.execSQL("DELETE FROM QUICKTABLE ");
                        mydb.execSQL("DELETE FROM TAKEAWAY ");
                        mydb.execSQL("DELETE FROM KITCHEN ");
                        mydb.execSQL("DELETE FROM STOCK ");
                        mydb.execSQL("DELETE FROM TICKETS ");
                        mydb.execSQL("DELETE FROM RECIEPT ");
                        mydb.execSQL("DELETE FROM PAIEMENT ");
                        mydb.execSQL("DELETE FROM CUSTOMER_SALES ");
                        mydb.execSQL("DELETE FROM TABLES_SALES ");
                        mydb.execSQL("DELETE FROM TABLES_SALES ");
                        mydb.execSQL("DELETE FROM SEQUENCE");
                        mydb.execSQL("DELETE FROM COVERS ");
                        mydb.execSQL("DELETE FROM CASHIN ");
                        mydb.execSQL("DELETE FROM ORDERS ");
                        mydb.execSQL("DELETE FROM ORDERS_TICKET ");
                        mydb.execSQL("DELETE FROM SUPLIMENTPRICES ");
                        mydb.execSQL("DELETE FROM VOID ");

                        // Formatted as year-month-day with 24-hour time, using Locale.US so the
                        // digits do not depend on the device language.
                        String sdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

                        // Restarts numbering at sequence 1 from now, adds a matching CASHIN row,
                        // then restarts the app through Splash.
                        mydb.execSQL("insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);", new String[]{"1", sdate});
                        mydb.execSQL("insert into CASHIN (SEQUENCE) values(?);", new String[]{"1"});
                        Intent intent = new Intent(Settings.this, Splash.class);
                        startActivity(intent);

                    }
                });
                alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int wich) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = alertDialog.create();
                alert.show();

            }
        });

        loginreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginreq.setChecked(true);
                nologinreq.setChecked(false);
                // The message is shown before REQUERED is rewritten; Requered() reads the new
                // STATUS back on the next start.
                alertbox(getResources().getString(R.string.gouser), getResources().getString(R.string.login), Settings.this);
                // Deleting first keeps REQUERED at one row; STATUS '1' means login is required.
                mydb.execSQL("DELETE FROM REQUERED ");
                mydb.execSQL("insert into REQUERED (STATUS) values(?);", new String[]{"1"});
            }
        });
        nologinreq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginreq.setChecked(false);
                nologinreq.setChecked(true);

                // Same single-row rewrite, with STATUS '0' for no login.
                mydb.execSQL("DELETE FROM REQUERED ");
                mydb.execSQL("insert into REQUERED (STATUS) values(?);", new String[]{"0"});
            }
        });


        // Order matters: both spinners need their items before Settings() searches them with
        // getIndex, and Requered() sets the check boxes found above.
        Pays();
        getRound();
        Settings();
        Requered();

        // The deactivate button appears only when at least one SETTINGAPP row has ACTIVE '1';
        // otherwise it is removed from the layout.
        Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='1' ", null);
        if (cursor.moveToFirst()) {
            do {
                deactive.setVisibility(View.VISIBLE);
            } while (cursor.moveToNext());
        } else {
            deactive.setVisibility(View.GONE);
        }

        setTitle(getResources().getString(R.string.settings));

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the prompt entry, so no country is chosen; the spinner turns red
                // and a message is shown instead of saving.
                if (Pays.getSelectedItemPosition() == 0) {
                    Pays.requestFocus();
                    Pays.setBackgroundColor(Color.RED);
                    alertbox(getResources().getString(R.string.selectp), getResources().getString(R.string.app_name), Settings.this);

                } else {

                    // No WHERE clause, so every SETTINGS row is updated. The rounding pattern goes
                    // into KITCHENIP and the tin into BARIP, and Settings() reads both back into
                    // the same fields. Apostrophes are stripped from the name, address and tin.
                    mydb.execSQL("UPDATE SETTINGS SET PAYS=?, NAME =?, ADRESSE =?, PHONE =?, KITCHENIP =?, KITCHENPORT ='1', BARIP =?, BARPORT ='NOT', LOGO ='NOT', SYMBOL =?",
                            new String[]{Pays.getSelectedItem().toString(), shop_name.getText().toString().replace("'", ""),
                                    adresse.getText().toString().replace("'", ""), phone.getText().toString(),
                                    kitchenip.getSelectedItem().toString(), tin.getText().toString().replace("'", ""),
                                    currency.getText().toString()});

                    // Reloading reads row id '1' back, so the form shows what was stored; the red
                    // highlight from an earlier failed attempt is cleared.
                    Settings();
                    Pays.setBackgroundColor(Color.parseColor("#ffffff"));
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();

                }
            }
        });


        taxes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Taxes alert = new Taxes(Settings.this);
                alert.setTitle(getResources().getString(R.string.stax));
                alert.show();

            }
        });
        printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ext = new Intent(getApplicationContext(), Printers.class);
                startActivity(ext);

            }
        });

        Pays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Cursor cr;
                // Commas in the chosen name become dots before matching PAYS. When several rows
                // match, the last SYMBOL wins; with no match the currency field is cleared.
                cr = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{Pays.getSelectedItem().toString().replace(",", ".")});
                if (cr.moveToFirst()) {
                    do {
                        currency.setText(cr.getString(cr.getColumnIndexOrThrow("SYMBOL")));
                    } while (cr.moveToNext());
                } else {
                    currency.setText(null);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }

        });


    }

    /**
     * Fills the country spinner with the prompt followed by the PAYS values in ascending order.
     * Unlike the mobile setup screen it does not preselect by locale, so Settings() chooses the
     * position. The adapter is rebuilt on each row, so the spinner ends with the full list.
     */
    public void Pays() {
        Cursor cr = null;

        cr = mydb.rawQuery("SELECT * FROM CURRENCY order by PAYS asc ", null);

        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.choosecountry));

        if (cr.moveToFirst()) {
            do {
                list.add(cr.getString(cr.getColumnIndexOrThrow("PAYS")));

                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                final Spinner spinner2 = (Spinner) findViewById(R.id.spinner_currency);
                spinner2.setAdapter(dataAdapter);

            } while (cr.moveToNext());
        }
    }

    /**
     * Copies row id '1' into the form. Country and rounding are found with getIndex, so a stored
     * value that is null or not in the list selects position 0: the prompt for country and #0.00
     * for rounding. Example: a stored KITCHENIP of #0 selects position 2.
     */
    public void Settings() {

        Cursor cr = null;

        cr = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);


        if (cr.moveToFirst()) {
            do {


                Pays.setSelection(getIndex(Pays, cr.getString(cr.getColumnIndexOrThrow("PAYS"))));
                currency.setText(cr.getString(cr.getColumnIndexOrThrow("SYMBOL")));
                shop_name.setText(cr.getString(cr.getColumnIndexOrThrow("NAME")));
                phone.setText(cr.getString(cr.getColumnIndexOrThrow("PHONE")));
                adresse.setText(cr.getString(cr.getColumnIndexOrThrow("ADRESSE")));
                tin.setText(cr.getString(cr.getColumnIndexOrThrow("BARIP")));
                kitchenip.setSelection(getIndex(kitchenip, cr.getString(cr.getColumnIndexOrThrow("KITCHENIP"))));


            } while (cr.moveToNext());
        }

    }

    /**
     * Returns the first position whose item, with commas turned into dots, equals myString
     * ignoring case; with no match or a null myString it returns 0.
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
//Spinner No decimal ,one decimal and 2 decimal
    public void getRound() {
        List<String> list3 = new ArrayList<String>();
        list3.add("#0.00");
        list3.add("#0.0");
        list3.add("#0");

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list3);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        Spinner spinner2 = (Spinner) findViewById(R.id.kitchenip);
        spinner2.setAdapter(dataAdapter2);

    }
//The current role of activated username
    @Override
    public int roles() {
        // Finds SETTINGAPP rows other than id '1' whose INSTALLDATE equals the active user name,
        // and returns the DEVISE of the last one, or 0 if none match. With no active user,
        // String.valueOf turns the null name into the text null.
        Cursor cr = null;

        cr = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(User)});
        int DEVISE = 0;
        if (cr.moveToFirst()) {
            do {
                DEVISE = cr.getInt(cr.getColumnIndexOrThrow("DEVISE"));
            } while (cr.moveToNext());
        }
        return DEVISE;
    }
//Get users current activated 
    public void ActiveUsers() {
        // Takes the first ACTIVEUSER row with a non-empty name; if there is none, User stays null.
        Cursor cr = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (cr.moveToFirst()) {
            do {
                User = cr.getString(cr.getColumnIndexOrThrow("ACTIVEUSER"));
            } while (cr.moveToNext());
        }
    }
//Check box to manage login users
    public void Requered() {
        // Any row with STATUS '1' checks loginreq; otherwise, including when the table is empty,
        // nologinreq is checked.
        Cursor cr = mydb.rawQuery("SELECT * FROM REQUERED WHERE STATUS ='1' ", null);
        if (cr.moveToFirst()) {
            do {
                loginreq.setChecked(true);
                nologinreq.setChecked(false);
            } while (cr.moveToNext());
        } else {
            loginreq.setChecked(false);
            nologinreq.setChecked(true);
        }
    }

    /**
     * The back key is ignored on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    public void alertbox(String message, String title, Activity activity) {
        // Builds the Error from the message, title and activity, shows it, then sets it not
        // cancelable.
        Error alert = new Error(message, title, activity);
        alert.show();
        alert.setCancelable(false);
    }

}
