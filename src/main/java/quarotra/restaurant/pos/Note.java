/*
 * A dialog that shows every note in the KITCHENOTE table as a toggle button and records in
 * PRODUCTSNOTE which notes apply to one product. A button is green when a PRODUCTSNOTE row pairs
 * the product with that note, and white otherwise. Each click changes both the row and the colour
 * at once, so closing the dialog needs no save step. The add button opens an AddNote dialog, and
 * when that closes the button row is rebuilt from the database so that new notes appear. Note text
 * is looked up and stored with commas turned into dots.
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

public class Note extends Dialog  {

    /**
     * Hosting activity, used as the Context for new buttons and to reach resources and the window
     * manager.
     */
    public Activity c;
    public Dialog d;
    /**
     * Opened in onCreate and shared by every click and dismiss listener of this dialog.
     */
    private SQLiteDatabase mydb;
    /**
     * The product name used as the NAME key in PRODUCTSNOTE.
     */
    public String products = "";
    public Button setnote, addnote;
    public LinearLayout layout;

    public Note(Activity a, String prod) {
        super(a);
        // Apostrophes are stripped, so Chef's salad is stored and looked up as Chefs salad.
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
                // Only closes the dialog, because each toggle has already been written to the
                // database.
                dismiss();
            }
        });

        addnote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddNote del = new AddNote(c);
                del.setTitle(c.getResources().getString(R.string.kitchennote));
                del.show();
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                Display display = c.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int height = size.y;

                params.copyFrom(del.getWindow().getAttributes());
                // Makes the add dialog nearly full height: on a screen 1920 pixels tall it gets
                // 1860.
                params.height = height - 60;
                del.getWindow().setAttributes(params);


                del.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clears the old buttons first, so the rebuild does not add a second set.
                        layout.removeAllViews();
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout singleTagHorizontalLayout = new LinearLayout(c);
                        LinearLayout.LayoutParams relparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        singleTagHorizontalLayout.setLayoutParams(relparam);
                        String selectQuery = "SELECT * FROM KITCHENOTE ORDER BY NAME ASC ";
                        // This local cursor named c hides the activity field c, which is why the
                        // button below is built with Note.this.c.
                        Cursor c = mydb.rawQuery(selectQuery, null);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                do {
                                    final Button btnTag = new Button(Note.this.c);


                                    LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    paramss.setMargins(5, 5, 5, 5);
                                    btnTag.setLayoutParams(paramss);
                                    btnTag.setText(c.getString(c.getColumnIndexOrThrow("NAME")));
                                    // Each button takes the row's id column as its view id.
                                    btnTag.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                                    btnTag.setHeight(100);
                                    btnTag.setWidth(150);
                                    btnTag.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                    btnTag.setTextColor(Color.parseColor("#252525"));
                                    singleTagHorizontalLayout.addView(btnTag);
                                    String query = "SELECT * FROM PRODUCTSNOTE WHERE NAME=? AND NOTE=? ";
                                    // Commas in the note name become dots before the lookup, so a
                                    // note named 1,5 matches a stored 1.5.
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
                                            // A matching row means the note is on. Because of
                                            // LIMIT 1 the loop body runs once, and its DELETE
                                            // removes every row for this product and note, then
                                            // turns the button white.
                                            Cursor cnote=mydb.rawQuery("SELECT * FROM PRODUCTSNOTE WHERE NAME=? AND NOTE=? LIMIT 1", new String[] {products, ((Button)v).getText().toString().replace(",", ".")});
                                            if(cnote.moveToFirst()){
                                                do{
                                                    mydb.execSQL("DELETE FROM PRODUCTSNOTE  WHERE NAME=? AND NOTE=? ", new Object[] {products, ((Button)v).getText().toString().replace(",", ".")});
                                                    btnTag.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                                }
                                                while(cnote.moveToNext());

                                            }

                                            else{

                                                // With no row found, the note is switched on: a
                                                // DELETE on the raw button text runs first, then the
                                                // pair is inserted with commas as dots and the
                                                // button turns green.
                                                mydb.execSQL("DELETE FROM PRODUCTSNOTE  WHERE NAME=? AND NOTE=? ", new Object[] {products, ((Button)v).getText().toString()});
                                                mydb.execSQL("insert into PRODUCTSNOTE (NAME,NOTE) values(?,?);", new String[] {products.toString().replace("'",""),((Button)v).getText().toString().replace(",",".")});
                                                btnTag.setBackgroundColor(Color.parseColor("#00FF00"));
                                            }






                                        }});
                                } while (c.moveToNext());
                            }

                        }
                        // The row is added after all buttons are built, so an empty KITCHENOTE
                        // table leaves an empty row.
                        layout.addView(singleTagHorizontalLayout);
                    }
                });

            }

        });
        // The initial build below follows the same steps as the dismiss listener: all buttons go
        // into one horizontal LinearLayout inside layout.
        layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout singleTagHorizontalLayout = new LinearLayout(this.c);
        LinearLayout.LayoutParams relparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        singleTagHorizontalLayout.setLayoutParams(relparam);
        String selectQuery = "SELECT * FROM KITCHENOTE ORDER BY NAME ASC ";
        // The local cursor c hides the activity field, so the buttons below use this.c.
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
                    // The note counts as chosen when any PRODUCTSNOTE row matches it; with no
                    // match the button keeps the white set above.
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
                            // The lookup decides the click's direction. If a pair exists it is
                            // deleted and the button turns white; the LIMIT 1 means the loop runs
                            // once.
                            Cursor cnote=mydb.rawQuery("SELECT * FROM PRODUCTSNOTE WHERE NAME=? AND NOTE=? LIMIT 1", new String[] {products, ((Button)v).getText().toString().replace(",", ".")});
                            if(cnote.moveToFirst()){
                                do{
                                    mydb.execSQL("DELETE FROM PRODUCTSNOTE  WHERE NAME=? AND NOTE=? ", new Object[] {products, ((Button)v).getText().toString().replace(",", ".")});
                                    btnTag.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                }
                                while(cnote.moveToNext());

                            }

                            else{

                                // With no pair, any leftover row is cleared, then one pair is
                                // inserted so the product carries this note, and the button turns
                                // green.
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
