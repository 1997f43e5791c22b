/*
 * Presents a dialog with an on-screen keypad for entering a cash-out amount, records it as a
 * negative payment against the current sequence, and refuses amounts larger than the balance
 * available. Each keypad button appends to the cover field through onClick. The validate button
 * reads that text and asks getTotalSequence for the balance, which in turn asks getSequence for
 * the latest sequence number, then inserts one PAIEMENT row. The database handle is opened in
 * onCreate, so the dialog must be shown before either query method runs. A refused amount clears
 * the field and shows an Error dialog instead of closing.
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

public class CashOut_Mobile extends Dialog implements android.view.View.OnClickListener {
    public Activity c;
    public Dialog d;
    public Button valide, clear, dote, cancel_cover;
    public Button b0, b1, b2, b3, b4, b5, b6, b7, b8, b9;
    /**
     * cover accumulates the amount as typed text; a non-empty note replaces the default cash-out
     * label as the stored payment name.
     */
    public EditText cover, note;
    public String tables = "";
    private SQLiteDatabase mydb;
    public String User = "";

    public CashOut_Mobile(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashout_mobile);

        // Opened each time the dialog is created; getSequence and getTotalSequence read through
        // this handle, so they rely on onCreate having run.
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
        dote.setOnClickListener(this);
        cancel_cover.setOnClickListener(this);
    }

    @Override
    public void onClick(View p1) {
        String date;
        // The timestamp is built on every click, but only the insert on validation stores it; the
        // pattern gives 14 digits from year down to second, so stored values sort in time order as
        // text.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date d = new Date();
        date = f.format(d);

        // Zero is ignored while the field is empty, so an amount cannot start with 0; once
        // anything is present, even a lone ".", zeros are appended.
        if (p1.getId() == R.id.b0) {
            if (cover.getText().length() != 0) {
                cover.setText(cover.getText() + "0");
            }
        }
        if (p1.getId() == R.id.b1) {
            cover.setText(cover.getText() + "1");
        }
        if (p1.getId() == R.id.dote) {
            // Any existing point is dropped before a new one is appended at the end, so the field
            // holds at most one point: "12.5" followed by the point key becomes "125.".
            cover.setText(cover.getText().toString().replace(".", "") + ".");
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
            cover.setText(null);
        }
        if (p1.getId() == R.id.valide_cover) {
            // An empty field, or one holding only a decimal point, does nothing, and the dialog stays open.
            if (cover.length() != 0 && !cover.getText().toString().equals(".")) {

                // The amount may equal but not exceed the balance: with a balance of 50, entering
                // 20 inserts a row priced -20.0 and closes the dialog, while entering 60 clears
                // the field and shows the alert. A trailing point still parses, so "12." counts as
                // 12.0.
                if (getTotalSequence() >= Double.parseDouble(cover.getText().toString())) {
                    if (note.getText().length() == 0) {
                        // The price is negated before being turned into text, so each cash-out
                        // lowers later results of getTotalSequence; getSequence is queried again
                        // here and ties the row to the highest sequence at the moment of
                        // insertion.
                        mydb.execSQL("insert into PAIEMENT (SEQUENCE ,PAIEMENTNAME  ,PRICE,DATENOW ) values(?,?,?,?);", new String[]{getSequence(), c.getResources().getString(R.string.cashout), "" + Double.parseDouble(cover.getText().toString()) * -1d, date});

                    } else {

                        mydb.execSQL("insert into PAIEMENT (SEQUENCE ,PAIEMENTNAME  ,PRICE,DATENOW ) values(?,?,?,?);", new String[]{getSequence(), note.getText().toString(), "" + Double.parseDouble(cover.getText().toString()) * -1d, date});
                    }
                    dismiss();
                } else {
                    cover.setText(null);
                    alertbox(c.getResources().getString(R.string.biger), c.getResources().getString(R.string.app_name), c);
                }
            }
        }
        if (p1.getId() == R.id.cancel_cover) {

            dismiss();
        }
    }

    /**
     * Returns the highest SEQUENCE value, compared as integers so that "10" ranks above "9". The
     * aggregate query yields a single row, so the loop keeps that one value; the empty string is
     * only the starting value before the row is read.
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
     * Sums PRICE over the current sequence's payments, leaving out those whose name matches the
     * card, check or gift-card strings; every other name counts, including custom note labels and
     * earlier cash-outs, which are negative. For example, a cash payment of 50 followed by a
     * cash-out of 20 leaves 30 available. Names are compared with the string resources' text at
     * the time of the call.
     */
    public Double getTotalSequence() {

        Double PRICE = 0d;
        Cursor c_sequence = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE FROM PAIEMENT WHERE SEQUENCE='" + getSequence() + "'" + " AND PAIEMENTNAME != '" + c.getResources().getString(R.string.card) + "'" + " AND PAIEMENTNAME != '" + c.getResources().getString(R.string.check) + "'" + " AND PAIEMENTNAME != '" + c.getResources().getString(R.string.giftc) + "' ", null);
        if (c_sequence.moveToFirst()) {

            do {
                PRICE = PRICE + c_sequence.getDouble(c_sequence.getColumnIndexOrThrow("PRICE"));

            } while (c_sequence.moveToNext());

        }

        return PRICE;
    }

    /**
     * Shows an Error dialog with the given message and title, then makes it non-cancelable so the
     * back key cannot dismiss it.
     */
    public void alertbox(String message, String title, Activity a) {
        Error err = new Error(message, title, a);
        err.show();
        err.setCancelable(false);

    }

}
