/*
 * A dialog with an amount field and two checkboxes, one for a discount by percent and one by
 * amount, which are kept mutually exclusive with percent checked first. onClick handles only the
 * checkboxes; clicks on Post and Cancel reach it but match neither branch. The views are public
 * fields.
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

public class Discount_Items extends Dialog implements
		android.view.View.OnClickListener {
	public Dialog d;
	public Activity c;

	public Button Post, Cancel;
	public EditText editText1;
	public CheckBox bypersent,byamount;

	public Discount_Items(Activity a) {
		super(a);

		this.c = a;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.discount);

		Post = (Button) findViewById(R.id.valid);
		Cancel = (Button) findViewById(R.id.cancel);
		editText1 = (EditText) findViewById(R.id.name);
		bypersent=(CheckBox)findViewById(R.id.bypersent);
		byamount=(CheckBox)findViewById(R.id.byamount);
		Post.setOnClickListener(this);
		Cancel.setOnClickListener(this);
		bypersent.setOnClickListener(this);
		byamount.setOnClickListener(this);
		bypersent.setChecked(true);
	}

	public void dismis() {
		dismiss();
	}

	/**
	 * A click on an already checked box would uncheck it, so the clicked box is set again, making
	 * the pair act like radio buttons.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bypersent) {
			bypersent.setChecked(true);
			byamount.setChecked(false);
		}
		if (v.getId() == R.id.byamount) {
			bypersent.setChecked(false);	
			byamount.setChecked(true);
		}
	}
}
