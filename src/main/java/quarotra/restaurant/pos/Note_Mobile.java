/*
 * A dialog that lists each note from KITCHENOTE, ordered by name, as a button and toggles whether
 * that note is attached to one product in PRODUCTSNOTE. Green marks a note already paired with the
 * product, and white marks one that is not. Each click writes the change to the database straight
 * away, so the done button only closes the dialog. The add button opens an AddNote_Mobile dialog;
 * when that is dismissed the buttons are rebuilt from the database so they include any new notes.
 * Commas in note text are turned into dots for every lookup and insert.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class Note_Mobile extends Dialog  {

    /**
     * Hosting activity, used to build buttons and to read resources and display size.
     */
    public Activity c;
    public Dialog d;
    /**
     * Opened once in onCreate and used by all the listeners below.
     */
    private SQLiteDatabase mydb;
    /**
     * Key written to the NAME column of PRODUCTSNOTE for every note toggled here.
     */
    public String products = "";
    public Button setnote, addnote;
    public LinearLayout layout;

    public Note_Mobile(Activity a, String prod) {
        super(a);
        // Apostrophes are removed, so a product named Chef's salad is keyed as Chefs salad.
        this.products = prod.replace("'", "");

        this.c = a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes);
        layout = (LinearLayout) findViewById(R.id.tested2);

        mydb = c.openOrCreateDatabase("posystem", Activity.MODE_PRIVATE, null);
        setnote = (Button) findViewById(R.id.setnote);
        addnote = (Button) findViewById(R.id.addnote);
        setnote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is saved here, because every toggle is already stored by its own click.
                dismiss();
            }
        });

        addnote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddNote_Mobile del = new AddNote_Mobile(c);
                del.setTitle(c.getResources().getString(R.string.kitchennote));
                del.show();
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Display display = c.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int height = size.y;

                params.copyFrom(del.getWindow().getAttributes());
                // Sizes the add dialog to the screen height less 60 pixels, so a 1280 pixel screen
                // gives 1220.
                params.height = height - 60;
                del.getWindow().setAttributes(params);


                del.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Removing the old buttons before rebuilding keeps one button per note.
                        layout.removeAllViews();
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout singleTagHorizontalLayout = new LinearLayout(c);
                        LinearLayout.LayoutParams relparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        singleTagHorizontalLayout.setLayoutParams(relparam);
                        String selectQuery = "SELECT * FROM KITCHENOTE ORDER BY NAME ASC ";
                        // This local cursor c hides the activity field c, so the button below uses
                        // Note_Mobile.this.c.
                        Cursor c = mydb.rawQuery(selectQuery, null);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                do {
                                    final Button btnTag = new Button(Note_Mobile.this.c);


                                    LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    paramss.setMargins(5, 5, 5, 5);
                                    btnTag.setLayoutParams(paramss);
                                    btnTag.setText(c.getString(c.getColumnIndexOrThrow("NAME")));
                                    // The button's view id comes from the row's id column.
                                    btnTag.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                                    btnTag.setHeight(100);
                                    btnTag.setWidth(150);
                                    btnTag.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                    btnTag.setTextColor(Color.parseColor("#252525"));
                                    singleTagHorizontalLayout.addView(btnTag);
                                    String query = "SELECT * FROM PRODUCTSNOTE WHERE NAME=? AND NOTE=? ";
                                    // The lookup uses the note text with commas as dots, so a
                                    // button showing 0,5 finds a stored 0.5.
                                    Cursor cnote=mydb.rawQuery(query, new String[] {products, btnTag.getText().toString().replace(",", ".")});
                                    if(cnote.moveToFirst()){
                                        do{
                                            if(cnote.getString(cnote.getColumnIndexOrThrow("NOTE")).equalsIgnoreCase(btnTag.getText().toString().replace(",",".")))
                                            { btnTag.setBackgroundColor(Color.parseColor("#00FF00"));}
                                        }
                                        while(cnote.moveToNext());

                                    }
                                    btnTag.setOnClickListener(new View.OnClickListener(){

                                        public void onClick(View v) {
                                            // An existing pair means the note is on, so the click
                                            // removes it. The loop runs once because of LIMIT 1,
                                            // while the DELETE clears every matching row and
                                            // whitens the button.
                                            Cursor cnote=mydb.rawQuery("SELECT * FROM PRODUCTSNOTE WHERE NAME=? AND NOTE=? LIMIT 1", new String[] {products, ((Button)v).getText().toString().replace(",", ".")});
                                            if(cnote.moveToFirst()){
                                                do{
                                                    mydb.execSQL("DELETE FROM PRODUCTSNOTE  WHERE NAME=? AND NOTE=? ", new Object[] {products, ((Button)v).getText().toString().replace(",", ".")});
                                                    btnTag.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                                }
                                                while(cnote.moveToNext());

                                            }

                                            else{

                                                // With no pair found, the raw button text is deleted
                                                // first, then the pair is inserted with commas as
                                                // dots and the button turns green.
                                                mydb.execSQL("DELETE FROM PRODUCTSNOTE  WHERE NAME=? AND NOTE=? ", new Object[] {products, ((Button)v).getText().toString()});
                                                mydb.execSQL("insert into PRODUCTSNOTE (NAME,NOTE) values(?,?);", new String[] {products.toString().replace("'",""),((Button)v).getText().toString().replace(",",".")});
                                                btnTag.setBackgroundColor(Color.parseColor("#00FF00"));
                                            }






                                        }});
                                } while (c.moveToNext());
                            }

                        }
                        // Attached after the loop finishes; if KITCHENOTE has no rows, the row
                        // stays empty.
                        layout.addView(singleTagHorizontalLayout);
                    }
                });

            }

        });
        // The first build below repeats the dismiss listener's steps, placing every button in a
        // single horizontal LinearLayout inside layout.
        layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout singleTagHorizontalLayout = new LinearLayout(this.c);
        LinearLayout.LayoutParams relparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        singleTagHorizontalLayout.setLayoutParams(relparam);
        String selectQuery = "SELECT * FROM KITCHENOTE ORDER BY NAME ASC ";
        // The local cursor named c hides the field c, which is why the buttons below are built
        // with this.c.
        Cursor c = mydb.rawQuery(selectQuery, null);
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    final Button btnTag = new Button(this.c);
                    LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramss.setMargins(5, 5, 5, 5);
                    btnTag.setLayoutParams(paramss);
                    btnTag.setText(c.getString(c.getColumnIndexOrThrow("NAME")));
                    btnTag.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                    btnTag.setHeight(100);
                    btnTag.setWidth(150);
                    btnTag.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    btnTag.setTextColor(Color.parseColor("#252525"));
                    singleTagHorizontalLayout.addView(btnTag);
                    String query = "SELECT * FROM PRODUCTSNOTE WHERE NAME=? AND NOTE=? ";
                    // Any PRODUCTSNOTE row for this product and note turns the button green;
                    // otherwise it stays white.
                    Cursor cnote=mydb.rawQuery(query, new String[] {products, btnTag.getText().toString().replace(",", ".")});
                    if(cnote.moveToFirst()){
                        do{
                            if(cnote.getString(cnote.getColumnIndexOrThrow("NOTE")).equalsIgnoreCase(btnTag.getText().toString().replace(",",".")))
                            { btnTag.setBackgroundColor(Color.parseColor("#00FF00"));}
                        }
                        while(cnote.moveToNext());

                    }
                    cnote.close();

                    btnTag.setOnClickListener(new View.OnClickListener(){

                        public void onClick(View v) {
                            // Whether the pair exists decides the toggle. If it is found it is
                            // deleted and the button turns white, and LIMIT 1 keeps the loop to
                            // one pass.
                            Cursor cnote=mydb.rawQuery("SELECT * FROM PRODUCTSNOTE WHERE NAME=? AND NOTE=? LIMIT 1", new String[] {products, ((Button)v).getText().toString().replace(",", ".")});
                            if(cnote.moveToFirst()){
                                do{
                                    mydb.execSQL("DELETE FROM PRODUCTSNOTE  WHERE NAME=? AND NOTE=? ", new Object[] {products, ((Button)v).getText().toString().replace(",", ".")});
                                    btnTag.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                }
                                while(cnote.moveToNext());

                            }

                            else{

                                // If the pair is not found, any leftover row is cleared, then one
                                // pair is inserted and the button shows green.
                                mydb.execSQL("DELETE FROM PRODUCTSNOTE  WHERE NAME=? AND NOTE=? ", new Object[] {products, ((Button)v).getText().toString().replace(",", ".")});
                                mydb.execSQL("insert into PRODUCTSNOTE (NAME,NOTE) values(?,?);", new String[] {products,((Button)v).getText().toString().replace(",",".")});
                                btnTag.setBackgroundColor(Color.parseColor("#00FF00"));
                            }






                        }});
                } while (c.moveToNext());
            }
            c.close();
        }
        layout.addView(singleTagHorizontalLayout);




    }
}
