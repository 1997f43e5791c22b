/*
 * Runs a dialog for creating, editing, searching and deleting categories stored in the CATEGORY
 * table of the local "posystem" SQLite database. A list view shows the rows in mobiles; tapping
 * one loads it into the form, and the spinner chooses a parent from the top-level categories. Save
 * either updates the loaded row or inserts a new one and then keeps editing it, while delete
 * removes it and turns its children into top-level categories. Both paths rebuild the list and
 * spinner and, when a CLOUDS row has DATEBPS set to '1', start a background BackUpCat or DeleteCat
 * task. The form state lives in the shared fields Id_cat, Cat_id, isEdite, BColor and Namess.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Category_Mobile extends Dialog implements View.OnClickListener {

    /**
     * Host activity passed to the constructor; every database open, string resource, adapter,
     * toast and dialog here goes through it.
     */
    public Activity c;
    public Dialog d;
    public ListView myListView;
    private SQLiteDatabase mydb;
    public ImageButton color;
    private Button new_items, save, delete, closc;
    private EditText name, order, search_cat;
    public TextView textView5, hasitems;
    private Spinner SubCat;
    private LinearLayout catego, litems;
    private CheckBox visible, parentcat;
    /**
     * Id_cat is the id of the category loaded in the form, Cat_id the parent chosen in the spinner
     * (0 for none), isEdite 1 when saving updates Id_cat and 0 when it inserts, and BColor the
     * color written to COLORS.
     */
    private int Id_cat = 0, BColor, Cat_id = 0, isEdite = 0;
    private products_items element;
    /**
     * Name of the category as last loaded or saved; the cloud backup and delete tasks receive this
     * name rather than the text now in the form.
     */
    private String Namess = "";
    /**
     * Rows behind the list view, rebuilt by refreshCat and Products_Search; list positions index
     * straight into it.
     */
    ArrayList<products_items> mobiles = new ArrayList<>();

    public Category_Mobile(Activity a) {
        super(a);
        c = a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_mobile);
        myListView = (ListView) findViewById(R.id.listView1);
        // Opened once per dialog and kept in mydb, which every query and update in the class uses.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        save = (Button) findViewById(R.id.save);
        closc = (Button) findViewById(R.id.closc);
        search_cat = (EditText) findViewById(R.id.search_cat);
        new_items = (Button) findViewById(R.id.new_items);
        delete = (Button) findViewById(R.id.delete);
        color = (ImageButton) findViewById(R.id.color);
        name = (EditText) findViewById(R.id.name);
        textView5 = (TextView) findViewById(R.id.c_subtotal);
        hasitems = (TextView) findViewById(R.id.hasitems);
        order = (EditText) findViewById(R.id.order);
        SubCat = (Spinner) findViewById(R.id.spinner1);
        catego = (LinearLayout) findViewById(R.id.catego);
        litems = (LinearLayout) findViewById(R.id.litems);
        catego.setVisibility(View.GONE);
        visible = (CheckBox) findViewById(R.id.visible);
        parentcat = (CheckBox) findViewById(R.id.parentcat);

        Button next = (Button) findViewById(R.id.backnemu);
        search_cat.addTextChangedListener(new CurrencyTextWatcher());
        // Puts the form into the same blank new-category state as the new_items button: default
        // color, empty name and order, visible checked, delete disabled and both ids cleared.
        visible.setChecked(true);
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
        isEdite = 0;
        Cat_id = 0;
        catego.setVisibility(View.GONE);
        litems.setVisibility(View.VISIBLE);

        // Fills the spinner before its listener is attached, so position 0 holds the no-parent
        // placeholder.
        sub_cat();
        SubCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the chosen parent by name; the id of the last matching row ends up in
                // Cat_id.
                Cursor abc = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME=? ", new String[]{SubCat.getSelectedItem().toString()});
                if (abc.moveToFirst()) {
                    do {
                        Cat_id = abc.getInt(abc.getColumnIndexOrThrow("id"));
                        // A category that already has products cannot become a parent: the message
                        // is shown, the spinner goes back to the placeholder and Cat_id returns to
                        // 0.
                        if (HasItems(Cat_id)) {
                            hasitems.setText(SubCat.getSelectedItem().toString() + " " + c.getResources().getString(R.string.hasprod));
                            SubCat.setSelection(0);
                            Cat_id = 0;
                        } else {
                            hasitems.setText(null);
                        }
                    } while (abc.moveToNext());

                } else {
                    Cat_id = 0;
                }
                // Position 0 is the placeholder added by sub_cat, so it always means no parent,
                // even if a category with that same name exists.
                // A category being edited cannot be its own parent either.
                if (SubCat.getSelectedItemPosition() == 0 || (isEdite == 1 && Cat_id == Id_cat)) {
                    Cat_id = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        save.setOnClickListener(this);
        closc.setOnClickListener(this);
        delete.setOnClickListener(this);
        new_items.setOnClickListener(this);
        color.setOnClickListener(this);
        next.setOnClickListener(this);
        // Loads the first row into the form, but only when the list already holds rows.
        if (myListView.getCount() != 0) {
            Cat_selected(0);
        }
        save.setEnabled(true);
        delete.setEnabled(true);
        textView5.setBackgroundColor(0xFFDB43D0);
        color.setBackgroundColor(0xFFDB43D0);
        // Tapping a row loads it for editing and swaps the panels, so litems shows and catego
        // hides; the two panels are always switched together.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                Cat_selected(position);
                save.setEnabled(true);
                delete.setEnabled(true);
                isEdite = 1;
                catego.setVisibility(View.GONE);
                litems.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Reloads every category into mobiles and the list view. When the table is empty, the list
     * view gets an empty adapter.
     */
    public void refreshCat() {

        mobiles.clear();
        Cursor abc = mydb.rawQuery("SELECT * FROM CATEGORY", null);
        int i = 0;
        if (abc.moveToFirst()) {
            do {

                if (i == 0) {
                    abc.getInt(abc.getColumnIndexOrThrow("id"));
                    i = 1;
                }

                // Each row becomes an item with its id kept as a string; save relies on a newly
                // inserted row being listed last here.
                products_items t = new products_items();
                t.setName(abc.getString(abc.getColumnIndexOrThrow("NAME")));
                t.setId(abc.getString(abc.getColumnIndexOrThrow("id")));
                t.setImage(null);
                t.setColor(abc.getInt(abc.getColumnIndexOrThrow("COLORS")));
                mobiles.add(t);
                ProductsAdapter adapter = new ProductsAdapter(c, mobiles);
                myListView.setAdapter(adapter);

            } while (abc.moveToNext());

        }
        myListView.setAdapter(new ProductsAdapter(c, mobiles));
    }

    /**
     * Opens the picker starting at white; a pick only changes the two previews and BColor, and
     * nothing reaches the database until save.
     */
    private void showColorPickerDialogDemo() {
        ColorPickerDialog.OnColorSelectedListener myColorSelectionListener = new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                textView5.setBackgroundColor(selectedColor);
                color.setBackgroundColor(selectedColor);
                BColor = selectedColor;
            }
        };

        // Initialize the dialog
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(c, Color.WHITE, myColorSelectionListener);

        // Show the color picker dialog
        colorPickerDialog.show();
    }

    /**
     * Returns the position of the first spinner entry that matches myString without regard to
     * case, after commas in both become dots. If nothing matches it returns 0, the
     * placeholder, which means no parent.
     */
    private int getIndex(Spinner spinner, String myString) {

        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {

            // Commas are turned into dots on both sides before comparing, so the target "hot.
            // cold" matches the entry "Hot, Cold" at, say, position 2, and the loop stops at the
            // first hit.
            if (spinner.getItemAtPosition(i).toString().replace(",", ".").equalsIgnoreCase(myString.replace(",", "."))) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void Cat_selected(int position) {

        // A fresh adapter over mobiles is built only to read the item, so the position refers to
        // the list as currently shown, including a filtered search result.
        ProductsAdapter product_adapter = new ProductsAdapter(c, mobiles);
        element = (products_items) product_adapter.getItem(position);
        Cursor abc = mydb.rawQuery("SELECT * FROM CATEGORY WHERE id='" + element.getId() + "' ", null);
        if (abc.moveToFirst()) {
            do {

                isEdite = 1;
                name.setText(abc.getString(abc.getColumnIndexOrThrow("NAME")));
                // Stores the name as loaded, so a later backup or delete can refer to the row by
                // the name it had before any edit.
                Namess = abc.getString(abc.getColumnIndexOrThrow("NAME"));

                // SUBCAT holds the parent id. Cat_ID turns it into the parent's name and getIndex
                // turns that into a spinner position, with 0 when there is no parent. Cat_id
                // itself is set only by the spinner listener, never here.
                SubCat.setSelection(getIndex(SubCat, Cat_ID(abc.getString(abc.getColumnIndexOrThrow("SUBCAT")))));

                order.setText(abc.getString(abc.getColumnIndexOrThrow("ORDERS")));
                textView5.setBackgroundColor(abc.getInt(abc.getColumnIndexOrThrow("COLORS")));
                color.setBackgroundColor(abc.getInt(abc.getColumnIndexOrThrow("COLORS")));
                BColor = abc.getInt(abc.getColumnIndexOrThrow("COLORS"));
                Id_cat = abc.getInt(abc.getColumnIndexOrThrow("id"));
                // Shows whether the loaded category has children, and hides the parent spinner if
                // it does.
                ISParent(Id_cat);
                // VISIBLES is 0 for hidden; any other value checks the box.
                if (abc.getInt(abc.getColumnIndexOrThrow("VISIBLES")) == 0) {
                    visible.setChecked(false);
                } else {
                    visible.setChecked(true);
                }
            } while (abc.moveToNext());

        }
    }

    /**
     * Rebuilds mobiles and the list the same way refreshCat does, but only with rows whose NAME
     * contains the typed text.
     */
    public void Products_Search(String typing) {

        mobiles.clear();
        // Apostrophes are stripped before the text goes into the LIKE pattern, so typing "co'la"
        // searches for '%cola%'.
        Cursor abc = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME LIKE '%" + typing.toString().replace("'", "") + "%' ", null);
        int i = 0;
        if (abc.moveToFirst()) {
            do {
                if (i == 0) {

                    abc.getInt(abc.getColumnIndexOrThrow("id"));
                    i = 1;
                }

                products_items t = new products_items();
                t.setName(abc.getString(abc.getColumnIndexOrThrow("NAME")));
                t.setId(abc.getString(abc.getColumnIndexOrThrow("id")));
                t.setImage(null);
                t.setColor(abc.getInt(abc.getColumnIndexOrThrow("COLORS")));
                mobiles.add(t);
                ProductsAdapter adapter = new ProductsAdapter(c, mobiles);
                myListView.setAdapter(adapter);
            } while (abc.moveToNext());
        }
        myListView.setAdapter(new ProductsAdapter(c, mobiles));
    }

    /**
     * Drives the category search from the search_cat field; only afterTextChanged does any work.
     */
    public class CurrencyTextWatcher implements TextWatcher {

        boolean mEditing = false;

        public CurrencyTextWatcher() {
        }

        public synchronized void afterTextChanged(Editable s) {
            // The flag keeps the handler from running again while it is already working; it is
            // cleared after the try block so later edits still trigger a search.
            if (!mEditing) {
                mEditing = true;
                try {
                    search_cat = (EditText) findViewById(R.id.search_cat);
                    // Fewer than three characters shows every category, so "ab" lists all rows and
                    // "abc" filters; commas are changed to dots before searching.
                    if (search_cat.length() >= 3) {
                        Products_Search(search_cat.getText().toString().replace(",", "."));
                    } else {
                        refreshCat();

                    }

                } catch (Exception e) {
                }
                mEditing = false;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    public void onClick(View v) {
        // The buttons handled here are close, save, delete, new, color and back, each matched by
        // its view id.
        switch (v.getId()) {

            case R.id.closc:
                dismiss();
                break;
            case R.id.save:
                // Names must be unique without regard to case. The row being edited is left out by
                // its id, so it can be saved under its own name; for a new category no row is
                // left out.
                Cursor abc = mydb.rawQuery("SELECT * FROM CATEGORY WHERE UPPER(NAME)='" + name.getText().toString().replace("'", "").toUpperCase() + "' AND id !='" + (isEdite == 1 ? Id_cat : 0) + "'  ", null);
                // For each clashing row an alert about the existing name is shown and nothing is
                // written.
                if (abc.moveToFirst()) {
                    do {
                        alertbox(c.getResources().getString(R.string.catex), c.getResources().getString(R.string.app_name), c);
                    } while (abc.moveToNext());
                } else {

                    if (isEdite == 1) {
                        int visibl = 1;
                        if (visible.isChecked()) {
                            visibl = 1;
                        } else {
                            visibl = 0;
                        }
                        // An empty order defaults to one past the list size, so with four rows
                        // listed the category gets order "5".
                        if (order.getText().toString().isEmpty()) {
                            order.setText("" + (myListView.getCount() + 1));
                        }
                        // No parent is stored as the text 'null', one of the forms sub_cat treats
                        // as top-level; otherwise SUBCAT gets the parent id.
                        if (Cat_id == 0) {
                            mydb.execSQL("UPDATE CATEGORY SET NAME=?, SUBCAT=?, ORDERS=?,VISIBLES=?, COLORS=? WHERE id=? ", new String[]{name.getText().toString().replace("'", ""), "null", order.getText().toString(), "" + visibl, "" + BColor, "" + Id_cat});
                        } else {
                            mydb.execSQL("UPDATE CATEGORY SET NAME=?, SUBCAT=?, ORDERS=?,VISIBLES=?, COLORS=? WHERE id=? ", new String[]{name.getText().toString().replace("'", ""), "" + Cat_id, order.getText().toString(), "" + visibl, "" + BColor, "" + Id_cat});
                        }

                        // When cloud backup is switched on, the task gets the unique id, the
                        // category id and Namess, which still holds the name from before this edit
                        // because Namess is updated only at the end.
                        Cursor clouds = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (clouds.moveToFirst()) {
                            do {
                                new BackUpCat(c, clouds.getString(clouds.getColumnIndexOrThrow("UNIQUEID")), "" + Id_cat, Namess, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } while (clouds.moveToNext());
                        }
                        clouds.close();
                        // The list and spinner are rebuilt because a renamed top-level category
                        // must show its new name as a parent option.
                        refreshCat();
                        sub_cat();
                        // Rebuilding the spinner replaced its adapter, so the saved parent is
                        // selected again and the parent indicator is refreshed.
                        Cursor aa = mydb.rawQuery("SELECT * FROM CATEGORY WHERE id='" + Id_cat + "' ", null);
                        if (aa.moveToFirst()) {
                            do {
                                isEdite = 1;
                                SubCat.setSelection(getIndex(SubCat, Cat_ID(aa.getString(aa.getColumnIndexOrThrow("SUBCAT")))));
                                ISParent(Id_cat);
                            } while (aa.moveToNext());
                        }
                        Toast.makeText(c, c.getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                        // From here on the new name is the one later backups and deletes refer to.
                        Namess = name.getText().toString().replace("'", "").toString();
                    } else {
                        int visibl = 1;
                        if (visible.isChecked()) {
                            visibl = 1;
                        } else {
                            visibl = 0;
                        }
                        if (order.getText().toString().isEmpty()) {
                            order.setText("" + (myListView.getCount() + 1));
                        }
                        // For a new row with no parent a Java null is bound, so SUBCAT is SQL NULL
                        // here rather than the text 'null'; sub_cat accepts both.
                        if (Cat_id == 0) {
                            mydb.execSQL("insert into CATEGORY (NAME, SUBCAT, ORDERS,VISIBLES, COLORS) values(?,?,?,?,?);", new String[]{name.getText().toString().replace("'", ""), null, order.getText().toString(), "" + visibl, "" + BColor});
                        } else {
                            mydb.execSQL("insert into CATEGORY (NAME, SUBCAT, ORDERS,VISIBLES, COLORS) values(?,?,?,?,?);", new String[]{name.getText().toString().replace("'", ""), "" + Cat_id, order.getText().toString(), "" + visibl, "" + BColor});
                        }

                        refreshCat();
                        sub_cat();

                        ProductsAdapter product_adapter = new ProductsAdapter(c, mobiles);
                        // The last list row is taken to be the row just inserted, and its id
                        // becomes Id_cat so further saves update it.
                        element = (products_items) product_adapter.getItem(myListView.getCount() - 1);
                        Id_cat = Integer.parseInt(element.getId());

                        myListView.setSelection(myListView.getCount() - 1);
                        Cursor clouds = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                        if (clouds.moveToFirst()) {
                            do {
                                // A new category is backed up under the name just saved, since
                                // Namess still holds the previous form's value.
                                new BackUpCat(c, clouds.getString(clouds.getColumnIndexOrThrow("UNIQUEID")), "" + Id_cat, name.getText().toString().replace("'", "").toString(), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } while (clouds.moveToNext());
                        }
                        clouds.close();
                        // The spinner is rebuilt by this point, so the new row's parent is
                        // selected in it again.
                        Cursor aa = mydb.rawQuery("SELECT * FROM CATEGORY WHERE id='" + Id_cat + "' ", null);
                        if (aa.moveToFirst()) {
                            do {

                                SubCat.setSelection(getIndex(SubCat, Cat_ID(aa.getString(aa.getColumnIndexOrThrow("SUBCAT")))));
                                ISParent(Id_cat);
                            } while (aa.moveToNext());
                        }
                        save.setEnabled(true);
                        // Switches the form to edit mode, so pressing save again updates this row
                        // instead of inserting a copy.
                        isEdite = 1;
                        Toast.makeText(c, c.getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                        catego.setVisibility(View.VISIBLE);
                        litems.setVisibility(View.GONE);
                        Namess = name.getText().toString().replace("'", "").toString();
                    }

                }

                break;
            case R.id.delete:
                AlertDialog.Builder alert1 = new AlertDialog.Builder(c);

                alert1.setTitle(c.getResources().getString(R.string.confirm));
                alert1.setMessage(c.getResources().getString(R.string.deletcat));
                alert1.setPositiveButton(c.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // A category still referenced by products is not deleted; only an alert is
                        // shown and the form keeps its values.
                        if (HasItems(Id_cat)) {

                            alertbox(c.getResources().getString(R.string.thiscat), c.getResources().getString(R.string.delete), c);

                        } else {
                            // Deletes the row last loaded or saved, as held in Id_cat.
                            mydb.execSQL("DELETE FROM CATEGORY WHERE id='" + Id_cat + "' ");
                            // Its children become top-level categories, stored like a save with no
                            // parent.
                            mydb.execSQL("UPDATE CATEGORY SET SUBCAT='null' WHERE SUBCAT=? ", new Object[]{"" + Id_cat});

                            Cursor clouds = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                            if (clouds.moveToFirst()) {
                                do {
                                    // The remote delete is identified by Namess, the name the
                                    // category was last loaded or saved under.
                                    new DeleteCat(c, clouds.getString(clouds.getColumnIndexOrThrow("UNIQUEID")), Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } while (clouds.moveToNext());
                            }
                            clouds.close();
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
                            isEdite = 0;
                            Cat_id = 0;
                            // After a delete the form is reset to an empty new category.
                            catego.setVisibility(View.VISIBLE);
                            litems.setVisibility(View.GONE);
                            Namess ="";
                        }
                    }

                });
                alert1.setNegativeButton(c.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });

                AlertDialog alert11 = alert1.create();
                alert11.show();
                break;
            // Clears the form to create a new category and rebuilds the spinner so it lists the
            // current top-level categories.
            case R.id.new_items:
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
                isEdite = 0;
                Cat_id = 0;
                Namess ="";
                catego.setVisibility(View.GONE);
                litems.setVisibility(View.VISIBLE);
                sub_cat();
                break;
            case R.id.color:
                showColorPickerDialogDemo();
                break;
            // Reloads the full list and shows the catego panel in place of litems.
            case R.id.backnemu:
                refreshCat();
                catego.setVisibility(View.VISIBLE);
                litems.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills the parent spinner with the placeholder at position 0, then the names of top-level
     * categories (SUBCAT 'null', empty or NULL) in id order. Only these can become parents, and
     * ISParent hides the spinner for categories that have children, so categories stay at most one
     * level deep. A new adapter over the growing list is set for each row.
     */
    public void sub_cat() {
        Cursor abc = mydb.rawQuery("SELECT * FROM CATEGORY WHERE (SUBCAT='null' OR SUBCAT='' OR SUBCAT IS NULL) order by id asc ", null);
        List<String> list = new ArrayList<String>();
        list.add(c.getResources().getString(R.string.paternne));
        if (abc.moveToFirst()) {
            do {
                list.add(abc.getString(abc.getColumnIndexOrThrow("NAME")));
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, list);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                final Spinner sItems = (Spinner) findViewById(R.id.spinner1);
                sItems.setAdapter(arrayAdapter);
            } while (abc.moveToNext());
        }
    }

    /**
     * Returns the NAME of the category whose ID equals ord, or an empty string when no row
     * matches, for example when ord is 'null'.
     */
    public String Cat_ID(String ord) {
        String inID = "";
        Cursor abc = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE ID='" + ord + "' ", null);
        if (abc.moveToFirst()) {
            do {
                inID = abc.getString(abc.getColumnIndexOrThrow("NAME"));
            } while (abc.moveToNext());
        }
        return inID;
    }

    /**
     * Checks the disabled parentcat box and hides the spinner when any category has this id as
     * SUBCAT; otherwise it unchecks the box and shows the spinner. The box only reports the state
     * and is never editable.
     */
    public void ISParent(int id) {
        Cursor abc = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='" + id + "' order by id asc LIMIT 1 ", null);
        if (abc.moveToFirst()) {
            do {
                parentcat.setEnabled(false);
                parentcat.setChecked(true);
                SubCat.setVisibility(View.GONE);
            } while (abc.moveToNext());
        } else {
            parentcat.setEnabled(false);
            parentcat.setChecked(false);
            SubCat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when at least one PRODUCTS row has CATEGORY equal to a; LIMIT 1 stops after the first
     * match.
     */
    public Boolean HasItems(int a) {
        Boolean inID = false;
        Cursor abc = mydb.rawQuery("SELECT * FROM PRODUCTS WHERE CATEGORY='" + a + "' LIMIT 1 ", null);
        if (abc.moveToFirst()) {
            do {
                inID = true;
            } while (abc.moveToNext());
        }
        return inID;
    }

    /**
     * The cast makes ids compare as numbers, so 10 ranks above 9 even if stored as text. On an
     * empty table SQLite still returns one row whose value is NULL, so the result is then null
     * rather than an empty string.
     */
    public String getMaxId() {
        String inID = "";
        Cursor abc = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM CATEGORY ", null);
        if (abc.moveToFirst()) {
            do {
                inID = abc.getString(abc.getColumnIndexOrThrow("id"));
            } while (abc.moveToNext());
        }
        abc.close();
        return inID;
    }

    /**
     * Builds an Error dialog from the message, the second string (callers pass a title such as the
     * app name) and the activity, shows it and then makes it not cancelable.
     */
    public void alertbox(String Msg, String Paramk, Activity ca) {
        Error kk = new Error(Msg, Paramk, ca);
        kk.show();
        kk.setCancelable(false);
    }
}
