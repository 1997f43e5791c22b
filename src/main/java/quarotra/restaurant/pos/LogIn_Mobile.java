/*
 * The same login flow as LogIn, but for the login_mobile layout. A match opens Tables_Mobile, and
 * an empty USERS table with the fixed code opens User_Mobile. The login button runs the
 * two-argument GetUsers against USERS and records the winner in ACTIVEUSER. The textView3 dialog
 * runs the one-argument GetUsers, which reads the id-1 user, fills email through getMail and
 * starts a Password task. Failures are reported through alertbox dialogs and the erreur text view.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LogIn_Mobile extends Activity {
    /**
     * Set in onCreate; every database method here depends on it, so none may be called earlier.
     */
    private SQLiteDatabase mydb;
    /**
     * Shared between getMail, which writes it, and GetUsers(String), which reads it. It stays null
     * until some SETTINGAPP row has been read.
     */
    public String email;
    public EditText user;
    public EditText password;
    public Button login;
    public TextView textView3;
    public TextView erreur;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_mobile);
        // Same database name as the other screens, so USERS, ACTIVEUSER and SETTINGAPP are the
        // same tables that LogIn uses.
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        login = (Button) findViewById(R.id.login);
        user = (EditText) findViewById(R.id.user);
        password = (EditText) findViewById(R.id.password);
        erreur = (TextView) findViewById(R.id.textView1);
        textView3 = (TextView) findViewById(R.id.textView3);
        // Starts with an empty error line.
        erreur.setText(null);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the current field contents at the moment of the click.
                GetUsers(user.getText().toString(),password.getText().toString());
            }
        });
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LogIn_Mobile.this);

                // set title
                alertDialogBuilder.setTitle(getResources().getString(R.string.forgotpassword));

                // set dialog message
                alertDialogBuilder
                        .setMessage(LogIn_Mobile.this.getString(R.string.sendpassword))
                        .setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // The argument is ignored by GetUsers(String), which always picks
                                // the user with id 1.
                                GetUsers(user.getText().toString());
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();

            }
        });

    }

    /**
     * No super call, so pressing back leaves this screen open.
     */
    @Override
    public void onBackPressed() {

    }

    public void GetUsers(String u,String p){
        // Apostrophes are removed from the name and password, and both columns and inputs are
        // upper-cased. For example, a stored password Secret matches a typed SECRET or secret.
        String query ="SELECT * FROM USERS WHERE UPPER(USER)='"+( u.toString().replace("'","")).toUpperCase()+"' AND UPPER(PASSWORD)='"+(p.replace("'","")).toUpperCase()+"' ";
        Cursor dat=mydb.rawQuery(query,null);
        if(dat.moveToFirst()){
            do{
                // Replaces the typed name with the stored one, which is what gets passed on and
                // written to ACTIVEUSER.
                u = dat.getString(dat.getColumnIndexOrThrow("USER"));
                Intent intent = new Intent(getApplicationContext(),Tables_Mobile.class);
                intent.putExtra("user",u);
                // Clearing first means ACTIVEUSER holds exactly one row with id 1. With several
                // matching rows the last one processed is left there, and Tables_Mobile is started
                // once per row.
                mydb.execSQL("DELETE FROM ACTIVEUSER");
                mydb.execSQL("INSERT INTO ACTIVEUSER (id,ACTIVEUSER) values ('1','" + u.replace("'", "") + "') ");
                startActivity(intent);
                erreur.setText(null);
            }while (dat.moveToNext());
        }
        else if(u.replace("'", "").equalsIgnoreCase("753902") && DatabaseUtils.queryNumEntries(mydb, "USERS") == 0)
        {Intent intent = new Intent(getApplicationContext(), User_Mobile.class);
            // Used only when nothing matched, USERS is empty and the typed name, minus quotes,
            // equals the fixed code. The raw typed text is forwarded.
            intent.putExtra("user",u);
            startActivity(intent);
            erreur.setText(null);}
        else {
            // Unlike LogIn, the dialog message here is the login string. The uopi text remains
            // shown in erreur.
            alertbox(getResources().getString(R.string.uopi), getResources().getString(R.string.login), LogIn_Mobile.this);
            erreur.setText(getResources().getString(R.string.uopi));
        }
    }
    /**
     * Ignores u. For the row with id 1 in USERS it finds the email, launches Password with that
     * row's USER and PASSWORD, and tells the user where the message went.
     */
    public void GetUsers(String u){
        String query ="SELECT * FROM USERS WHERE id='1' ";
        Cursor dat=mydb.rawQuery(query,null);
        if(dat.moveToFirst()){
            do{
                // Must come before the Password constructor, because that call reads email as it
                // stands after this lookup.
                getMail("1", dat.getString(dat.getColumnIndexOrThrow("USER")));
                Password pass = new Password(LogIn_Mobile.this, email, dat.getString(dat.getColumnIndexOrThrow("USER")), dat.getString(dat.getColumnIndexOrThrow("PASSWORD")));
                // Queued on the thread pool, so the dialog below does not wait for the send.
                pass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                alertbox(getResources().getString(R.string.ps)+" ("+email+")",getResources().getString(R.string.pass), LogIn_Mobile.this);
                erreur.setText(null);
            }while (dat.moveToNext());

        }
        else {
            // Shown when USERS has no row with id 1; nothing is sent.
            alertbox(getResources().getString(R.string.ude),getResources().getString(R.string.login), LogIn_Mobile.this);
        }
    }
    /**
     * Assigns email from SETTINGAPP.EMAIL. Among several rows the last one is kept, and with none
     * the field is left as it was.
     */
    public void getMail(String id,String name) {
        if(id.equalsIgnoreCase("1")) {
            // This branch only runs for id "1", so the concatenated value is always that literal.
            Cursor dat = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='"+id+"'", null);
            if (dat.moveToFirst()) {
                do {
                    email = dat.getString(dat.getColumnIndexOrThrow("EMAIL"));
                } while (dat.moveToNext());
            }
        }
        else {
            // Other ids look the row up by INSTALLDATE equal to name, passed as a bound parameter,
            // and skip id 1.
            Cursor dat = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE=? AND id !='1' ", new String[]{String.valueOf(name)});
            if (dat.moveToFirst()) {
                do {
                    email = dat.getString(dat.getColumnIndexOrThrow("EMAIL"));
                } while (dat.moveToNext());
            }
        }
    }

    /**
     * Creates an Error with the given texts and activity, shows it, then calls
     * setCancelable(false).
     */
    public void alertbox(String title, String mymessage,Activity a)
    {
        Error al=new Error(title,mymessage,a);
        al.show();
        al.setCancelable(false);
    }
}
