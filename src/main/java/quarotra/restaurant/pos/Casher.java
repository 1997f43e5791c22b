/*
 * Presents a dialog with a digit keypad for entering a cash-in amount and records it as a positive
 * payment against the most recent sequence. Digit buttons append to the cover field through
 * onClick. Validation parses that text and inserts one PAIEMENT row, labelled with the note if one
 * was typed or with the cash-in string otherwise, then closes the dialog. The database handle is
 * set in onCreate, so getSequence and getTotalSequence work only once the dialog has been shown.
 * Unlike the cash-out dialog, no balance check limits the amount.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Casher extends Dialog implements android.view.View.OnClickListener {
    public Activity c;
    public Dialog d;
    public Button valide, clear, dote, cancel_cover;
    public Button b0, b1, b2, b3, b4, b5, b6, b7, b8, b9;
    /**
     * cover holds the amount as typed text; a non-empty note becomes the stored payment name in
     * place of the cash-in label.
     */
    public EditText cover, note;
    public String tables = "";
    private SQLiteDatabase mydb;
    public String User = "";

    public Casher(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashout);

        // Opened on each creation of the dialog; both query methods depend on this handle being
        // set first.
        mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

        valide = (Button) findViewById(R.id.valide_cover);
        clear = (Button) findViewById(R.id.clear_cover);
        dote = (Button) findViewById(R.id.dote);
        cancel_cover = (Button) findViewById(R.id.cancel_cover);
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
        note = (EditText) findViewById(R.id.notes);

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
        cancel_cover.setOnClickListener(this);
    }

    @Override
    public void onClick(View p1) {
        String date;
        // Formatted on every click, but only an insert uses it; the 14-digit year-to-second
        // pattern keeps stored timestamps sortable as text.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date d = new Date();
        date = f.format(d);

        // A leading zero is refused: 0 is appended only when the field already holds something.
        if (p1.getId() == R.id.b0) {
            if (cover.getText().length() != 0) {
                cover.setText(cover.getText() + "0");
            }
        }
        if (p1.getId() == R.id.b1) {
            cover.setText(cover.getText() + "1");
        }

        if (p1.getId() == R.id.b2) {
            cover.setText(cover.getText() + "2");
        }
        if (p1.getId() == R.id.b3) {
            cover.setText(cover.getText() + "3");
        }
        if (p1.getId() == R.id.b4) {
            cover.setText(cover.getText() + "4");
        }
        if (p1.getId() == R.id.b5) {
            cover.setText(cover.getText() + "5");
        }
        if (p1.getId() == R.id.b6) {
            cover.setText(cover.getText() + "6");
        }
        if (p1.getId() == R.id.b7) {
            cover.setText(cover.getText() + "7");
        }
        if (p1.getId() == R.id.b8) {
            cover.setText(cover.getText() + "8");
        }
        if (p1.getId() == R.id.b9) {
            cover.setText(cover.getText() + "9");
        }
        if (p1.getId() == R.id.clear_cover) {
            // Passing null empties the field, leaving it ready for a new amount.
            cover.setText(null);
        }
        if (p1.getId() == R.id.valide_cover) {
            // Only an empty field is refused; any other text goes to Double.parseDouble, so "25"
            // is stored as "25.0".
            if (cover.length() != 0) {

                if (note.getText().length() == 0) {
                    // The amount is stored positive, exactly as parsed, so it raises any later sum
                    // over this sequence; getSequence is read at insert time to pick the row's
                    // sequence.
                    mydb.execSQL("insert into PAIEMENT (SEQUENCE ,PAIEMENTNAME  ,PRICE,DATENOW ) values(?,?,?,?);", new String[]{getSequence(), c.getResources().getString(R.string.cashin), "" + Double.parseDouble(cover.getText().toString()), date});

                } else {

                    mydb.execSQL("insert into PAIEMENT (SEQUENCE ,PAIEMENTNAME  ,PRICE,DATENOW ) values(?,?,?,?);", new String[]{getSequence(), note.getText().toString(), "" + Double.parseDouble(cover.getText().toString()), date});
                }
                // The dialog closes only after a row has been written; an empty field leaves it
                // open.
                dismiss();
            }
        }
        if (p1.getId() == R.id.cancel_cover) {

            dismiss();
        }
    }

    /**
     * Returns the highest SEQUENCE value, cast to integer so "10" ranks above "9". The aggregate
     * yields one row, so the loop keeps that single value.
     */
    public String getSequence() {

        String SEQUENCE = "";
        Cursor c_sequence = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
        if (c_sequence.moveToFirst()) {

            do {
                SEQUENCE = c_sequence.getString(c_sequence.getColumnIndexOrThrow("SEQUENCE"));

            } while (c_sequence.moveToNext());

        }

        return SEQUENCE;
    }

    /**
     * Adds up PRICE for the current sequence, counting only rows named with the cash or cash-in
     * strings, so rows saved under a custom note name are left out. With a cash payment of 40 and
     * a cash-in of 10 it returns 50.
     */
    public Double getTotalSequence() {

        Double PRICE = 0d;
        // the payment-name alternatives are grouped so that both stay limited to the current sequence
        Cursor c_sequence = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE FROM PAIEMENT WHERE SEQUENCE='" + getSequence() + "'" + " AND (PAIEMENTNAME='" + c.getResources().getString(R.string.cash) + "'" + " OR PAIEMENTNAME='" + c.getResources().getString(R.string.cashin) + "') ", null);
        if (c_sequence.moveToFirst()) {

            do {
                PRICE = PRICE + c_sequence.getDouble(c_sequence.getColumnIndexOrThrow("PRICE"));

            } while (c_sequence.moveToNext());

        }

        return PRICE;
    }
}
