/*
 * Entry screen whose button reads the login STATUS from the local "posystem" database and, based
 * on it, opens the password login (LogIn), the PIN screen (Pin), or Tables directly. Back presses
 * are ignored, so the user cannot return past this screen.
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

public class Started extends AppCompatActivity{
    private SQLiteDatabase mydb;
    public Button starts;
    /**
     * The empty override keeps the user on this screen when back is pressed.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.started);
        // Opened in onCreate so the database is ready before any click calls Requered().
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        starts = (Button) findViewById(R.id.active);
        starts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Status 1 means password login, 2 PIN login. Any other value, including an empty
                // table (0), skips login.
                if (Requered() == 1) {
                    Intent intent = new Intent(Started.this, LogIn.class);
                    startActivity(intent);
                } else if (Requered() == 2) {
                    startActivity(new Intent(Started.this, Pin.class));
                } else {
                    Intent intent = new Intent(Started.this, Tables.class);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Returns STATUS from the last row the query returns, or 0 when REQUERED has no rows.
     */
    public int Requered() {
        Cursor cursor = mydb.rawQuery("SELECT * FROM REQUERED ", null);
        int money = 0;
        if (cursor.moveToFirst()) {
            do {
                money = cursor.getInt(cursor.getColumnIndexOrThrow("STATUS"));
            } while (cursor.moveToNext());
        }
        return money;
    }
}
