/*
 * Phone variant of Extra_Items. It inherits the post, cancel and text fields, but its own onCreate
 * binds them from the extra_mobile layout and makes the dialog the listener for both buttons.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class Extra_Items_Mobile extends Extra_Items implements
        android.view.View.OnClickListener {

    public Extra_Items_Mobile(Activity a) {
        // The parent constructor already stores a in c, so the assignment below only repeats it.
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Not super.onCreate: the tablet dialog would load its own layout. The phone layout fills
        // the inherited fields.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.extra_mobile);
        Post=(Button) findViewById(R.id.valid);
        Cancel=(Button) findViewById(R.id.cancel);
        editText1=(EditText) findViewById(R.id.name);
        Post.setOnClickListener(this);
        Cancel.setOnClickListener(this);


    }
    public void dismis() {
        dismiss();
    }
    @Override
    public void onClick(View v) {

            }

        }
