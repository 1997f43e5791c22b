/*
 * Shows a dialog built on the reset_mobile layout. The first click on button1 relabels it with the
 * confirm text. The second click deletes every row of VOID, ORDERS and ORDERS_TICKET in posystem
 * if rest_o is checked, then closes the dialog. button2 closes without touching any data, and
 * rest_t is always hidden.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Dialog that clears the open orders once the user has confirmed twice.
 */
public class Reset_Cloture_Mobile extends Dialog implements
        android.view.View.OnClickListener {
    public Dialog d;
    public Button yes, Cancel;
    private SQLiteDatabase mydb;

    public Activity c;
    /**
     * This flag marks that the first click has happened. It is cleared after the second click so a
     * reused instance asks again.
     */
    public Boolean status = false;
    public CheckBox rest_o,rest_t;


    public Reset_Cloture_Mobile(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reset_mobile);


        // The database is opened only here, so clicks are handled only after onCreate has run.
        mydb = c.openOrCreateDatabase("posystem", c.MODE_PRIVATE, null);
        yes = (Button) findViewById(R.id.button1);
        Cancel = (Button) findViewById(R.id.button2);
        rest_o = (CheckBox) findViewById(R.id.rest_o);
        rest_t = (CheckBox) findViewById(R.id.rest_t);

        yes.setOnClickListener(this);
        Cancel.setOnClickListener(this);

        rest_t.setVisibility(View.GONE);
    }

    public void dismis() {
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // first click asks for confirmation, second click clears
                if (!status) {
                    status = true;
                    yes.setText(c.getResources().getString(R.string.confirm));
                    yes.setTextColor(Color.parseColor("#CC44a7d4"));
                } else {

                    // With rest_o unchecked, the confirming click just dismisses the dialog.
                    if(rest_o.isChecked()==true){

                        mydb.execSQL("DELETE FROM VOID ");
                        mydb.execSQL("DELETE FROM ORDERS ");
                        mydb.execSQL("DELETE FROM ORDERS_TICKET ");
                    }

                    dismiss();
                    status = false;

                }
                break;
            case R.id.button2:
                dismiss();
                break;

            default:
                break;
        }
    }
}
