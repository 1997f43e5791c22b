/*
 * Manages the restaurant's tables, kept as rows of PLACES in the local "posystem" SQLite database,
 * through one form and a list. onCreate finds the active user and role to choose the drawer menu,
 * wires the views, fills the floor spinner from SALES and the list from PLACES, then loads the
 * first row into the form. The fields isEdite, Id_place, floor_id and Namess are the form state
 * that all the handlers share: with isEdite 1, save updates row Id_place, and with isEdite 0 it
 * inserts a new row. After a save or delete, if a CLOUDS row has DATEBPS '1', a BackUpTable or
 * DeleteTable task is started with that row's UNIQUEID.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class Places extends BaseActivity {
    private EditText name,search_place;
    private Button delete,save,new_items,newfloor;
    private SQLiteDatabase mydb;
    private CheckBox visible,guests;
    private Boolean ISOpened = false;
    private ScrollView mScrollView;
    /**
     * isEdite is 1 while the form shows an existing row and 0 for a new one, and Id_place is that
     * row's id or 0. floor_id is the SALES id of the floor chosen in the spinner, or 0 when no
     * SALES row has that name.
     */
    private int isEdite,Id_place = 0,floor_id = 0;
    private products_items element;
    /**
     * Namess holds the table name as last loaded or saved, not the text now in the field, and is
     * what the cloud tasks receive.
     */
    private String User,Namess = "";
    private TypedArray navMenuIcons;
    private Spinner floors;
    private ListView myListView;
    private String[] navMenuTitles;
    Map<String,String> maps;
    Handler updateBarHandler;
    /**
     * Backs the list adapter, with each map holding key "1" for the name and key "2" for the id.
     * List positions are indices into this list, and Place_selected relies on that.
     */
    List<Map<String,String>> dataf = new ArrayList<Map<String,String>>();
    @Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.places);
        setTitle(getResources().getString(R.string.tables));

        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
        // ActiveUsers must run first, because roles() filters SETTINGAPP by the User it sets.
        ActiveUsers();
        SetUsers(User);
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
        delete = (Button)findViewById(R.id.deleteplace);
        save = (Button)findViewById(R.id.saveplace);
        new_items = (Button)findViewById(R.id.new_place);
        newfloor = (Button)findViewById(R.id.addfloor);

        search_place = (EditText)findViewById(R.id.search_place);
        name = (EditText)findViewById(R.id.nameplace);
        floors = (Spinner)findViewById(R.id.floors);
        visible = (CheckBox)findViewById(R.id.visibleplace);
        guests = (CheckBox)findViewById(R.id.guests);
        myListView = (ListView)findViewById(R.id.listView1);
        mScrollView = (ScrollView)findViewById(R.id.mScrollView);
        // While a finger is on the list, the outer ScrollView is told not to take the gesture, so
        // the list can scroll inside it, and ACTION_UP hands control back. Returning false lets
        // the list still handle the touch itself, for scrolling and item clicks.
        myListView.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mScrollView.requestDisallowInterceptTouchEvent(true);
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        search_place.addTextChangedListener(new CurrencyTextWatcher());
        // Replaces the title set a few lines above.
        setTitle(getResources().getString(R.string.tb));
        // The spinner must be filled before Place_selected, since that searches the spinner's
        // items for the table's floor.
        Floors();
        Getplace();
        // The count is 0 when Getplace set a null adapter, which keeps dataf.get(0) from running
        // on an empty list.
        if(myListView.getCount() != 0){
            Place_selected(0);
        }

        myListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                isEdite = 1;
                Place_selected(arg2);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Places.this);
                alert.setTitle(getResources().getString(R.string.confirm));
                alert.setMessage(getResources().getString(R.string.deletetable));


                alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The PLACES row goes by id, but the KITCHEN rows go by the name now in
                        // the field, with quotes removed, so editing the name before deleting
                        // changes which KITCHEN rows are removed.
                        mydb.execSQL("DELETE FROM PLACES WHERE id='" + Id_place + "' ");
                        mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES='" + name.getText().toString().replace("'", "") + "' ");
                        Getplace();
                        isEdite = 0;
                        name.setText(null);
                        name.requestFocus();
                        floors.setSelection(0);
                        visible.setChecked(true);
                        dialog.dismiss();

                        // LIMIT 1 means at most one task is started. Namess still holds the
                        // deleted table's name as it was loaded or last saved.
                        Cursor s2 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (s2.moveToFirst()) {
                            do {
                                new DeleteTable(Places.this, s2.getString(s2.getColumnIndexOrThrow("UNIQUEID")), Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } while (s2.moveToNext());
                        }
                        s2.close();

                    }
                });

                alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = alert.create();
                dialog.show();


            }
        });
        new_items.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Puts the form into insert mode: the next save adds a row rather than updating
                // one. Position 0 of the spinner is the blank entry, meaning no floor.
                isEdite = 0;
                Id_place = 0;
                name.setText(null);
                name.requestFocus();
                floors.setSelection(0);
                visible.setChecked(true);
                ISOpened = false;
                Namess = "";
            }
        });

        floors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Turns the chosen spinner text back into a SALES id, with commas swapped for dots
                // as getIndex also does. If several rows share the name, the last one read wins.
                Cursor stf = mydb.rawQuery("SELECT * FROM SALES WHERE NAME=? ", new String[]{floors.getSelectedItem().toString().replace(",", ".")});
                if (stf.moveToFirst()) {
                    do {
                        floor_id = stf.getInt(stf.getColumnIndexOrThrow("id"));
                    } while (stf.moveToNext());
                } else {
                    floor_id = 0;
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The case-insensitive duplicate check leaves out the row being edited. With
                // Id_place 0, as after "new", every row is compared, so for example "table 1" is
                // refused when "Table 1" exists. The alert is shown once per matching row.
                Cursor CC = mydb.rawQuery("SELECT * FROM PLACES WHERE UPPER(NAME)='" + name.getText().toString().replace("'", "").toUpperCase() + "' AND id !='" + Id_place + "' ", null);
                if (CC.moveToFirst()) {
                    do {
                        alertbox(getResources().getString(R.string.existplace), getResources().getString(R.string.app_name), Places.this);
                    } while (CC.moveToNext());
                } else {


                    if (isEdite == 1) {
                        String st;
                        String gt;
                        // The checkboxes are stored as '1' or '0' in VISIBLES and X, the columns
                        // Place_selected reads back.
                        if (visible.isChecked() == true) {
                            st = "1";
                        } else {
                            st = "0";
                        }
                        if (guests.isChecked() == true) {
                            gt = "1";
                        } else {
                            gt = "0";
                        }
                        mydb.execSQL("UPDATE PLACES SET NAME='" + name.getText().toString().replace("'", "") + "', PLACES='" + floor_id + "',VISIBLES='" + st + "' , X='" + gt + "' WHERE id='" + Id_place + "' ");
                        Getplace();
                        Cursor s2 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (s2.moveToFirst()) {
                            do {
                                // Namess still holds the name from before this save here. It takes
                                // the new name only at the end of this branch, after the task has
                                // started.
                                new BackUpTable(Places.this, s2.getString(s2.getColumnIndexOrThrow("UNIQUEID")), "" + Id_place, Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } while (s2.moveToNext());
                        }
                        s2.close();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                        Namess = name.getText().toString().replace("'", "").toString();
                    } else {
                        String typ;
                        String gt;
                        if (visible.isChecked() == true) {
                            typ = "1";
                        } else {
                            typ = "0";
                        }
                        if (guests.isChecked() == true) {
                            gt = "1";
                        } else {
                            gt = "0";
                        }
                        mydb.execSQL("insert into PLACES (NAME, PLACES,VISIBLES,X) values(?,?,?,?);",
                                new String[]{name.getText().toString().replace("'", ""), "" + floor_id, typ.concat(""), gt});


                        Cursor s2 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (s2.moveToFirst()) {
                            do {
                                // getMaxId is used as the id of the row just inserted, on the view
                                // that the newest row has the highest id.
                                new BackUpTable(Places.this, s2.getString(s2.getColumnIndexOrThrow("UNIQUEID")), getMaxId(), Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } while (s2.moveToNext());
                        }
                        s2.close();

                        myListView.setSelection(myListView.getCount() - 1);
                        Getplace();
                        // Switches the form into edit mode on the new row, so saving again updates
                        // it and does not insert a copy.
                        isEdite = 1;
                        Id_place = Integer.parseInt(getMaxId());
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                        Namess = name.getText().toString().replace("'", "").toString();

                    }


                }


            }
        });
        newfloor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog's attributes are copied after show(), then its height is set to the
                // screen height less 50 pixels.
                ISOpened = true;
                final Floors categories = new Floors(Places.this);
                categories.setTitle(getResources().getString(R.string.floors));
                categories.show();
                WindowManager.LayoutParams wm = new WindowManager.LayoutParams();
                Display display = Places.this.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int Screen_height = size.y;
                wm.copyFrom(categories.getWindow().getAttributes());
                wm.height = Screen_height - 50;
                categories.getWindow().setAttributes(wm);

                categories.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        // Reloads the spinner so floors added or removed in the dialog appear.
                        // This replaces the adapter, so the current spinner choice is not kept.
                        Floors();

                    }
                });

            }
        });
        

    }

    /**
     * Builds the floor list with a blank first entry, which the other handlers select at position
     * 0 to mean no floor. The adapter is set again on each row, so the last one set holds every
     * name. When SALES has no rows, no adapter is set and the spinner keeps whatever it had.
     */
    public void Floors(){
        Cursor CC = mydb.rawQuery("SELECT * FROM SALES order by NAME asc ", null);
        List<String> categories = new ArrayList<String>();
        categories.add("");
        if(CC.moveToFirst()){
            do{
                categories.add(CC.getString(CC.getColumnIndexOrThrow("NAME")));
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Places.this, android.R.layout.simple_spinner_item , categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                Spinner sItems = (Spinner) findViewById(R.id.floors);
                sItems.setAdapter(dataAdapter);

            }while(CC.moveToNext());
        }
    }
    
    
    /**
     * Rebuilds dataf from every PLACES row, sorted by name, and sets a fresh adapter on each row,
     * so the last adapter holds them all. With no rows, the adapter is set to null so the list
     * reads as empty.
     */
    public void Getplace(){
        dataf.clear();
        Cursor CC = mydb.rawQuery("SELECT * FROM PLACES ORDER BY NAME ASC ", null);
        if(CC.moveToFirst()) {
            do {
                Map<String,String> datanum = new HashMap<String,String>(2);
                datanum.put("1", CC.getString(CC.getColumnIndexOrThrow("NAME")));
                datanum.put("2", CC.getString(CC.getColumnIndexOrThrow("id")));

                dataf.add(datanum);
                SimpleAdapter sAdap;
                sAdap = new SimpleAdapter(Places.this, dataf, android.R.layout.simple_list_item_2,
                        new String[] {"1","2"}, new int[] {android.R.id.text1,
                        android.R.id.text2});
                myListView.setAdapter(sAdap);
            } while (CC.moveToNext());
        }else{
            myListView.setAdapter(null);
        }
    }

    /**
     * Works like Getplace but keeps only names that contain lks, after quotes are removed. For
     * example "ab" matches "Table ab1". Since it shares dataf, list positions then refer to the
     * filtered rows.
     */
    public void Place_Search(String lks) {
        dataf.clear();
        Cursor CC = mydb.rawQuery("SELECT * FROM PLACES WHERE NAME like '%" + lks.toString().replace("'", "") + "%' ORDER BY NAME ASC ", null);
        if (CC.moveToFirst()) {
            do {
                Map<String, String> datanum = new HashMap<String, String>(2);
                datanum.put("1", CC.getString(CC.getColumnIndexOrThrow("NAME")));
                datanum.put("2", CC.getString(CC.getColumnIndexOrThrow("id")));

                dataf.add(datanum);
                SimpleAdapter sAdap;
                sAdap = new SimpleAdapter(Places.this, dataf, android.R.layout.simple_list_item_2,
                        new String[]{"1", "2"}, new int[]{android.R.id.text1,
                        android.R.id.text2});
                myListView.setAdapter(sAdap);
            } while (CC.moveToNext());
        }else{
            myListView.setAdapter(null);
        }
    }

    /**
     * Filters the table list as the search box changes. mEditing stops a nested call from running
     * a second query while one is in progress. One character or none shows the full list, and two
     * or more run a LIKE search with commas swapped for dots. Any exception during the refresh is
     * swallowed.
     */
    public class CurrencyTextWatcher implements TextWatcher {

        boolean mEditing;

        public CurrencyTextWatcher() {
            mEditing = false;
        }

        public synchronized void afterTextChanged(Editable s) {
            if(!mEditing) {
                mEditing = true;

                try {
                    search_place = (EditText)findViewById(R.id.search_place);

                    if (search_place.length() > 1) {
                        Place_Search(search_place.getText().toString().replace(",", "."));
                    }else{
                        Getplace();
                    }
                } catch (Exception nfe) {
                }

                mEditing = false;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        public void onTextChanged(CharSequence s, int start, int before, int count) { }
    };


    /**
     * myposition indexes the rows shown now, filtered or not. The floor is found by reading
     * PLACES.PLACES as a SALES id, turning that into the floor name, and then finding the name's
     * spinner position. If no SALES row matches, the spinner is left as it was.
     */
    public void Place_selected(int myposition){

        maps = dataf.get(myposition);
        String product_code = maps.get("2");
        Cursor CC = mydb.rawQuery("SELECT * FROM PLACES WHERE id='"+product_code+"' ", null);
        if(CC.moveToFirst()){
            do{
                isEdite = 1;
                name.setText(CC.getString(CC.getColumnIndexOrThrow("NAME")));
                Namess = CC.getString(CC.getColumnIndexOrThrow("NAME"));
                Cursor stf = mydb.rawQuery("SELECT * FROM SALES WHERE id='" + CC.getString(CC.getColumnIndexOrThrow("PLACES")) + "' ", null);
                if (stf.moveToFirst()) {
                    do {
                        floors.setSelection(getIndex(floors, stf.getString(stf.getColumnIndexOrThrow("NAME"))));
                    } while (stf.moveToNext());
                }


                Id_place = CC.getInt(CC.getColumnIndexOrThrow("id"));
                if(CC.getInt(CC.getColumnIndexOrThrow("VISIBLES")) == 0){
                    visible.setChecked(false);
                }else{
                    visible.setChecked(true);
                }

                if(CC.getInt(CC.getColumnIndexOrThrow("X")) == 0){
                    guests.setChecked(false);
                }else{
                    guests.setChecked(true);
                }
            } while (CC.moveToNext());
        }
    }

    /**
     * Compares each item, with commas swapped for dots, to myString, ignoring case. Returns 0, the
     * blank entry, when nothing matches. For example, items ["", "Main", "Terrace"] and "terrace"
     * give 2.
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

    /**
     * Takes DEVISE from the last SETTINGAPP row whose INSTALLDATE equals the user and whose id is
     * not 1. Returns 0 when no row matches.
     */
    @Override
    public int roles(){
        Cursor f = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='" + User + "' AND id!='1' ", null);
        int role = 0;
        if (f.moveToFirst()) {
            do {
                role = f.getInt(f.getColumnIndexOrThrow("DEVISE")); //1 for admin  2 MANAGER 3 WAITER
            } while (f.moveToNext());
        }
        return  role;
    }

    /**
     * Sets User to the first non-empty ACTIVEUSER value. If there is none, User keeps its earlier
     * value, which is null at start.
     */
    public void ActiveUsers(){
        Cursor cuact = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if(cuact.moveToFirst()){
            do{

                User = cuact.getString(cuact.getColumnIndexOrThrow("ACTIVEUSER"));

            }while(cuact.moveToNext());
        }
    }

    public String getMaxId(){
        String idss = "";
        // The integer cast makes MAX compare numbers, not text, so ids "9" and "10" give 10 rather
        // than "9".
        String queryString = "SELECT MAX(cast(id AS integer)) AS id FROM PLACES ";
        Cursor cursor = mydb.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                idss = id;
            } while (cursor.moveToNext());
        }
        return  idss;
    }


    /**
     * The dialog is made non-cancelable, so back or an outside tap cannot close it, and only the
     * dialog's own controls can.
     */
    public void alertbox(String message, String title, Activity activity) {
        Error eror_prd = new Error(message,title,activity);
        eror_prd.show();
        eror_prd.setCancelable(false);
    }


}
