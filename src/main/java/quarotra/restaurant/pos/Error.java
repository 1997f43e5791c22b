/*
 * Message dialog. The constructor stores a message and a title, and onCreate, when the dialog is
 * first created, writes them into the layout's two text views. Pressing the oks button dismisses
 * it.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Error extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button ok;
public TextView Titleerrormessage,errormessage;
public String message,title;
    /**
     * Note the argument order: message first, then title, then the owning activity.
     */
    public Error(String message,String title,Activity a) {
        super(a);
        this.c = a;
        this.message=message;
        this.title=title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.error);
        ok=(Button) findViewById(R.id.oks);
        errormessage=(TextView)findViewById(R.id.errormessage);
        Titleerrormessage=(TextView)findViewById(R.id.titleerrormessage);
        // The texts are applied only here, so changing message or title after the dialog is
        // created doesn't update what it shows.
        errormessage.setText(message);
        Titleerrormessage.setText(title);
        ok.setOnClickListener(this);

    }
    public void dismis() {
        dismiss();
    }
 @Override
    public void onClick(View v) {
switch (v.getId()){
    case R.id.oks:
        dismiss();
        break;
}


    }



    }
