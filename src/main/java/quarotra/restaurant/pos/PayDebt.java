/*
 * Dialog for settling part or all of a customer's debt. A keypad builds a decimal amount and a
 * spinner picks the payment mode, and validation writes the payment to the local posystem
 * database. The caller must set Amount to the outstanding debt and IdCUstomer before the user
 * validates, because both are read only then. A valid amount produces two PAIEMENT rows: the paid
 * amount under the chosen mode and its negative under the debt-paid label. It also adds a negative
 * CDEBT row for the customer, and every row takes the current highest SEQUENCE.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;


public class PayDebt extends Dialog
        implements android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button valide,clear, dote;
    public Button b1, b2, b3, b4, b5, b6, b7, b8, b9, cancel_cover, b0;
    /**
     * Upper bound for the entry; if it is left at 0.0, any positive entry is refused with the
     * bigpaid toast.
     */
    public Double Amount=0.0;
    public EditText cover;
    private SQLiteDatabase mydb;
    public Spinner PaimentMode;
    public String tables="";
    public String IdCUstomer="";
    public String User="";
    public PayDebt(Activity a) {
        super(a);
        this.c = a;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paydebt);
 		// Opened through the host activity, since a Dialog is not a Context and cannot open a
 		// database itself.
 		mydb    = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        valide = (Button) findViewById(R.id.valide_cover);
        clear = (Button) findViewById(R.id.clear_cover);
        dote = (Button) findViewById(R.id.dote);
        cancel_cover = (Button) findViewById(R.id.cancel_cover);
        PaimentMode = (Spinner) findViewById(R.id.modepaiment);
        b0 = (Button) findViewById(R.id.b0);
        b1 = (Button) findViewById(R.id.b1);
        b2 = (Button) findViewById(R.id.b2);
        b3 = (Button) findViewById(R.id.b3);
        b4 = (Button) findViewById(R.id.b4);
        b5 = (Button) findViewById(R.id.b5);
        b6 = (Button) findViewById(R.id.b6);
        b7 = (Button) findViewById(R.id.b7);
        b8 = (Button) findViewById(R.id.b8);
        b9 = (Button) findViewById(R.id.b9);

        cover = (EditText) findViewById(R.id.client_cover);
        valide.setOnClickListener(this);
        clear.setOnClickListener(this);
        b0.setOnClickListener(this);
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        b5.setOnClickListener(this);
        b6.setOnClickListener(this);
        b7.setOnClickListener(this);
        b8.setOnClickListener(this);
        b9.setOnClickListener(this);
        dote.setOnClickListener(this);
        cancel_cover.setOnClickListener(this);
		// Called after the views are bound because it looks up the payment spinner.
		getPaiment();


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Zero is ignored while the field is empty, which blocks leading zeros, though 0. is still
        // reachable through the point key.
        if (id == R.id.b0) {
			if(cover.getText().length()!=0) {
				cover.setText(cover.getText() + "0");
			}
        }
        if (id == R.id.b1) {
			cover.setText(cover.getText()+"1");
        }
        if (id == R.id.b2) {
			cover.setText(cover.getText()+"2");
        }
        // An empty field becomes 0. first; otherwise any existing point is removed and one is
        // appended at the end, so 12.5 turns into 125.
        if (id == R.id.dote) {
			if(cover.getText().length()==0){cover.setText("0");}
        	cover.setText(cover.getText().toString().replace(".","")+".");
        }
        if (id == R.id.b3) {
			cover.setText(cover.getText()+"3");
        }
        if (id == R.id.b4) {
			cover.setText(cover.getText()+"4");
        }
        if (id == R.id.b5) {
			cover.setText(cover.getText()+"5");
        }
        if (id == R.id.b6) {
			cover.setText(cover.getText()+"6");
        }
        if (id == R.id.b7) {
			cover.setText(cover.getText()+"7");
        }
        if (id == R.id.b8) {
			cover.setText(cover.getText()+"8");
        }
        if (id == R.id.b9) {
			cover.setText(cover.getText()+"9");
        }
        if (id == R.id.clear_cover) {
			cover.setText(null);
        }
        if (id == R.id.valide_cover) {

			if(cover.length()!=0){


				// A trailing point still parses, so 12. counts as 12.0; this check keeps the
				// payment at or below the outstanding Amount.
				if(Double.parseDouble(cover.getText().toString())<=Amount){
					// A zero entry passes the upper check but writes nothing and just closes the
					// dialog.
					if(Double.parseDouble(cover.getText().toString())>0){

						String dedine_Date;
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US);
						dedine_Date = sdf.format(new Date());
						// Negated so the debt side records a reduction; for example 25 becomes
						// -25.0.
						Double amount = Double.parseDouble(cover.getText().toString())* -1;
							// The first row stores the typed text as its price, and the second
							// stores the negated amount.
							mydb.execSQL("insert into PAIEMENT (SEQUENCE ,PAIEMENTNAME  ,PRICE,DATENOW ) values(?,?,?,?);",new String[]{ getSequence(), PaimentMode.getSelectedItem().toString(), cover.getText().toString(),dedine_Date});

							mydb.execSQL("insert into PAIEMENT (SEQUENCE ,PAIEMENTNAME  ,PRICE,DATENOW ) values(?,?,?,?);",new String[]{ getSequence(), this.c.getResources().getString(R.string.DebtPaid), ""+amount,dedine_Date});
							// The payment mode name goes into NOTE, and IDTICKET takes the
							// sequence value read again through getSequence.
							mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,NOTE,IDTICKET) values(?,?,?,?,?,?);",new String[]{ IdCUstomer,""+amount,dedine_Date,this.c.getResources().getString(R.string.DebtPaid),PaimentMode.getSelectedItem().toString(),""+getSequence()});


					}

					dismiss();
				}else{
					// An entry above Amount keeps the dialog open with the toast so the user can
					// correct it.
					Toast.makeText(c, c.getResources().getString(R.string.bigpaid),Toast.LENGTH_LONG).show();}

        }}
        if (id == R.id.cancel_cover) {
            dismiss();
        }

    }
	/**
	 * Casting to integer makes the maximum numeric, so 10 ranks above 9; the value comes back as
	 * text, and an empty table yields SQL NULL.
	 */
	public String getSequence(){
		String SEQUENCE="";
		Cursor cursor1 = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE",null);
		if (cursor1.moveToFirst()) {
			do {SEQUENCE=cursor1.getString(cursor1.getColumnIndexOrThrow("SEQUENCE"));} while(cursor1.moveToNext());}
		return  SEQUENCE;
	}
	/**
	 * The four built-in modes come first in fixed order, followed by MODEPAYMENT names sorted by
	 * name; a stored name equal to a built-in appears twice.
	 */
	public void getPaiment(){
		Cursor cursor1 = mydb.rawQuery("SELECT * FROM MODEPAYMENT ORDER BY NAME ASC ",null);
		List<String> list = new ArrayList<String>();
		list.add(c.getResources().getString(R.string.cash2));
		list.add(c.getResources().getString(R.string.card2));
		list.add(c.getResources().getString(R.string.check2));
		list.add(c.getResources().getString(R.string.giftc2));

			if (cursor1.moveToFirst()) {
				do {
					 list.add(cursor1.getString(cursor1.getColumnIndexOrThrow("NAME")));

				} while (cursor1.moveToNext());
			}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		// Same spinner as PaimentMode, so the mode read on validation comes from this adapter.
		Spinner modep = (Spinner) findViewById(R.id.modepaiment);
		modep.setAdapter(dataAdapter);
	}

}
