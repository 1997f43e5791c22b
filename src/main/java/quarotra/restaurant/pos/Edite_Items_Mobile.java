/*
 * Phone variant of the item-editing dialog. It reuses the view fields and the User field of
 * Edite_items but inflates the phone layout and keeps its own database handle. After binding views
 * and listeners, onCreate reads the active user from ACTIVEUSER and then calls roles. roles uses
 * the USERS and NEWROLE tables to decide whether that user sees the price-changing controls and
 * the gift button. ActiveUsers has to run before roles, because roles queries with the User value
 * that ActiveUsers sets.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Edite_Items_Mobile extends Edite_items implements
        android.view.View.OnClickListener {
    /**
     * This is separate from the parent's private mydb, which is never opened here because the
     * parent's onCreate does not run; every query in this class uses this handle.
     */
    private SQLiteDatabase mydb;
    public Edite_Items_Mobile(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Not super.onCreate: the tablet dialog would load its own layout. The phone layout fills
        // the inherited fields.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_etems_mobile);
        // Opens the app's private posystem SQLite database, creating it if it is missing; the role
        // queries below need it set first.
        mydb = c.openOrCreateDatabase("posystem", c.MODE_PRIVATE, null);
        Post=(Button) findViewById(R.id.valid);
        viewback=(View) findViewById(R.id.viewback);
        Cancel=(Button) findViewById(R.id.cancel);
        starter=(Button) findViewById(R.id.starters);
        maindish=(Button) findViewById(R.id.maindish);
        seconddish=(Button) findViewById(R.id.seconddish);
        thirddish=(Button) findViewById(R.id.thirddish);
        dessert=(Button) findViewById(R.id.dessert);
        back=(Button) findViewById(R.id.back);
        img1=(Button) findViewById(R.id.color);
        img2=(Button) findViewById(R.id.imageButton2);
        img3=(Button) findViewById(R.id.imageButton3);
        gift=(Button) findViewById(R.id.giftss);
        editText1=(EditText) findViewById(R.id.name);
        editText2=(EditText) findViewById(R.id.multiple);
        changeprices=(EditText) findViewById(R.id.changeprices);
        changeit=(Button) findViewById(R.id.changeit);
        price=(TextView)findViewById(R.id.prices);
        // Cancel starts hidden, though it still gets a listener below.
        Cancel.setVisibility(View.GONE);
        Post.setOnClickListener(this);
        starter.setOnClickListener(this);
        maindish.setOnClickListener(this);
        seconddish.setOnClickListener(this);
        dessert.setOnClickListener(this);
        editText2.setOnClickListener(this);
        Cancel.setOnClickListener(this);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        gift.setOnClickListener(this);
        changeit.setOnClickListener(this);
         // Fills User from ACTIVEUSER before roles reads it; if the table has no rows, User keeps
         // whatever it held before.
         ActiveUsers();

        roles();
    }
    public void dismis() {
        dismiss();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the multiple field clears its text.
            case R.id.multiple :
                editText2.setText(null);
                break;

        }

    }
    public void roles(){
        // A USERS row that matches User and has ID '1' turns on every control, gift included; each
        // matching row sets the same visibilities, so duplicate rows change nothing. Any other
        // user falls through to the NEWROLE check.
        Cursor c = mydb.rawQuery("SELECT * FROM USERS WHERE USER =? AND ID='1'", new String[]{String.valueOf(User)});
        if (c.moveToFirst()) {

            do {
                price.setVisibility(View.VISIBLE);
                changeprices.setVisibility(View.VISIBLE);
                changeit.setVisibility(View.VISIBLE);
                gift.setVisibility(View.VISIBLE);
            }

            while (c.moveToNext());
        } else {
            // A user with a CanOffert role sees the price controls but, like every user in this
            // branch, not the gift button.
            if ((RolesCanOffert(User))) {
                price.setVisibility(View.VISIBLE);
                changeprices.setVisibility(View.VISIBLE);
                changeit.setVisibility(View.VISIBLE);
            } else {
                price.setVisibility(View.GONE);
                changeprices.setVisibility(View.GONE);
                changeit.setVisibility(View.GONE);

            }
            gift.setVisibility(View.GONE);
        }
    }
    public void ActiveUsers() {
        Cursor c = mydb.rawQuery("SELECT * FROM ACTIVEUSER ", null);
        if (c.moveToFirst()) {

            do {
                // Each row overwrites User, so with several rows the last one read wins.
                User=c.getString(c.getColumnIndexOrThrow("ACTIVEUSER"));
            }

            while (c.moveToNext());
        }
    }
    public boolean RolesCanOffert(String user) {

        Cursor c = mydb.rawQuery("SELECT * FROM NEWROLE WHERE USERNAME =? ", new String[]{String.valueOf(user)});
        boolean found = false;
        if (c.moveToFirst()) {

            do {
                String roles=c.getString(c.getColumnIndexOrThrow("ROLE"));
                // The match ignores case, so canoffert also counts, and one matching row among
                // several is enough to return true.
                if (roles.equalsIgnoreCase("CanOffert")){
                    found= true;

                }
            }

            while (c.moveToNext());
        }
        c.close();
        return found;
    }

}
