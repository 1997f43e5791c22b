/*
 * onCreate opens posystem and wires the two buttons to SetMode, with "1" for phone and "2" for
 * tablet. SetMode replaces the MODEDEVICE contents with the choice, hands control back to Splash
 * and closes this screen.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * First-run choice of the device mode. Splash opens it while MODEDEVICE is empty. The choice is
 * written as BaseActivity and CUser write it (MODED "1" phone, "2" tablet), then Splash runs again
 * so that its trial, period and login checks decide the next screen.
 */
public class Choose_Mode extends Activity {
    private SQLiteDatabase mydb;
    public Button phone, tablet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_mode);
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        phone = (Button) findViewById(R.id.modephone);
        tablet = (Button) findViewById(R.id.modetablet);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetMode("1");
            }
        });
        tablet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetMode("2");
            }
        });
    }

    public void SetMode(String mode) {
        // Deleting first leaves exactly one row, so a later read of MODEDEVICE sees only this
        // choice.
        mydb.execSQL("DELETE FROM MODEDEVICE");
        mydb.execSQL("insert into MODEDEVICE (MODED) values(?);", new String[]{mode});
        // CLEAR_TOP replaces the Splash instance that opened this screen with a fresh one.
        Intent splash = new Intent(Choose_Mode.this, Splash.class);
        splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(splash);
        // Removes this screen from the back stack, so Back from the next screen does not return to
        // the mode choice.
        finish();
    }
}
