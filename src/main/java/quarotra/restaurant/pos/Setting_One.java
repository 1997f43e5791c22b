/*
 * Collects the shop's first settings, writes them into every SETTINGS row and then opens Tables.
 * onCreate fills the spinners in a fixed order: Pays() loads the countries from CURRENCY behind a
 * placeholder, Type() adds six business types, and getRound() puts three decimal patterns into the
 * kitchenip spinner. Settings() then reselects the saved country in place of the guess based on
 * the device locale. Choosing a country fills in its symbol from CURRENCY. Saving also changes
 * SALES, NEWROLE and TABARS for the last two business types.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Setting_One extends AppCompatActivity {



    private Spinner Pays,restau,kitchenip;
    /**
     * locale is the device's display country name, compared against CURRENCY.PAYS. email stays
     * null when the starting intent has no extras.
     */
    private String locale,email;
    private EditText shop_name,currency,phone,adresse,tin;
    private SQLiteDatabase mydb;
    private Button save;
    private ProgressBar load;
    /**
     * This is the adapter index of the country that matches the locale, and 0 (the placeholder)
     * when none matches.
     */
    private int positions=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_one);

        Intent i = this.getIntent();
        if(i.getExtras()!=null){
            email = i.getExtras().getString("email");
        }


        Pays = (Spinner)findViewById(R.id.spinner_currency);
        restau = (Spinner)findViewById(R.id.type);
        currency = (EditText)findViewById(R.id.editText6);
        shop_name = (EditText)findViewById(R.id.editText1);
        phone = (EditText)findViewById(R.id.editText3);
        adresse = (EditText)findViewById(R.id.editText2);
        tin = (EditText)findViewById(R.id.tinnumb);
        load = (ProgressBar)findViewById(R.id.load);
        kitchenip = (Spinner)findViewById(R.id.kitchenip);
        load.setVisibility(View.GONE);
        save = (Button)findViewById(R.id.save);
        mydb = this.openOrCreateDatabase("posystem", this.MODE_PRIVATE, null);

        locale = Locale.getDefault().getDisplayCountry().toString();

      // Pays() must run before Settings(), because Settings() searches the Pays adapter by text.
      Pays();
        Type();
       setTitle(getResources().getString(R.string.settings));
        getRound();

        Settings();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 is the choose-country placeholder, so saving is refused until a real
                // country is picked.
                if (Pays.getSelectedItemPosition() == 0) {
                    Pays.requestFocus();
                    Pays.setBackgroundColor(Color.RED);
                    alertbox(getResources().getString(R.string.selectp), getResources().getString(R.string.app_name), Setting_One.this);


                } else {

                    // The indexes follow Type()'s list: 4 is the food truck entry and 5 is the
                    // other entry. Both set VISIBLES to '0' on every SALES row.
                    if(restau.getSelectedItemPosition()==4 || restau.getSelectedItemPosition()==5) {
                        mydb.execSQL("UPDATE SALES SET VISIBLES='0'");
                    }

                    // Each save with this type inserts another Admin row with role dliv. Every
                    // type-1 TABARS row is then replaced with one orders entry.
                    if(restau.getSelectedItemPosition()==5) {
                        mydb.execSQL("insert into NEWROLE (USERNAME,ROLE) values(?,?);", new String[]{"Admin","dliv"});
                        mydb.execSQL("DELETE FROM TABARS WHERE type ='1' ");
                        mydb.execSQL("INSERT INTO TABARS (TABARS,type) values ('" + getString(R.string.orders) + "','1')");
                    }

                    // Without a WHERE clause, every SETTINGS row is updated. Apostrophes are
                    // stripped from the name, the address and the tin text. The chosen rounding
                    // pattern goes into KITCHENIP and the tin text into BARIP.
                    mydb.execSQL("UPDATE SETTINGS SET PAYS=?,NAME =?,ADRESSE =?,PHONE =?,KITCHENIP =?,KITCHENPORT ='1',BARIP =?,BARPORT ='9100',LOGO ='',SYMBOL =?",
                            new Object[]{Pays.getSelectedItem().toString(), shop_name.getText().toString().replace("'",""), adresse.getText().toString().replace("'",""), phone.getText().toString(), kitchenip.getSelectedItem().toString(), tin.getText().toString().replace("'",""), currency.getText().toString()});

                    load.setVisibility(View.VISIBLE);
                    save.setEnabled(false);
                    save.setText(getResources().getString(R.string.wait));
                    save.setBackgroundColor(Color.parseColor("#1b7300"));
                    // The activity is not finished here, so it stays in the back stack under
                    // Tables.
                    Intent i = new Intent(Setting_One.this, Tables.class);
                    Setting_One.this.startActivity(i);



                }
            }
        });

        Pays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Commas in the country name become dots before the lookup. When several rows
                // match, the last symbol read wins. When none matches, such as for the
                // placeholder, the field is cleared.
                Cursor res = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{Pays.getSelectedItem().toString().replace( ",", "." )});
                if (res.moveToFirst()) {
                    do {
                        currency.setText(res.getString(res.getColumnIndexOrThrow("SYMBOL")));

                    }
                    while (res.moveToNext());

                } else {
                    currency.setText(null);
                }
             }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void Pays()
    {
        Cursor res = mydb.rawQuery("SELECT * FROM CURRENCY order by PAYS asc ", null);
        List<String> categories = new ArrayList<String>();
        categories.add(getResources().getString(R.string.choosecountry));
        int count=0;
        if (res.moveToFirst())
        {
            while ( !res.isAfterLast() )
            {
                // count is incremented before the add, so it equals the new entry's adapter index.
                // The placeholder holds 0, so if the third country equals locale ignoring case,
                // positions becomes 3.
                count++;
                categories.add(res.getString(res.getColumnIndexOrThrow("PAYS")));
                ArrayAdapter<String> dataAdapter;
                dataAdapter = new ArrayAdapter<String>(Setting_One.this, android.R.layout.simple_spinner_item, categories);
                if(res.getString(res.getColumnIndexOrThrow("PAYS")).equalsIgnoreCase(locale)){
                    positions = count;
                }

                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                Pays.setAdapter(dataAdapter);
                res.moveToNext();

            }
        }
        Pays.setSelection(positions);
    }

    public void Type()
    {

        List<String> categories = new ArrayList<String>();
        categories.add(getResources().getString(R.string.restaurant));
        categories.add(getResources().getString(R.string.pizzeria));
        categories.add(getResources().getString(R.string.fast_food));
        categories.add(getResources().getString(R.string.coffee));
        categories.add(getResources().getString(R.string.foodtruck));
        categories.add(getResources().getString(R.string.other));
            ArrayAdapter<String> dataAdapter;
            dataAdapter = new ArrayAdapter<String>(Setting_One.this, android.R.layout.simple_spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            restau.setAdapter(dataAdapter);

    }
    /**
     * Returns the first position whose text, with commas turned into dots, equals myString
     * ignoring case. Otherwise it returns 0, which is the placeholder in the country spinner.
     */
    private int getIndex(Spinner spinner, String myString)
    {
        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().replace(",",".").equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }


    public void getRound()
    {
        // This is the same view as the kitchenip field, so the save writes the chosen pattern to
        // KITCHENIP.
        Spinner spin_round = (Spinner)findViewById(R.id.kitchenip);
        List<String> categories = new ArrayList<String>();
        categories.add("#0.00");
        categories.add("#0.0");
        categories.add("#0");

        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(Setting_One.this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spin_round.setAdapter(dataAdapter);

    }
    public void Settings()
    {
        // Only the row with id 1 is read. A null PAYS keeps the locale-based selection, and the
        // fields stay empty when no such row exists.
        Cursor res = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (res.moveToFirst())
        {
            while ( !res.isAfterLast() ) {
                if(res.getString(res.getColumnIndexOrThrow("PAYS"))!=null) {
                    Pays.setSelection(getIndex(Pays, res.getString(res.getColumnIndexOrThrow("PAYS"))));
                }
                shop_name.setText(res.getString(res.getColumnIndexOrThrow("NAME")));
                phone.setText(res.getString(res.getColumnIndexOrThrow("PHONE")));
                adresse.setText(res.getString(res.getColumnIndexOrThrow("ADRESSE")));

                res.moveToNext();
            }
        }
    }

    public void alertbox(String message, String title,Activity activity1){


        // The message is shown in an Error dialog that cannot be cancelled by the user.
        Error error = new Error(message,title,activity1);
        error.show();
        error.setCancelable(false);

    }
    /**
     * Back presses are ignored, so the back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

}
