/*
 * Phone version of the discount dialog: the constructor passes the activity to the parent and
 * keeps it in the inherited field c. onCreate inflates the compact layout and binds the inherited
 * button, checkbox and text fields. onClick makes the percent and amount checkboxes behave as one
 * exclusive choice.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class Discount_Items_Mobile extends Discount_Items implements
        android.view.View.OnClickListener{




    /**
     * The activity is stored in the inherited field c after the parent constructor has run.
     */
    public Discount_Items_Mobile(Activity a) {
        super(a);
        this.c = a;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Not super.onCreate: the tablet dialog would load its own layout. The phone layout fills
        // the inherited fields.
        // Must be requested before setContentView, otherwise the window feature call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.discount_mobile);
        Post =   (Button) findViewById(R.id.valid);
        bypersent =   (CheckBox) findViewById(R.id.bypersent);
        byamount =   (CheckBox) findViewById(R.id.byamount);
        Cancel =   (Button) findViewById(R.id.cancel);
        editText1 =   (EditText) findViewById(R.id.name);



        Post  .setOnClickListener(this);
        Cancel .setOnClickListener(this);

        bypersent .setOnClickListener(this);
        byamount .setOnClickListener(this);

        // Percent mode is the default on every creation, so one mode is selected before the user
        // touches either box.
        bypersent .setChecked(true);

    }



    /**
     * Public wrapper so callers can close the dialog through dismis().
     */
    public void dismis( ) {
        dismiss();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // A tap first toggles the box and then this handler forces it back to checked and clears
        // the other box, so tapping an already checked box cannot leave both unchecked.
        if (id==R.id.bypersent){
            bypersent.setChecked(true);
            byamount.setChecked(false);
        }
        if (id==R.id.byamount){
            bypersent.setChecked(false);
            byamount.setChecked(true);
        }


    }





}
