/*
 * Shows a title-less dialog built from the edite_price layout, with post and cancel buttons, three
 * image buttons and two text fields. onCreate binds all of them and makes the dialog the listener
 * for every button. Its public fields let code that holds the dialog reach the views after
 * creation.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class Edite_stock extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button Post,Cancel,img1,img2,img3;
    public EditText editText1,editText2;
    public Edite_stock(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This comes before setContentView, since window features can't be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edite_price);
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
