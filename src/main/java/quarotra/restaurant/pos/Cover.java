/*
 * Collects a number through on-screen digit buttons, stores it in the COVERS table next to the
 * current highest SEQUENCE value, and then opens the Sales_Horisontal screen. onCreate opens the
 * "posystem" database, reads the "Menu" preference and binds the buttons, so it must run before
 * onClick or getSequence use mydb. The caller sets the public tables and User fields, which are
 * read only when the entry is confirmed and are forwarded as intent extras.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Cover extends Dialog implements android.view.View.OnClickListener {
    public Button clear;
    public Button dote;
    public Button valide;
    public Button b0;
    public Button b1 ;
    public Button b2 ;
    public Button b3;
    public Button b4;
    public Button b5;
    public Button b6;
    public Button b7 ;
    public Button b8;
    public Button b9;
    /**
     * Both start empty and are copied into the sales intent as "tables" and "user", so set them
     * before the user confirms.
     */
    public String tables="",User = "";
    public Dialog d;
    public EditText cover;
    public Activity c;
    /**
     * Set in onCreate from the "Menu" preference and used only to pick the branch that builds the
     * sales intent.
     */
    private boolean IsVirtical = false;
    private SQLiteDatabase mydb;


    public Cover(Activity a) {
        super(a);
        this.c = a;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cover);
        // The same "posystem" database holds both the COVERS table written on confirm and the
        // SEQUENCE table read by getSequence.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        SharedPreferences prefortimer = c.getSharedPreferences("Menu", Context.MODE_PRIVATE);
        String catmenu = prefortimer.getString("catmenu", "vertical");
        // A "catmenu" preference that was never stored counts as "vertical", the value Splash stores.
        if(catmenu.equalsIgnoreCase("vertical")){
            IsVirtical = true;
        }
        valide = (Button) findViewById(R.id.valide_cover);
        clear = (Button) findViewById(R.id.clear_cover);
        dote = (Button) findViewById(R.id.dote);
        b0 = (Button) findViewById(R.id.b0);
        b1 = (Button) findViewById(R.id.b1);
        b2 = (Button) findViewById(R.id.b2);
        b3 = (Button) findViewById(R.id.b3);
        b4 = (Button) findViewById(R.id.b4);
        b5 = (Button) findViewById(R.id.b5);
        b6 = (Button) findViewById(R.id.b6);
        b7 = (Button) findViewById(R.id.b7);
        b8 = (Button) findViewById(R.id.b8);
        b9 = (Button) findViewById(R.id.b9);
        cover = (EditText) findViewById(R.id.client_cover);
        valide.setOnClickListener(this);
        clear.setOnClickListener(this);

        b0.setOnClickListener(this);
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        b5.setOnClickListener(this);
        b6.setOnClickListener(this);
        b7.setOnClickListener(this);
        b8.setOnClickListener(this);
        b9.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.b0)
        {
            // no leading zero
            if(cover.getText().length() !=0)
                cover.setText(cover.getText()+"0");
        }
        // Each digit button appends its digit to the current text, so pressing 1 then 2 shows
        // "12", and 0 after that gives "120".
        if (id == R.id.b1)
        {
            cover.setText(cover.getText()+"1");
        }
        if (id == R.id.b2)
        {
            cover.setText(cover.getText()+"2");
        }
        if (id == R.id.b3)
        {
            cover.setText(cover.getText()+"3");
        }
        if (id == R.id.b4)
        {
            cover.setText(cover.getText()+"4");
        }
        if (id == R.id.b5)
        {
            cover.setText(cover.getText()+"5");
        }
        if (id == R.id.b6)
        {
            cover.setText(cover.getText()+"6");
        }
        if (id == R.id.b7)
        {
            cover.setText(cover.getText()+"7");
        }
        if (id == R.id.b8)
        {
            cover.setText(cover.getText()+"8");
        }
        if (id == R.id.b9)
        {
            cover.setText(cover.getText()+"9");
        }


        if (id == R.id.clear_cover)
        {
            // Clearing leaves the field empty, so a confirm does nothing and a 0 is ignored until
            // another digit is entered.
            cover.setText(null);
        }

        if (id == R.id.valide_cover)
        {
            // An empty entry is ignored: nothing is stored and no screen opens.
            if(cover.length()!=0) {
                // The stored SEQUENCE is the highest one found, or "" when the SEQUENCE table is
                // empty. Commas in either value become periods, so "3,5" would be stored as "3.5".
                mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);", new String[]{this.getSequence().toString().replace(",", "."), cover.getText().toString().replace(",", ".")});
                Intent sale = null;
                // Both category menus open Sales_Horisontal, the one tablet sales screen.
                if(IsVirtical){
                    sale =new Intent(c, Sales_Horisontal.class);
                }else{
                    sale =new Intent(c, Sales_Horisontal.class);
                }
                sale.putExtra("tables",tables);
                // From this dialog "fastfood" is always "notfast". The dialog is not dismissed
                // here, so it stays behind the started activity.
                sale.putExtra("fastfood","notfast");
                sale.putExtra("user",User);
                sale.removeExtra("change_table");
                c.startActivity(sale);
            }
        }
    }

    /**
     * Returns the highest SEQUENCE, compared as an integer so "10" sorts above "9". On an empty
     * table MAX gives one row holding NULL, which leaves the "" default.
     */
    public String getSequence(){
        String sequence = "";
        // This local cursor c shadows the Activity field c for the rest of the method.
        Cursor c = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
        if (c.moveToFirst()) {
            do {
                if (!c.isNull(c.getColumnIndexOrThrow("SEQUENCE")))
                    sequence = c.getString(c.getColumnIndexOrThrow("SEQUENCE"));
            } while (c.moveToNext());
        }
        return sequence;
    }
}
