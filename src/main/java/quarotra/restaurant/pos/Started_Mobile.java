/*
 * Shows a start screen whose one button picks the next screen from the app's private SQLite
 * database "posystem". onCreate opens the database and wires the button. Each tap runs Requered on
 * the REQUERED table, and the status it returns chooses the login, PIN or tables screen.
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

public class Started_Mobile extends AppCompatActivity{

    public Button starts;
    private SQLiteDatabase mydb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.started_mobile);

        mydb= openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

        starts =(Button) findViewById(R.id.active);
        starts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // STATUS 1 sends the user to log in, 2 to the PIN screen; 0, any other value or an
                // empty table opens the tables screen.
                int i = Requered();

                if(i == 1) {

                    Intent intent = new Intent(Started_Mobile.this, LogIn_Mobile.class);
                    startActivity(intent);

                }
                else if(i == 2) startActivity(new Intent(Started_Mobile.this, Pin_Mobile.class));

                else
                {

                    Intent intent = new Intent(Started_Mobile.this, Tables_Mobile.class);
                    startActivity(intent);
                }

            }
        });


    }

    /**
     * Each row overwrites i, so the STATUS of the last row returned wins, and no rows leave 0. It
     * throws if the STATUS column is absent, and it needs mydb from onCreate.
     */
    public int Requered() {

        int i = 0;

        Cursor cursor = mydb.rawQuery("SELECT * FROM REQUERED ", null);
        if (cursor.moveToFirst()) {
            do {
                i = cursor.getInt(cursor.getColumnIndexOrThrow("STATUS"));
            } while (cursor.moveToNext());
        }

        return i;
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }



}
