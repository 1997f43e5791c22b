/*
 * Builds a title-less dialog from the cencel_items layout, finding a confirm button, a served
 * button, a cancel button, a text field and a served view, and sends clicks from all three buttons
 * to this dialog's own onClick.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class Cancel_Items extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button Post, Cancel, served;
    public View servedview;
    public EditText editText1;
    public boolean status = false;

    public Cancel_Items(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the no-title feature has to happen before setContentView, since Android
        // rejects window features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.cencel_items);

        Post = (Button) findViewById(R.id.valid);
        served = (Button) findViewById(R.id.served);

        Cancel = (Button) findViewById(R.id.cancel);
        editText1 = (EditText) findViewById(R.id.name);

        servedview = (View) findViewById(R.id.servedview);

        Post.setOnClickListener(this);
        Cancel.setOnClickListener(this);
        served.setOnClickListener(this);

    }

    public void dismis() {
        dismiss();
    }

    @Override
    public void onClick(View arg0) {

    }
}
