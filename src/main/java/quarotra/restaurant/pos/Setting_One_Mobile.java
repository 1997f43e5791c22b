/*
 * Collects the shop's first settings on a phone-sized screen and writes them to the local posystem
 * SQLite database, then opens Tables_Mobile. onCreate fills three spinners: countries from the
 * CURRENCY table, business types from string resources, and rounding patterns. It then overlays
 * any values already saved in the SETTINGS row with id '1'. Picking a country looks up its
 * currency symbol. Pressing save checks that a country was chosen, may change SALES, NEWROLE and
 * TABARS depending on the business type, and updates SETTINGS. The back key is ignored, so save is
 * the only way forward.
 */
package quarotra.restaurant.pos;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Setting_One_Mobile extends AppCompatActivity {
    private SQLiteDatabase mydb;
    private Spinner Pays, restau, kitchenip;
    private EditText shop_name, adresse, phone, currency, tin;
    private Button save;
    private String email;
    private ProgressBar load;
    /**
     * Spinner position of the country whose name matches the device locale; it stays 0, the
     * choose-country prompt, when nothing matches.
     */
    private int positions = 0;
    private String locale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_one_mobile);
        Intent ext = getIntent();
        if (ext.getExtras() != null) {
            email = ext.getExtras().getString("email");

        }
        Pays = findViewById(R.id.spinner_currency);
        restau = findViewById(R.id.type);
        currency = findViewById(R.id.editText6);
        shop_name = findViewById(R.id.editText1);
        phone = findViewById(R.id.editText3);
        adresse = findViewById(R.id.editText2);
        tin = findViewById(R.id.tinnumb);
        load = findViewById(R.id.load);
        kitchenip = findViewById(R.id.kitchenip);
        load.setVisibility(View.GONE);
        save = findViewById(R.id.save);
        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
        // Country name in the default locale's language; Pays() compares it case-insensitively
        // with each PAYS value to preselect the device's country.
        locale = Locale.getDefault().getDisplayCountry().toString();
        // The country spinner must be filled before Settings() runs, because Settings() searches
        // its items and its selection replaces the locale-based one.
        Pays();
        Type();
        setTitle(getResources().getString(R.string.settings));
        getRound();
        Settings();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the prompt entry added by Pays(), so no real country is chosen;
                // the spinner is flagged red and nothing is written.
                if (Pays.getSelectedItemPosition() == 0) {
                    Pays.requestFocus();
                    Pays.setBackgroundColor(Color.RED);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.selectp), Toast.LENGTH_LONG).show();


                } else {
                    //************* SALES SUB TABLES IS VISIBLES 0 ******//
                    if (restau.getSelectedItemPosition() == 4 || restau.getSelectedItemPosition() == 5) {
                        // Positions 4 and 5 of the type spinner are the food truck and other
                        // entries from Type(); for either one, the VISIBLES flag of every SALES
                        // row is cleared.
                        mydb.execSQL("UPDATE SALES SET VISIBLES='0'");
                    }
                    // For the other entry only, an Admin user gets the dliv role, and the type 1
                    // TABARS rows are replaced by one row holding the localized orders label;
                    // deleting first keeps a single such row.
                    if (restau.getSelectedItemPosition() == 5) {
                        mydb.execSQL("insert into NEWROLE (USERNAME,ROLE) values(?,?);", new String[]{"Admin", "dliv"});
                        mydb.execSQL("DELETE FROM TABARS WHERE type ='1' ");
                        mydb.execSQL("INSERT INTO TABARS (TABARS,type) values ('" + getString(R.string.orders) + "','1')");
                    }

                    // The UPDATE has no WHERE clause, so every SETTINGS row gets these values. The
                    // rounding pattern from kitchenip goes to KITCHENIP and the tin text to BARIP,
                    // while KITCHENPORT, BARPORT and LOGO get fixed values. Apostrophes are
                    // stripped from the name, address and tin.
                    mydb.execSQL("UPDATE SETTINGS SET PAYS=?,NAME =?,ADRESSE =?,PHONE =?,KITCHENIP =?,KITCHENPORT ='1',BARIP =?,BARPORT ='9100',LOGO ='',SYMBOL =?",
                            new String[]{Pays.getSelectedItem().toString(), shop_name.getText().toString().replace("'", ""),
                                    adresse.getText().toString().replace("'", ""), phone.getText().toString(),
                                    kitchenip.getSelectedItem().toString(), tin.getText().toString().replace("'", ""),
                                    currency.getText().toString()});


                    // The progress bar and the disabled button show the write is done and block
                    // further taps while the next screen starts.
                    load.setVisibility(View.VISIBLE);

                    save.setEnabled(false);
                    save.setText(getResources().getString(R.string.wait));
                    save.setBackgroundColor(Color.parseColor("#1b7300"));

                    Intent ext = new Intent(Setting_One_Mobile.this, Tables_Mobile.class);
                    startActivity(ext);

                }
            }
        });


        Pays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Cursor cr;
                // Commas in the chosen name are turned into dots before matching PAYS, as getIndex
                // does. If several rows match, the loop leaves the last row's SYMBOL; if none
                // match, the currency field is cleared.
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
     * Builds the list as the prompt followed by every PAYS value in ascending order, so count
     * always equals the list index of the current row. Example: if the locale matches the third
     * row, count is 3 and position 3 is selected. The adapter is rebuilt on each row, so the
     * spinner ends with the full list.
     */
    public void Pays() {
        Cursor cr = null;

        cr = mydb.rawQuery("SELECT * FROM CURRENCY order by PAYS asc ", null);

        List<String> list = new ArrayList<String>();
         list.add(getResources().getString(R.string.choosecountry));
        if (cr.moveToFirst()) {
            int count = 0;
            do {
                count++;
                list.add(cr.getString(cr.getColumnIndexOrThrow("PAYS")));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, list);
                if (cr.getString(cr.getColumnIndexOrThrow("PAYS")).equalsIgnoreCase(locale)) {
                    positions = count;
                }
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                Pays.setAdapter(dataAdapter);
            } while (cr.moveToNext());
        }
        Pays.setSelection(positions);
    }

    /**
     * Returns the first position whose item, with commas turned into dots, equals myString
     * ignoring case. With no match or a null myString it returns 0, which in the country spinner
     * is the prompt.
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
     * Empty override: the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Offers number patterns with two, one or zero decimals; on save, the chosen one is stored in
     * the KITCHENIP column.
     */
    public void getRound() {
        List<String> list = new ArrayList<String>();
        list.add("#0.00");
        list.add("#0.0");
        list.add("#0");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        Spinner spinner2 = (Spinner) findViewById(R.id.kitchenip);
        spinner2.setAdapter(dataAdapter);

    }

    /**
     * Item order matters: the save handler tests positions 4 (food truck) and 5 (other).
     */
    public void Type() {
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.restaurant));
        list.add(getResources().getString(R.string.pizzeria));
        list.add(getResources().getString(R.string.fast_food));
        list.add(getResources().getString(R.string.coffee));
        list.add(getResources().getString(R.string.foodtruck));
        list.add(getResources().getString(R.string.other));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        restau.setAdapter(dataAdapter);


    }

    /**
     * Restores only the country, name, phone and address from the row with id '1'. A null PAYS
     * keeps the locale-based selection. The currency field is not read here; the country listener
     * fills it.
     */
    public void Settings() {

        Cursor cr = null;

        cr = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);


        if (cr.moveToFirst()) {
            do {

                if (cr.getString(cr.getColumnIndexOrThrow("PAYS")) != null) {
                    Pays.setSelection(getIndex(Pays, cr.getString(cr.getColumnIndexOrThrow("PAYS"))));
                }

                shop_name.setText(cr.getString(cr.getColumnIndexOrThrow("NAME")));
                phone.setText(cr.getString(cr.getColumnIndexOrThrow("PHONE")));
                adresse.setText(cr.getString(cr.getColumnIndexOrThrow("ADRESSE")));


            } while (cr.moveToNext());
        }

    }
}
