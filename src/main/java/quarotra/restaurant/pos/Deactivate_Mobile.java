/*
 * Reads the first SETTINGAPP row and shows its DEVISE serial; its ACTIVE flag then chooses between
 * the lifetime label and the day count from GetPeriod. mydb is opened once in onCreate and shared
 * with GetPeriod. The activate and buy buttons stack Trial_Mobile or Offers_Mobile on top of this
 * screen, and Back swaps it for Tables_Mobile.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Licence status: the serial stored in SETTINGAPP (row id 1, DEVISE) and the days left in PERIOD,
 * with links to the activation screen (Trial_Mobile) and the buy screen (Offers_Mobile). It only reads the licence
 * rows and changes nothing.
 */
public class Deactivate_Mobile extends AppCompatActivity {
    /**
     * Opened in onCreate and used by GetPeriod, so GetPeriod needs onCreate to have run first.
     */
    private SQLiteDatabase mydb;
    public TextView serial, rest;
    public Button activate, buy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deactivate);
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        setTitle(getResources().getString(R.string.licence));
        serial = (TextView) findViewById(R.id.serial);
        rest = (TextView) findViewById(R.id.rest);
        activate = (Button) findViewById(R.id.actived);
        buy = (Button) findViewById(R.id.button1);

        // Stays "0" when there is no row or ACTIVE is null, so those cases show the day count.
        String active = "0";
        Cursor c = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' ", null);
        if (c.moveToFirst()) {
            // With no row the serial view keeps its layout text.
            serial.setText(c.getString(c.getColumnIndexOrThrow("DEVISE")));
            active = c.getString(c.getColumnIndexOrThrow("ACTIVE"));
        }
        c.close();
        // ACTIVE '1' is a lifetime licence, which has no PERIOD row.
        if ("1".equals(active)) {
            rest.setText(getResources().getString(R.string.lifetime));
        } else {
            // E.g. REST 12 shows "12" followed by the days string.
            rest.setText(GetPeriod() + " " + getResources().getString(R.string.days));
        }

        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so Back in Trial_Mobile returns here.
                startActivity(new Intent(Deactivate_Mobile.this, Trial_Mobile.class));
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Deactivate_Mobile.this, Offers_Mobile.class));
            }
        });
    }

    /**
     * The screens that open this one finish themselves, so Back goes to the tables screen, which
     * runs its own licence check.
     */
    @Override
    public void onBackPressed() {
        // finish drops this screen, so Tables_Mobile does not go back to it.
        startActivity(new Intent(Deactivate_Mobile.this, Tables_Mobile.class));
        finish();
    }

    /**
     * REST of the last PERIOD row, or 0 when the table is empty (as Splash.GetPeriod).
     */
    public int GetPeriod() {
        int i = 0;
        // There is no ORDER BY, so "last" means the last row the cursor yields. Each pass
        // overwrites i; e.g. rows 30 then 12 return 12.
        Cursor c2 = mydb.rawQuery("SELECT REST FROM PERIOD ", null);
        if (c2.moveToFirst()) {
            do {
                i = c2.getInt(c2.getColumnIndexOrThrow("REST"));
            } while (c2.moveToNext());
        }
        c2.close();
        return i;
    }
}
