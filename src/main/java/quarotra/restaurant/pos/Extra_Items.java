/*
 * Shows a title-less dialog built from the extra layout, with one text field and post and cancel
 * buttons that report clicks to the dialog itself. Extra_Items_Mobile reuses these public fields
 * with its own layout.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class Extra_Items extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button Post,Cancel;
    public EditText editText1;

    public Extra_Items(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to precede setContentView, because features can't be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.extra);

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
