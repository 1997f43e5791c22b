/*
 * Shows a dialog for managing rows of the CATEGORY table in the app's local "posystem" SQLite
 * database. It lists the categories, fills a form when one is clicked, and inserts, updates or
 * deletes rows. The form's state lives in fields: Id_cat is the row shown, Cat_id the chosen
 * parent, isEdite picks update (1) or insert (0), BColor holds the color and Namess the name last
 * loaded or saved. The parent spinner lists the top-level categories after a placeholder at
 * position 0, and it refuses a parent that already has products. After a save or delete, a
 * BackUpCat or DeleteCat task starts if a CLOUDS row has DATEBPS '1', and a search field narrows
 * the list once it holds three or more characters.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The Activity supplies the database, the resources and the context for child dialogs. Every view
 * and mydb is assigned in onCreate, so no other method may run before the dialog has been created.
 */
public class Category extends Dialog implements
        View.OnClickListener {
    public Activity c;
    public Dialog d;
    public ListView myListView;
    private Button delete, save, new_items;
    private SQLiteDatabase mydb;
    private Spinner SubCat;
    private EditText name, order, search_cat;
    private CheckBox visible, parentcat;
    /**
     * Id_cat is the id of the row loaded into the form, and Cat_id is the id of the chosen parent
     * row. A Cat_id of 0 means no parent, and save then writes SUBCAT as 'null' or NULL.
     */
    private int Id_cat = 0, Cat_id = 0;
    private String Namess = "";
    /**
     * 1 while the form holds a stored row, so save updates it. New and delete set it to 0, so the
     * next save inserts a row.
     */
    private int isEdite = 0;
    /**
     * Written to the COLORS column. It starts at 0 and changes only when a row is loaded, a color
     * is picked, New is pressed or a row is deleted; onCreate paints the swatches without setting
     * it.
     */
    private int BColor;
    private products_items element;
    public TextView textView5, hasitems;
    public ImageButton color;
    /**
     * Backing list for the category ListView, cleared and refilled by refreshCat and
     * Products_Search. Positions in it are the positions that Cat_selected and the insert branch
     * of save read back.
     */
    ArrayList<products_items> mobiles = new ArrayList<products_items>();

    public Category(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categorie);
        myListView =  findViewById(R.id.listView1);
        // CATEGORY, PRODUCTS and CLOUDS are all read through this one handle, which is kept for
        // the life of the dialog.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE,
                null);
        save = findViewById(R.id.save);
        search_cat = findViewById(R.id.search_cat);
        new_items = findViewById(R.id.new_items);
        delete = findViewById(R.id.delete);
        color = findViewById(R.id.color);
        name = findViewById(R.id.name);
        textView5 = findViewById(R.id.c_subtotal);
        hasitems = findViewById(R.id.hasitems);
        order = findViewById(R.id.order);
        SubCat = findViewById(R.id.spinner1);
        visible = findViewById(R.id.visible);
        parentcat = findViewById(R.id.parentcat);
        search_cat.addTextChangedListener(new CurrencyTextWatcher());
        visible.setChecked(true);
        // The list and the spinner are filled before the listeners are attached and before
        // Cat_selected runs, because Cat_selected selects a spinner position by matching the
        // parent's name.
        refreshCat();
        sub_cat();

        // Turns the spinner's chosen name into Cat_id by looking the name up in CATEGORY. If that
        // category already has products, it shows a message and forces the spinner back to the
        // placeholder with Cat_id 0.
        SubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                String selecteditem = SubCat.getSelectedItem().toString();

                // Names are matched exactly. If several rows share the name, the last row read
                // decides Cat_id.
                Cursor cursor = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME=? ", new String[]{selecteditem});
                if (cursor.moveToFirst()) {
                    do {
                        int classz = cursor.getInt(cursor
                                .getColumnIndexOrThrow("id"));
                        Cat_id = classz;
                        if (HasItems(Cat_id)) {
                            hasitems.setText(SubCat.getSelectedItem().toString() + " " +
                                    c.getResources().getString(R.string.hasprod));
                            SubCat.setSelection(0);
                            Cat_id = 0;
                        } else {
                            hasitems.setText(null);
                        }
                    } while (cursor.moveToNext());
                } else {
                    // The placeholder text normally matches no row, so choosing it lands here.
                    Cat_id = 0;
                }

                // Position 0 is always the no-parent placeholder, so Cat_id is forced to 0 even if
                // some category has the same name as the placeholder.
                if (SubCat.getSelectedItemPosition() == 0) {
                    Cat_id = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        save.setOnClickListener(this);
        delete.setOnClickListener(this);
        new_items.setOnClickListener(this);
        color.setOnClickListener(this);

        // Loads the first listed category into the form, which also sets isEdite to 1, so a save
        // right after opening updates that row.
        if (myListView.getCount() != 0) {
            Cat_selected(0);
        }

        save.setEnabled(true);
        delete.setEnabled(true);
        // 0xFFDB43D0 is the default swatch color used here, on New and after a delete.
        textView5.setBackgroundColor(0xFFDB43D0);
        color.setBackgroundColor(0xFFDB43D0);

        // A click loads the row at that position of mobiles, so it works the same on a filtered
        // list.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView,
                                    int myItemInt, long mylng) {

                Cat_selected(myItemInt);
                save.setEnabled(true);
                delete.setEnabled(true);
                isEdite = 1;
            }
        });

    }

    /**
     * Reloads every category into mobiles and the list. The adapter is set before the loop, so an
     * empty table shows an empty list.
     */
    public void refreshCat() {
        int i = 0;
        mobiles.clear();
        myListView.setAdapter(new ProductsAdapter(c, mobiles));
        Cursor cursor = mydb.rawQuery("SELECT * FROM CATEGORY", null);
        if (cursor.moveToFirst()) {
            do {
                if (i == 0) {
                    cursor.getInt(cursor
                            .getColumnIndexOrThrow("id"));

                    i = 1;
                }

                products_items data = new products_items();
                data.setName(cursor.getString(cursor
                        .getColumnIndexOrThrow("NAME")));
                data.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                data.setImage(null);
                // COLORS holds the packed int color, shown as the item's color in the list.
                data.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
                mobiles.add(data);
                // The adapter is rebuilt after every row read. The last one set holds every row.
                ProductsAdapter adapter = new ProductsAdapter(c,
                        mobiles);
                myListView.setAdapter(adapter);
            } while (cursor.moveToNext());
        }
    }

    /**
     * The picker opens at 0xFFFFFFFF. A choice only repaints both swatches and sets BColor, and
     * the database is written only when save is pressed.
     */
    private void showColorPickerDialogDemo() {
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(c,
                0xFFFFFFFF, new ColorPickerDialog.OnColorSelectedListener() {
            public void onColorSelected(int color) {
                textView5.setBackgroundColor(color);
                Category.this.color.setBackgroundColor(color);
                BColor = color;
            }
        });
        colorPickerDialog.show();
    }

    /**
     * Returns the spinner position whose text matches myString, ignoring case. Both texts have
     * commas turned into dots first. If nothing matches, including an empty string from Cat_ID, it
     * returns 0, the no-parent placeholder.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString()
                    .replace(",", ".")
                    .equalsIgnoreCase(myString.replace(",", "."))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Takes the item at this position from a fresh adapter over mobiles, then reads the CATEGORY
     * row with that item's id into the form. Cat_id is not set here; changing the spinner's
     * selection leaves it to the selection listener.
     */
    public void Cat_selected(int id) {
        ProductsAdapter ProductsAdapter = new ProductsAdapter(c,
                mobiles);
        element = (products_items) (ProductsAdapter
                .getItem(id));
        Cursor cursor = mydb.rawQuery("SELECT * FROM CATEGORY WHERE id='" + element.getId() + "' ", null);
        if (cursor.moveToFirst()) {
            do {
                isEdite = 1;
                name.setText(cursor.getString(cursor
                        .getColumnIndexOrThrow("NAME")));
                Namess = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
                // SUBCAT holds the parent's id as text, or 'null', empty or NULL for none. Cat_ID
                // turns the id into a name and getIndex turns the name into a position, so no
                // parent resolves to "" and then to position 0.
                SubCat.setSelection(getIndex(SubCat, Cat_ID(cursor.getString(cursor
                        .getColumnIndexOrThrow("SUBCAT")))));
                order.setText(cursor.getString(cursor
                        .getColumnIndexOrThrow("ORDERS")));
                textView5.setBackgroundColor(cursor.getInt(cursor
                        .getColumnIndexOrThrow("COLORS")));
                color.setBackgroundColor(cursor.getInt(cursor
                        .getColumnIndexOrThrow("COLORS")));
                BColor = cursor.getInt(cursor
                        .getColumnIndexOrThrow("COLORS"));
                Id_cat = cursor.getInt(cursor
                        .getColumnIndexOrThrow("id"));
                // Hides the parent spinner when another category points to this one as its parent.
                ISParent(Id_cat);

                // Only a stored 0 clears the visibility box; any other value checks it.
                if (cursor.getInt(cursor
                        .getColumnIndexOrThrow("VISIBLES")) == 0) {

                    visible.setChecked(false);
                } else {
                    visible.setChecked(true);
                }
            }
            while (cursor.moveToNext());
        }
    }

    /**
     * Filters the list by a substring of the name. Single quotes are removed because the keyword
     * is pasted into the SQL text. If nothing matches, the list is shown empty.
     */
    public void Products_Search(String Keywords) {
        mobiles.clear();
        myListView.setAdapter(new ProductsAdapter(c, mobiles));
        // The % on both sides matches the keyword anywhere in the name. For example, "piz" finds
        // "Pizza" and "Mini pizzas".
        Cursor cursor = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME LIKE '%" + Keywords.toString().replace("'", "")
                + "%' ", null);
        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                if (i == 0) {
                    cursor.getInt(cursor
                            .getColumnIndexOrThrow("id"));

                    i = 1;
                }

                products_items data = new products_items();
                data.setName(cursor.getString(cursor
                        .getColumnIndexOrThrow("NAME")));
                data.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                data.setImage(null);
                data.setColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
                mobiles.add(data);
                ProductsAdapter adapter = new ProductsAdapter(c,
                        mobiles);
                myListView.setAdapter(adapter);
            } while (cursor.moveToNext());
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.save) {

            // Before saving, checks for another row with the same name, ignoring case and skipping
            // the row being edited. For a new entry no row is skipped, even if Id_cat still holds
            // the last loaded id.
            Cursor cursor = mydb.rawQuery("SELECT * FROM " + java.lang.String.format("CATEGORY") + " WHERE UPPER(NAME)='"
                    + name.getText().toString().replace("'", "").toUpperCase() + "' AND id !='" + (isEdite == 1 ? Id_cat + "" : "") + "'  ", null);
            // Each matching row shows one error dialog, and nothing is written in that case.
            if (cursor.moveToFirst()) {
                do {
                    alertbox(c.getResources().getString(R.string.catex), c.getResources().getString(R.string.categoriename), c);
                }
                while (cursor.moveToNext());
            } else {

                if (isEdite == 1) {
                    String visi = "1";
                    if (!visible.isChecked()) {
                        visi = "0";
                    }

                    // An empty order becomes the number of listed rows plus one. With 4 rows
                    // listed the order is "5", and a filtered list gives a smaller count.
                    if (order.getText().toString().isEmpty()) {
                        int index = myListView.getCount() + 1;
                        order.setText(index + "");
                    }

                    // No parent, or the row itself chosen as its own parent, stores SUBCAT as the
                    // text 'null', which sub_cat treats as top-level.
                    if (Cat_id == 0 || Cat_id == Id_cat) {
                        mydb.execSQL("UPDATE " + java.lang.String.format("CATEGORY")
                                        + " SET NAME=?, SUBCAT=?, ORDERS=?,VISIBLES=?, COLORS=? WHERE id=? ",
                                new String[]{name.getText().toString().replace("'", ""),
                                        "null", order.getText().toString(), visi,
                                        BColor + "", Id_cat + ""});
                    } else {
                        // Otherwise SUBCAT stores the parent's id as text, the form that Cat_ID,
                        // ISParent and the delete step match on.
                        mydb.execSQL("UPDATE " + java.lang.String.format("CATEGORY")
                                        + " SET NAME=?, SUBCAT=?, ORDERS=?,VISIBLES=?, COLORS=? WHERE id=? ",
                                new String[]{name.getText().toString().replace("'", ""),
                                        Cat_id + "", order.getText().toString(), visi,
                                        BColor + "", Id_cat + ""});

                    }

                    // LIMIT 1 starts at most one backup task. It receives the row id and Namess,
                    // which still holds the name from before this save.
                    Cursor cursors = mydb
                            .rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
                                    null);
                    if (cursors.moveToFirst()) {
                        do {
                            new BackUpCat(
                                    c,
                                    cursors.getString(cursors
                                            .getColumnIndexOrThrow("UNIQUEID")),
                                    Id_cat + "", Namess, false
                            ).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        } while (cursors.moveToNext());
                    }
                    cursors.close();

                    // sub_cat replaces the spinner's adapter, so the saved row is read back to
                    // select its parent again and to refresh the parent box.
                    refreshCat();
                    sub_cat();
                    Cursor cursor1 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE id='" + Id_cat + "' ", null);
                    if (cursor1.moveToFirst()) {
                        do {
                            isEdite = 1;
                            SubCat.setSelection(getIndex(SubCat, Cat_ID(cursor1.getString(cursor1
                                    .getColumnIndexOrThrow("SUBCAT")))));
                            ISParent(Id_cat);
                        }
                        while (cursor1.moveToNext());
                    }
                    Toast.makeText(
                            c,
                            c.getResources().getString(
                                    R.string.savechange),
                            Toast.LENGTH_LONG).show();
                    // Namess is updated only after the backup task has been given the previous
                    // name.
                    Namess = name.getText().toString().replace("'", "").toString();
                } else {
                    String visi = "1";
                    if (!visible.isChecked()) {
                        visi = "0";
                    }

                    if (order.getText().toString().isEmpty()) {
                        int i = myListView.getCount() + 1;
                        order.setText(i + "");
                    }

                    // A new row without a parent stores SQL NULL rather than the text 'null'.
                    // sub_cat's query matches both forms.
                    if (Cat_id == 0) {
                        mydb.execSQL("insert into " + String.format("CATEGORY")
                                        + " (NAME, SUBCAT, ORDERS,VISIBLES, COLORS) values(?,?,?,?,?);",
                                new String[]{name.getText().toString().replace("'", ""),
                                        null, order.getText().toString(),
                                        visi, BColor + ""});
                    } else {

                        mydb.execSQL("insert into " + String.format("CATEGORY")
                                        + " (NAME, SUBCAT, ORDERS,VISIBLES, COLORS) values(?,?,?,?,?);",
                                new String[]{name.getText().toString().replace("'", "").toString(),
                                        Cat_id + "", order.getText().toString(), visi, BColor + ""});
                    }

                    refreshCat();
                    sub_cat();
                    ProductsAdapter ProductsAdapter = new ProductsAdapter(
                            c, mobiles);
                    // The new row is taken to be the last row that refreshCat read, and its id
                    // becomes Id_cat for the backup and for later updates.
                    element = (products_items) (ProductsAdapter
                            .getItem(myListView.getCount() - 1));
                    // Ids are stored and passed as text and turned back into an int here.
                    int id = Integer.parseInt(element.getId());
                    Id_cat = id;
                    myListView.setSelection(myListView.getCount() - 1);
                    Cursor cursors = mydb
                            .rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
                                    null);
                    if (cursors.moveToFirst()) {
                        do {
                            new BackUpCat(
                                    c,
                                    cursors.getString(cursors
                                            .getColumnIndexOrThrow("UNIQUEID")),
                                    Id_cat + "", name.getText().toString().replace("'", "").toString(), false
                            ).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        } while (cursors.moveToNext());
                    }
                    cursors.close();
                    // Reads the new row back to select its parent in the rebuilt spinner and to
                    // set the parent box.
                    Cursor cursor1 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE id='" + Id_cat + "' ", null);
                    if (cursor1.moveToFirst()) {
                        do {
                            SubCat.setSelection(getIndex(SubCat, Cat_ID(cursor1.getString(cursor1
                                    .getColumnIndexOrThrow("SUBCAT")))));
                            ISParent(Id_cat);
                        }
                        while (cursor1.moveToNext());
                    }
                    save.setEnabled(true);
                    // Later saves now update this row instead of inserting another.
                    isEdite = 1;
                    Toast.makeText(
                            c,
                            c.getResources().getString(
                                    R.string.savechange),
                            Toast.LENGTH_LONG).show();
                    Namess = name.getText().toString().replace("'", "").toString();
                }
            }
        }

        if (v.getId() == R.id.delete) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(c);
            alertDialog.setTitle(c.getResources().getString(R.string.confirm));

            // Setting Dialog Message
            alertDialog.setMessage(c.getResources().getString(R.string.deletcat));

            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton(c.getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A category that any PRODUCTS row refers to is refused and left in
                            // place.
                            if (HasItems(Id_cat)) {
                                alertbox(c.getResources().getString(R.string.thiscat),
                                        c.getResources().getString(R.string.delete), c);
                            } else {
                                // Rows that used this category as parent become top-level, stored
                                // like a save with no parent.
                                mydb.execSQL("DELETE FROM CATEGORY WHERE id='" + Id_cat + "' ");
                                mydb.execSQL("UPDATE CATEGORY SET SUBCAT='null' WHERE SUBCAT=? ", new Object[]{"" + Id_cat});

                                // The cloud delete task is given Namess, the name of the row last
                                // loaded or saved, not its id.
                                Cursor cursors = mydb
                                        .rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
                                                null);
                                if (cursors.moveToFirst()) {
                                    do {
                                        new DeleteCat(
                                                c,
                                                cursors.getString(cursors
                                                        .getColumnIndexOrThrow("UNIQUEID")),
                                                Namess
                                        ).executeOnExecutor(
                                                AsyncTask.THREAD_POOL_EXECUTOR);
                                    } while (cursors.moveToNext());
                                }
                                cursors.close();
                                // After the list reloads, the form is reset the same way as New,
                                // but with delete disabled.
                                refreshCat();
                                dialog.dismiss();
                                textView5.setBackgroundColor(0xFFDB43D0);
                                color.setBackgroundColor(0xFFDB43D0);
                                BColor = 0xFFDB43D0;
                                name.setText(null);
                                name.requestFocus();
                                order.setText(null);
                                visible.setChecked(true);
                                save.setEnabled(true);
                                delete.setEnabled(false);
                                hasitems.setText(null);
                                // With isEdite at 0, the next save inserts a new row.
                                isEdite = 0;
                                Cat_id = 0;
                                Namess = "";
                            }

                        }
                    });

            // Setting Negative "NO" Button
            alertDialog.setNegativeButton(c.getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            // Showing Alert Message
            alertDialog.create().show();
        }

        // Clears the form for a new category. Id_cat keeps its old value, which the duplicate-name
        // check ignores while isEdite is 0.
        if (v.getId() == R.id.new_items) {
            textView5.setBackgroundColor(0xFFDB43D0);
            color.setBackgroundColor(0xFFDB43D0);
            BColor = 0xFFDB43D0;
            name.setText(null);
            name.requestFocus();
            order.setText(null);
            Namess = "";
            visible.setChecked(true);
            save.setEnabled(true);
            delete.setEnabled(false);
            hasitems.setText(null);
            isEdite = 0;
            Cat_id = 0;
            // Rebuilding the spinner's adapter puts it back on the placeholder at position 0.
            sub_cat();
        }

        if (v.getId() == R.id.color) {
            showColorPickerDialogDemo();
        }
    }

    /**
     * Fills the parent spinner with the placeholder text followed by every top-level category
     * name, in id order. The adapter is only replaced inside the loop, so when no top-level row
     * exists the spinner keeps its earlier entries.
     */
    public void sub_cat() {

        // The three conditions cover each way "no parent" is stored: the text 'null' from an
        // update, an empty string, and SQL NULL from an insert.
        Cursor cursor = mydb.rawQuery("SELECT * FROM CATEGORY WHERE (SUBCAT='null' OR SUBCAT='' OR SUBCAT IS NULL) order by id asc ", null);
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("" + c.getResources().getString(R.string.paternne));
        if (cursor.moveToFirst()) {
            do {

                spinnerArray.add(cursor
                        .getString(cursor.getColumnIndexOrThrow("NAME")));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        c, android.R.layout.simple_spinner_item,
                        spinnerArray);

                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                Spinner sItems = findViewById(R.id.spinner1);
                sItems.setAdapter(adapter);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Returns the NAME of the row with this id, or "" when no row matches, as with a SUBCAT of
     * 'null'.
     */
    public String Cat_ID(String id) {
        String category = "";
        Cursor cursor = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE ID='" + id + "' ", null);
        if (cursor.moveToFirst()) {
            do {
                category = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
            } while (cursor.moveToNext());
        }

        return category;
    }

    /**
     * The parent box is disabled in both cases, so it only reports. For example, row 7 with a
     * child whose SUBCAT is '7' gets the box checked and the spinner hidden; a row with no
     * children gets it unchecked and the spinner shown.
     */
    public void ISParent(int id_cat) {
        Cursor cursor = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='" + id_cat + "' order by id asc LIMIT 1 ", null);
        if (cursor.moveToFirst()) {
            do {
                parentcat.setEnabled(false);
                parentcat.setChecked(true);
                SubCat.setVisibility(View.GONE);
            } while (cursor.moveToNext());
        } else {
            parentcat.setEnabled(false);
            parentcat.setChecked(false);
            SubCat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when at least one PRODUCTS row has CATEGORY equal to this id as text. LIMIT 1 stops at
     * the first match.
     */
    public Boolean HasItems(int id_cat) {
        boolean haveItems = false;
        Cursor cursor = mydb.rawQuery("SELECT * FROM PRODUCTS WHERE CATEGORY='" + id_cat + "' LIMIT 1 ", null);
        if (cursor.moveToFirst()) {
            do {
                haveItems = true;
            } while (cursor.moveToNext());
        }
        return haveItems;
    }

    /**
     * Returns the highest id plus one, as text. The cast compares ids as numbers, so ids 3 and 10
     * give "11". On an empty table MAX yields NULL, which getInt reads as 0, so the result is "1".
     */
    public String getMaxId() {
        int max = 0;
        Cursor cursor = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM CATEGORY ", null);
        if (cursor.moveToFirst()) {
            do {
                max = cursor.getInt(cursor.getColumnIndexOrThrow("id")) + 1;
            } while (cursor.moveToNext());
        }

        cursor.close();
        return max + "";
    }

    /**
     * Shows the app's Error dialog with the given title and message, then makes it non-cancelable.
     */
    public void alertbox(String title, String mymessage, Activity activity) {
        Error cdd = new Error(title, mymessage, activity);
        cdd.show();
        cdd.setCancelable(false);
    }

    /**
     * Reloads the category list as the search text changes. mEditing blocks the method from
     * running again while a reload is in progress.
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
                    search_cat = (EditText) findViewById(R.id.search_cat);
                    // Three or more characters run a name search, with commas turned into dots.
                    // Fewer characters, including an emptied field, show all categories again.
                    if (search_cat.length() >= 3) {
                        Products_Search(search_cat.getText().toString().replace(",",
                                "."));
                    } else {
                        refreshCat();
                    }
                } catch (Exception e) {
                }
                mEditing = false;
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int j,
                                      int k) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }
}
