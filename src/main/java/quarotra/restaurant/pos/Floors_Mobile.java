/*
 * Phone layout of the floor editor for the SALES table in "posystem", with two panels swapped in
 * place: floorlist holds the searchable list and litemsfloor holds the form. Tapping a row or
 * pressing New shows the form. Back, deleting a row and saving a new row return to the list, while
 * saving an edit stays on the form. Getplace, Place_Search and Place_selected fill the list and
 * form through the shared dataf, and isEdite, Id_place and Namess carry the edit state between
 * clicks. Saves and deletes are followed by a BackUpFloor or DeleteFloor task when a CLOUDS row
 * has DATEBPS '1'.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Floors_Mobile extends Dialog implements android.view.View.OnClickListener{
    public Activity c;
    public Dialog d;
    /**
     * List contents in display order: name under "1", id as text under "2". Place_selected reads
     * it by the tapped position.
     */
    List<Map<String,String>> dataf = new ArrayList<Map<String,String>>();
    /**
     * Id_place is the id of the row in the form, and 0 when none is loaded. It is excluded from
     * the name check and is the target of UPDATE and DELETE.
     */
    private int Id_place = 0,floor_id =0;
    Map<String,String> maps;
    private SQLiteDatabase mydb;
    /**
     * Last loaded or saved name of the current row. The backup and delete tasks receive it.
     */
    private String Namess = "";
    private ListView myListView;
    private EditText search_place,name;
    private CheckBox visible;
    private Button delete,  save,new_items, backnemu,closc;
    Handler updateBarHandler ;
    /**
     * isEdite is 1 when the form edits an existing row and 0 when save inserts. It is 0 until a
     * row is loaded.
     */
    private int isEdite ;
    /**
     * floorlist holds the list panel and litemsfloor holds the form panel. The handlers keep
     * exactly one of them visible.
     */
    private LinearLayout floorlist,litemsfloor;

    public Floors_Mobile(Activity a) {
        super(a);
        this.c = a;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floor_mobile);
        mydb = c.openOrCreateDatabase("posystem",  Activity.MODE_PRIVATE, null);

        delete = (Button) findViewById(R.id.deletefloore);
         closc=(Button) findViewById(R.id.closc);
         backnemu=(Button) findViewById(R.id.backnemu);
         save=(Button) findViewById(R.id.savefloor);
         new_items=(Button) findViewById(R.id.new_floors);


        search_place=(EditText) findViewById(R.id.search_floor);
        name=(EditText) findViewById(R.id.namefloor);
        visible=(CheckBox) findViewById(R.id.visiblefloor);

        myListView=(ListView)findViewById(R.id.listView1);

        search_place.addTextChangedListener(new CurrencyTextWatcher());
        floorlist=(LinearLayout)findViewById(R.id.floorlist);
        litemsfloor=(LinearLayout)findViewById(R.id.litemsfloor);
        // The dialog opens on the list, with the form hidden.
        litemsfloor.setVisibility(View.GONE);
        backnemu.setOnClickListener(this);
        save.setOnClickListener(this);
       closc.setOnClickListener(this);
        delete.setOnClickListener(this);
        new_items.setOnClickListener(this);

        // Installs the adapter before getCount is read. If SALES is empty the count is 0, no row
        // is loaded, and isEdite stays 0.
        Getplace();
        if(myListView.getCount() != 0){
            Place_selected(0);
        }

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                isEdite = 1;
                Place_selected(position);
                // After a row is loaded, the list is swapped for the form.
                floorlist.setVisibility(View.GONE);
                litemsfloor.setVisibility(View.VISIBLE);
           }
        });
    }



    /**
     * Rebuilds dataf from all SALES rows ordered by name and shows the name with its id below it.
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

                // A new adapter over the shared dataf is set on each pass, so the last one covers
                // every row.
                SimpleAdapter simpleadapter = new SimpleAdapter(c, dataf,
                        android.R.layout.simple_list_item_2, new  String[] {"1","2"},
                        new int[] {android.R.id.text1,android.R.id.text2});
                myListView.setAdapter(simpleadapter);
            } while (cursor.moveToNext());
        }else{
            // An empty result removes the adapter, leaving the list blank with a count of 0.
            myListView.setAdapter(null);
        }
    }

    /**
     * Filters rows by names that contain the term. Single quotes are removed from the term before
     * it is put into the LIKE pattern, so "O'Neil" searches '%ONeil%'.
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
     * Expects pos to be inside dataf. It re-reads the row by its id and copies the name, id and
     * visibility into the form and fields. If the row is missing, the form keeps its old contents.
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
                // A VISIBLES value of 0 unchecks the box; any other number checks it.
                if(cursors.getInt(cursors.getColumnIndexOrThrow("VISIBLES"))==0){
                    visible.setChecked(false);
                }else{
                    visible.setChecked(true);
                }
            } while (cursors.moveToNext());
        }
    }
    /**
     * Finds the first spinner item whose text, with commas changed to dots, equals myString
     * ignoring case. For items "0,5" and "1,0", the value "1.0" gives 1. It returns 0 when nothing
     * matches.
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
        // Every button in the dialog is routed here by view id.
        int id = v.getId();

        if (id == R.id.closc) {
                // Closes the whole dialog; the rest of the handler only acts on the other ids.
                dismiss();
        }
        if (id == R.id.savefloor) {

                // Blocks a duplicate name, compared case-insensitively, while excluding the row in
                // Id_place (0 for a new floor).
                Cursor cursprice = mydb.rawQuery("SELECT * FROM SALES WHERE UPPER(NAME)='"+name.getText().toString().replace("'","").toUpperCase()+"' AND id !='"+Id_place+"' ",null);
                // One name-exists alert appears per matching row, and the save stops there.
                if(cursprice.moveToFirst()){
                    do {
                        alertbox(c.getResources().getString(R.string.floorsex), c.getResources().getString(R.string.floorname), c);
                    } while (cursprice.moveToNext());

                }else {
                    // Edit path: the row in Id_place gets the quote-stripped name, the same text
                    // the duplicate check compared.
                    if (isEdite == 1) {
                        String visible_place = "1";

                        if (!visible.isChecked()) {
                            // VISIBLES is written as "0" for unchecked and "1" for checked.
                            visible_place = "0";
                        }

                        mydb.execSQL("UPDATE SALES SET NAME='" + name.getText().toString().replace("'", "") + "',VISIBLES='" + visible_place + "' WHERE id='" + Id_place + "' ");
                        // Reloads the unfiltered list so it shows the renamed row; the form panel
                        // stays visible.
                        Getplace();

                        Toast.makeText(c, c.getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();

                        // At most one backup task, started only when a CLOUDS row has DATEBPS '1'.
                        Cursor cursequal = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (cursequal.moveToFirst()) {
                            do {
                                // The task receives the old name, because Namess is refreshed only
                                // after this call.
                                new BackUpFloor(c, cursequal.getString(cursequal.getColumnIndexOrThrow("UNIQUEID")), Id_place + "", Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                            } while (cursequal.moveToNext());
                        }
                        cursequal.close();
                        // Keeps Namess current for the next save or delete.
                        Namess = name.getText().toString().replace("'", "").toString();
                    } else {
                        String visible_place = "1";
                        if (!visible.isChecked()) {
                            visible_place = "0";
                        }

                        // Values are bound as arguments, and the id comes from the database.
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
                            // Takes the largest id as the row just inserted. Namess here is the
                            // earlier value, which is empty when the form was opened with New.
                            new BackUpFloor(c, cursequal.getString(cursequal.getColumnIndexOrThrow("UNIQUEID")), getMaxId() + "",Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                        } while (cursequal.moveToNext());
                        }
                        cursequal.close();
                        // Edit mode is switched on for the new floor.
                        isEdite = 1;
                        // With the new id stored, a later save on this row updates it instead of
                        // inserting again.
                        Id_place = Integer.parseInt(getMaxId());
                        Toast.makeText(c, c.getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                        // After an insert the user is returned to the list.
                        floorlist.setVisibility(View.VISIBLE);
                        litemsfloor.setVisibility(View.GONE);
                        Namess = name.getText().toString().replace("'", "").toString();
                    }
                }
        }

        if (id == R.id.deletefloore) {

                // The delete is confirmed first; choosing no only closes the prompt.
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
                            // DeleteFloor is given the row's name from Namess rather than its id.
                            new DeleteFloor(c, cursequal.getString(cursequal.getColumnIndexOrThrow("UNIQUEID")),Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                        } while (cursequal.moveToNext());
                        }
                        cursequal.close();
                        // Returns to the list and resets the form to insert mode with the box
                        // checked.
                        floorlist.setVisibility(View.VISIBLE);
                        litemsfloor.setVisibility(View.GONE);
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
                // Opens an empty form in insert mode. Id_place 0 means the duplicate check looks
                // at every row.
                isEdite = 0;
                Id_place = 0;
                name.setText(null);
                name.requestFocus();
                floorlist.setVisibility(View.GONE);
                litemsfloor.setVisibility(View.VISIBLE);
                Namess = "";
                visible.setChecked(true);
        }
        if (id == R.id.backnemu) {
                // Reloads the full list before showing it, so changes saved while the form was
                // open appear.
                Getplace();
                floorlist.setVisibility(View.VISIBLE);
                litemsfloor.setVisibility(View.GONE);
        }
    }
    /**
     * Re-runs the list query after each edit of the search box. mEditing blocks a nested run while
     * one is in progress.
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
                    // Two or more characters filter the list, with commas turned into dots; a
                    // shorter text shows all rows. For example, "A" lists everything and "Ab"
                    // searches '%Ab%'.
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
     * Returns the highest id as text, compared numerically so "12" outranks "9". On an empty table
     * MAX gives NULL and the result is null.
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
     * Shows the Error dialog and sets it non-cancelable, so it cannot be closed with the back key.
     */
    public void alertbox(String title, String mymessage, Activity myview) {
        Error X = new Error(title,mymessage,myview);
        X.show();
        X.setCancelable(false);

    }

}
