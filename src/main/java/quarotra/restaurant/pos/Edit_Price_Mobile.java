/*
 * Shows a title-less dialog built from the phone price-editing layout. onCreate inflates the
 * layout, looks up the post and cancel buttons, three image buttons and two text fields, and makes
 * the dialog itself the click listener for all five buttons. The view fields are public, so other
 * code holding the dialog can reach them once onCreate has run.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class Edit_Price_Mobile extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button Post,Cancel,img1,img2,img3;
    public EditText editText1,editText2;
    /**
     * The activity is kept in c and also serves as the dialog's context.
     */
    public Edit_Price_Mobile(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView, because a window feature can't be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edite_price_mobile);
        Post=(Button) findViewById(R.id.valid);
        Cancel=(Button) findViewById(R.id.cancel);
        img1=(Button) findViewById(R.id.color);
        img2=(Button) findViewById(R.id.imageButton2);
        img3=(Button) findViewById(R.id.imageButton3);
        editText1=(EditText) findViewById(R.id.name);
        editText2=(EditText) findViewById(R.id.multiple);
        Post.setOnClickListener(this);
        Cancel.setOnClickListener(this);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
    }


    public void dismis() {
        dismiss();
    }
    @Override
    public void onClick(View v) {

            }

        }
