/*
 * Runs the same keypad flow for the mobile sales screen: digit buttons build a number, and
 * confirming inserts it into COVERS with the current top SEQUENCE, then starts Sales_Mobile. mydb
 * and IsVirtical are set up in onCreate, so clicks and getSequence depend on the dialog having
 * been created first. Callers fill tables and User before confirming, and those values travel to
 * Sales_Mobile as extras.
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

public class Cover_Mobile extends Dialog implements android.view.View.OnClickListener {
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
     * Empty by default and read only at confirm time, so the caller may assign them any time
     * before the user validates.
     */
    public String tables="",User = "";
    public Dialog d;
    public EditText cover;
    public Activity c;
    /**
     * Either value of this flag leads to Sales_Mobile.
     */
    private boolean IsVirtical = false;
    private SQLiteDatabase mydb;

    public Cover_Mobile(Activity a) {
        super(a);
        this.c = a;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cover);
        // Opens the same "posystem" database, whose COVERS and SEQUENCE tables the confirm step
        // and getSequence use.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        SharedPreferences prefortimer = c.getSharedPreferences("Menu", Context.MODE_PRIVATE);
        String catmenu = prefortimer.getString("catmenu", "vertical");
        // A missing "catmenu" preference counts as "vertical", the value Splash stores.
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
        // Each digit button appends its digit, so pressing 4 then 0 shows "40", whereas 0 alone on
        // an empty field shows nothing.
        if (id == R.id.b1) { cover.setText(cover.getText()+"1"); }
        if (id == R.id.b2) { cover.setText(cover.getText()+"2"); }
        if (id == R.id.b3) { cover.setText(cover.getText()+"3"); }
        if (id == R.id.b4) { cover.setText(cover.getText()+"4"); }
        if (id == R.id.b5) { cover.setText(cover.getText()+"5"); }
        if (id == R.id.b6) { cover.setText(cover.getText()+"6"); }
        if (id == R.id.b7) { cover.setText(cover.getText()+"7"); }
        if (id == R.id.b8) { cover.setText(cover.getText()+"8"); }
        if (id == R.id.b9) { cover.setText(cover.getText()+"9"); }

        // Empty text here makes the next confirm a no-op until digits are entered again.
        if (id == R.id.clear_cover) { cover.setText(null); }

        if (id == R.id.valide_cover)
        {
            // Confirming with nothing typed stores no row and starts no activity.
            if(cover.length()!=0) {
                // The SEQUENCE value comes from getSequence and is "" when that table is empty.
                // Any comma in either value is turned into a period before the insert.
                mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);", new String[]{
                        this.getSequence().toString().replace(",", "."),
                        cover.getText().toString().replace(",", ".")});
                Intent sale = null;
                if(IsVirtical){
                    sale =new Intent(c, Sales_Mobile.class);
                }else{
                    sale =new Intent(c, Sales_Mobile.class);
                }
                sale.putExtra("tables",tables);
                // "fastfood" is always "notfast" here, and the dialog is left open while
                // Sales_Mobile starts.
                sale.putExtra("fastfood","notfast");
                sale.putExtra("user",User);
                sale.removeExtra("change_table");
                c.startActivity(sale);
            }
        }
    }

    /**
     * Returns the integer maximum of SEQUENCE, so "10" ranks above "9". An empty table gives one
     * NULL row, which leaves the "" default.
     */
    public String getSequence(){
        String sequence = "";
        // The cursor named c hides the Activity field c inside this method. The cast ranks the
        // values as integers, so "10" outranks "9".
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
