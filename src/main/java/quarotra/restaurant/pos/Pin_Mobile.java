/*
 * Logs a user in by PIN on phones, just like Pin but opening Tables_Mobile. The login button sends
 * the typed text to GetUsers. A match replaces the single active user and starts Tables_Mobile
 * with a "user" extra; no match shows an alert. The field is cleared in both cases.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * PIN login, used when REQUERED STATUS is 2. The PIN is looked up in PINS (written by the user
 * screens); a match logs that user in as LogIn does.
 */
public class Pin_Mobile extends Activity {
    private SQLiteDatabase mydb;
    public EditText pin;
    public Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin);
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        pin = (EditText) findViewById(R.id.pin);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetUsers(pin.getText().toString());
            }
        });
    }

    /**
     * The back key does nothing, so the only way off this screen is a correct PIN.
     */
    @Override
    public void onBackPressed() {

    }

    public void GetUsers(String p) {
        // Empty PINs never match because of PIN!=''. When several users share the PIN, only the
        // first row returned is used.
        Cursor dat = mydb.rawQuery("SELECT USERNAME FROM PINS WHERE PIN=? AND PIN!='' LIMIT 1", new String[]{p});
        if (dat.moveToFirst()) {
            String u = dat.getString(dat.getColumnIndexOrThrow("USERNAME"));
            Intent intent = new Intent(getApplicationContext(), Tables_Mobile.class);
            intent.putExtra("user", u);
            // Clearing ACTIVEUSER before inserting row id 1 keeps a single current user for the
            // other screens to read.
            mydb.execSQL("DELETE FROM ACTIVEUSER");
            mydb.execSQL("INSERT INTO ACTIVEUSER (id,ACTIVEUSER) values (?,?)", new String[]{"1", u});
            // The activity stays open below Tables_Mobile; it is not finished here.
            startActivity(intent);
            pin.setText(null);
        } else {
            alertbox(getResources().getString(R.string.wrongpin), getResources().getString(R.string.app_name), Pin_Mobile.this);
            pin.setText(null);
        }
        dat.close();
    }

    /**
     * Title comes first and message second, passed unchanged to Error.
     */
    public void alertbox(String title, String mymessage, Activity a) {
        Error al = new Error(title, mymessage, a);
        al.show();
        al.setCancelable(false);
    }
}
