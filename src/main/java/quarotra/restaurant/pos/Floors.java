/*
 * Dialog that lists the rows of the SALES table in the app's "posystem" SQLite database and lets
 * the user add, rename, show or hide, and delete one. onCreate fills the list through Getplace and
 * loads the first row into the form with Place_selected. Tapping a row loads that row, and typing
 * in the search box switches the list between Place_Search and Getplace. Shared fields hold the
 * form state: isEdite chooses UPDATE or INSERT on save, Id_place is the row being edited, and
 * Namess is its last loaded or saved name. After each save or delete, if CLOUDS has a row with
 * DATEBPS='1', a BackUpFloor or DeleteFloor task is started with that row's UNIQUEID.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Floors extends Dialog implements android.view.View.OnClickListener{
    public Activity c;
    public Dialog d;
    /**
     * Rows behind the list, in list order, so a list position indexes this list directly. Each map
     * holds the name under "1" and the id as text under "2".
     */
    List<Map<String,String>> dataf = new ArrayList<Map<String,String>>();
    /**
     * Id_place is the id of the row shown in the form. It is 0 when no row is loaded, and the
     * duplicate-name check and the UPDATE and DELETE statements all use it.
     */
    private int Id_place = 0,floor_id =0;
    Map<String,String> maps;
    private SQLiteDatabase mydb;
    /**
     * Name of the loaded row as it was last read or saved. It is passed to the backup and delete
     * tasks before being refreshed.
     */
    private String Namess = "";
    private ListView myListView;
    private EditText search_place,name;
    private CheckBox visible;
    private Button delete,  save,new_items;
    Handler updateBarHandler ;
    /**
     * 1 when the form edits an existing row, 0 when a save should insert. It starts at 0 until a
     * row is loaded.
     */
    private int isEdite ;

    public Floors(Activity a) {
        super(a);
        this.c = a;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floors);
        // Opens the database on each onCreate; the queries below expect SALES (id, NAME, VISIBLES)
        // and CLOUDS (DATEBPS, UNIQUEID).
        mydb = c.openOrCreateDatabase("posystem",  Activity.MODE_PRIVATE, null);

        delete = (Button) findViewById(R.id.deletefloore);
        save=(Button) findViewById(R.id.savefloor);
        new_items=(Button) findViewById(R.id.new_floors);

        search_place=(EditText) findViewById(R.id.search_floor);
        name=(EditText) findViewById(R.id.namefloor);
        visible=(CheckBox) findViewById(R.id.visiblefloor);

        myListView=(ListView)findViewById(R.id.listView1);

        search_place.addTextChangedListener(new CurrencyTextWatcher());
        save.setOnClickListener(this);
        delete.setOnClickListener(this);
        new_items.setOnClickListener(this);

        // Getplace has to run first because it installs the adapter. With an empty SALES table the
        // adapter is null, getCount is 0, and the form stays blank in insert mode.
        Getplace();
        if(myListView.getCount() != 0){
            Place_selected(0);
        }

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                isEdite = 1;
                Place_selected(position);
            }
        });
    }



    /**
     * Rebuilds dataf from every SALES row, sorted by name, and shows it as two-line items with the
     * name above the id.
     */
    public void Getplace(){

        dataf.clear();
        Cursor cursor = mydb.rawQuery("SELECT * FROM SALES ORDER BY NAME ASC ",null);

        if (cursor.moveToFirst()) {
            do {
                Map<String,String> datanum = new HashMap<String,String>(2);

                datanum.put("1",	cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                datanum.put("2",	cursor.getString(cursor.getColumnIndexOrThrow("id")));

                dataf.add(datanum);

                // A fresh adapter over the shared dataf is set on every pass, so the one left
                // after the last row shows the whole result.
                SimpleAdapter simpleadapter = new SimpleAdapter(c, dataf,
                        android.R.layout.simple_list_item_2, new  String[] {"1","2"},
                        new int[] {android.R.id.text1,android.R.id.text2});
                myListView.setAdapter(simpleadapter);
            } while (cursor.moveToNext());
        }else{
            // With no rows the adapter is removed, so the list shows nothing and its count is 0.
            myListView.setAdapter(null);
        }
    }

    /**
     * Same as Getplace, but it keeps only names containing the search text. Single quotes are
     * removed before the text goes into the LIKE pattern, so "Te'rr" becomes '%Terr%'.
     */
    public void Place_Search(String product){

        dataf.clear();
        Cursor cursor = mydb.rawQuery("SELECT * FROM SALES WHERE NAME like '%" + product.toString().replace("'","")+ "%' ORDER BY NAME ASC ",null);

        if (cursor.moveToFirst()) {
            do {
                Map<String,String> datanum = new HashMap<String,String>(2);

                datanum.put("1",	cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                datanum.put("2",	cursor.getString(cursor.getColumnIndexOrThrow("id")));

                dataf.add(datanum);

                SimpleAdapter simpleadapter = new SimpleAdapter(c, dataf,
                        android.R.layout.simple_list_item_2, new  String[] {"1","2"},
                        new int[] {android.R.id.text1,android.R.id.text2});
                myListView.setAdapter(simpleadapter);
            } while (cursor.moveToNext());
        }else{

            myListView.setAdapter(null);
        }
    }


    /**
     * pos must be a valid index into dataf. The id stored at that position is looked up again, and
     * the form, Namess, Id_place and isEdite are filled from the row. If the row no longer exists,
     * nothing changes.
     */
    public void Place_selected(int pos){
        maps = dataf.get(pos);

        String id = maps.get("2");
        Cursor cursors = mydb.rawQuery("SELECT * FROM SALES WHERE id='"+id+"' ",null);


        if (cursors.moveToFirst()) {
            do {
                isEdite = 1;
                name.setText(cursors.getString(cursors.getColumnIndexOrThrow("NAME")));
                Namess = cursors.getString(cursors.getColumnIndexOrThrow("NAME"));
                Id_place = cursors.getInt(cursors.getColumnIndexOrThrow("id"));
                // A VISIBLES value of 0 clears the box; any other value checks it.
                if(cursors.getInt(cursors.getColumnIndexOrThrow("VISIBLES"))==0){
                    visible.setChecked(false);
                }else{
                    visible.setChecked(true);
                }
            } while (cursors.moveToNext());
        }
    }
    /**
     * Returns the position of the first spinner item whose text, with commas turned into dots,
     * equals myString ignoring case. For items "1,5" and "2,0", the value "2.0" gives 1. Without a
     * match it returns 0, which cannot be told apart from a match on the first item.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            String number = spinner.getItemAtPosition(i).toString().replace(",", ".");
            if (number.equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the save, delete and new buttons, told apart by view id.
        int id = v.getId();

        if (id == R.id.savefloor) {

                // Checks for a duplicate name, ignoring case and skipping the current row's id.
                // For a new floor Id_place is 0, so no row is left out of the check.
                Cursor cursprice = mydb.rawQuery("SELECT * FROM SALES WHERE UPPER(NAME)='"+name.getText().toString().replace("'","").toUpperCase()+"' AND id !='"+Id_place+"'  ",null);
                // Each matching row shows the name-exists alert, and nothing is written.
                if(cursprice.moveToFirst()){
                    do {
                        alertbox(c.getResources().getString(R.string.floorsex), c.getResources().getString(R.string.floorname), c);
                    } while (cursprice.moveToNext());

                }else {
                    // The name has its single quotes stripped here just as in the duplicate check,
                    // so the stored name is the text that was checked.
                    if (isEdite == 1) {
                        String visible_place = "1";

                        if (!visible.isChecked()) {
                            visible_place = "0";
                        }

                        mydb.execSQL("UPDATE SALES SET NAME='" + name.getText().toString().replace("'", "") + "',VISIBLES='" + visible_place + "' WHERE id='" + Id_place + "' ");
                        // Reloads the full list so the new name shows. This also drops any search
                        // filter that was active.
                        Getplace();
                        // The backup runs only when a CLOUDS row has DATEBPS '1', and LIMIT 1
                        // keeps it to one task.
                        Cursor cursequal = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (cursequal.moveToFirst()) {
                            do {
                                // Namess still holds the name from before this save; it is updated
                                // only after the task has been created.
                                new BackUpFloor(c, cursequal.getString(cursequal.getColumnIndexOrThrow("UNIQUEID")), Id_place + "", Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                            } while (cursequal.moveToNext());
                        }
                        cursequal.close();

                        Toast.makeText(c, c.getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                        Namess = name.getText().toString().replace("'", "").toString();
                    } else {
                        String visible_place = "1";
                        if (!visible.isChecked()) {
                            visible_place = "0";
                        }

                        // The insert binds its values as arguments, and the database assigns the
                        // id.
                        mydb.execSQL(
                                "insert into SALES (NAME,VISIBLES) values(?,?);",
                                new String[]{
                                        name.getText().toString().replace("'", ""),
                                        visible_place.concat("")});

                        myListView.setSelection(myListView.getCount() - 1);
                        Getplace();
                        Cursor cursequal = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (cursequal.moveToFirst()) {
                            do {
                            // The new row's id is taken as the largest id in SALES. Namess here is
                            // whatever was set earlier, which is empty after the New button.
                            new BackUpFloor(c, cursequal.getString(cursequal.getColumnIndexOrThrow("UNIQUEID")), getMaxId() + "",Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                        } while (cursequal.moveToNext());
                        }
                        cursequal.close();
                        // After an insert the form switches to edit mode on the new row.
                        isEdite = 1;
                        // Storing the new id makes the next save update this row and keeps the row
                        // out of its own duplicate check.
                        Id_place = Integer.parseInt(getMaxId());
                        Toast.makeText(c, c.getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                        Namess = name.getText().toString().replace("'", "").toString();
                    }
                }
        }

        if (id == R.id.deletefloore) {

                // Nothing is deleted until the user confirms; the negative button only closes the
                // prompt.
                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setTitle(c.getResources().getString(R.string.confirm));
                builder.setMessage(c.getResources().getString(R.string.deletefloor));

                builder.setPositiveButton(c.getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mydb.execSQL("DELETE FROM SALES WHERE id='" + Id_place + "' ");
                        Getplace();
                        Cursor cursequal = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (cursequal.moveToFirst()) {
                            do {
                            // The delete task gets the name from Namess, not the id.
                            new DeleteFloor(c, cursequal.getString(cursequal.getColumnIndexOrThrow("UNIQUEID")),Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                        } while (cursequal.moveToNext());
                        }
                        cursequal.close();
                        // The form returns to insert mode with an empty name and the box checked.
                        isEdite =0;
                        name.setText(null);
                        name.requestFocus();
                        Namess = "";
                        visible.setChecked(true);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(c.getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
        }
        if (id == R.id.new_floors) {
                // Clears the form for a new floor. Id_place 0 makes the duplicate check cover
                // every row, and isEdite 0 makes the next save insert.
                isEdite = 0;
                Id_place = 0;
                name.setText(null);
                name.requestFocus();
                Namess = "";
                visible.setChecked(true);
        }
    }
    /**
     * Re-runs the search after each change to the search box. mEditing stops a nested call from
     * starting while one is still running.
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
                    search_place=(EditText) findViewById(R.id.search_floor);
                    // Two or more characters filter the list, after commas are turned into dots;
                    // fewer characters show every row. For example, "T" lists all rows, while "Te"
                    // searches '%Te%'.
                    if (search_place.length() > 1) {
                        Place_Search(search_place.getText().toString().replace(",",
                                "."));
                    } else {
                        Getplace();
                    }
                } catch (Exception e) {

                }
                mEditing = false;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }


    /**
     * Returns the highest id as text, compared as integers so 10 ranks above 9. On an empty table
     * MAX yields NULL, so the result is null rather than the empty string.
     */
    public String getMaxId()
    {
        String maxid ="";
        Cursor cursor = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM SALES ", null);
        if (cursor.moveToFirst()) {
            do {
                maxid = cursor.getString(cursor.getColumnIndexOrThrow("id"));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return maxid;
    }
    /**
     * Shows the Error dialog and sets it non-cancelable, so the back key does not close it.
     */
    public void alertbox(String title, String mymessage, Activity myview) {
        Error X = new Error(title,mymessage,myview);
        X.show();
        X.setCancelable(false);

    }

}
