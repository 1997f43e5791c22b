/*
 * Takes a cash-out amount on a keypad, with an optional note, and records it as a negative
 * PAIEMENT row for the current sequence. On validate the typed amount is parsed and compared with
 * getTotalSequence, the sum of non-card, non-check, non-gift-card payments for that sequence; if
 * enough cash is there, a row is written under the note text or the cashout label and the dialog
 * closes, otherwise the field is cleared and an error is shown. Both lookups read the highest
 * SEQUENCE value through getSequence on the handle opened in onCreate.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CashOut extends Dialog implements android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	private SQLiteDatabase mydb;
	public String tables = "";
	public Button dote, b0, b1, b2, b3, b4, b5, b6, b7, b8, b9;
	public Button valide, clear, cancel_cover;
	public EditText cover;
	public String User = "";
	public EditText note;

	public CashOut(Activity a) {
		super(a);
		this.c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashout);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b0:
			// Leading zeros are refused: zero is only appended to text that already exists.
			if (cover.getText().length() != 0) {
				cover.setText(cover.getText() + "" + "0");

			}
			break;
		case R.id.b1:

			cover.setText(cover.getText() + "" + "1");
			break;
		case R.id.b2:

			cover.setText(cover.getText() + "" + "2");
			break;
		case R.id.b3:

			cover.setText(cover.getText() + "" + "3");
			break;
		case R.id.b4:

			cover.setText(cover.getText() + "" + "4");
			break;
		case R.id.dote:
			// Strips every dot and appends one, so "4.5" turns into "45."; the trailing-dot form
			// still parses, "45." as 45.0.
			String getAllDots = cover.getText().toString().replace(".", "");
			cover.setText(getAllDots + ".");

			break;
		case R.id.b5:
			cover.setText(cover.getText() + "" + "5");

			break;
		case R.id.b6:

			cover.setText(cover.getText() + "" + "6");
			break;
		case R.id.b7:

			cover.setText(cover.getText() + "" + "7");
			break;
		case R.id.b8:

			cover.setText(cover.getText() + "" + "8");
			break;
		case R.id.b9:

			cover.setText(cover.getText() + "" + "9");
			break;
		case R.id.clear_cover:
			cover.setText(null);
			break;
		case R.id.valide_cover:
			// This check is the only guard before parsing. An empty entry or a lone "." is
			// ignored.
			if (cover.length() != 0 && !cover.getText().toString().equals(".")) {
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
						Locale.US);
				Date date = new Date();

				String DATENOW = dateFormat.format(date);

				// Worked case: cash total 50.0 and entry "20" passes, storing PRICE "-20.0"; entry
				// "60" fails and takes the else branch.
				if (getTotalSequence() >= Double.parseDouble(cover.getText()
						.toString())) {
					// An empty note falls back to the cashout label as PAIEMENTNAME; otherwise the
					// note text becomes the name.
					if (note.getText().length() == 0) {
						// The amount is negated so later sums drop: after the 20 above,
						// getTotalSequence returns 30.0.
						mydb.execSQL(
								"insert into PAIEMENT (SEQUENCE ,PAIEMENTNAME  ,PRICE,DATENOW ) values(?,?,?,?);",
								new String[] {
										getSequence(),
										c.getResources().getString(
												R.string.cashout),
										""
												+ (Double.parseDouble(cover
														.getText().toString()) * -1),
										DATENOW });
					} else {
						mydb.execSQL(
								"insert into PAIEMENT (SEQUENCE ,PAIEMENTNAME  ,PRICE,DATENOW ) values(?,?,?,?);",
								new String[] {
										getSequence(),
										note.getText().toString(),
										""
												+ (Double.parseDouble(cover
														.getText().toString()) * -1),
										DATENOW });
					}
					this.dismiss();
				} else {

					// The refused amount is wiped before the message so the next entry starts from
					// an empty field.
					cover.setText(null);
					alertbox(c.getResources().getString(R.string.biger),
							c.getResources().getString(R.string.app_name), c);
				}
			}
			break;

		case R.id.cancel_cover:
			// Cancel closes without any confirmation or database write.
			this.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds an Error with the message, title and activity, shows it and then turns off cancelling
	 * on it.
	 */
	public void alertbox(final String alertmsg, String title,
			final Activity main) {
		Error alert = new Error(alertmsg, title, main);
		alert.show();
		alert.setCancelable(false);
	}

	public String getSequence() {
		String sequence = "";
		String Query = "SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE";
		Cursor cur = mydb.rawQuery(Query, null);

		if (cur.moveToFirst()) {

			do {
				// Reads the one row MAX produces; the cast inside the query orders "10" above "9".
				sequence = cur.getString(cur.getColumnIndexOrThrow("SEQUENCE"));

			} while (cur.moveToNext());

		}
		return sequence;
	}

	public Double getTotalSequence() {
		// Adds up the single row that SUM returns for the sequence.
		Double total = 0.0;
		// Cash total of the current sequence, excluding card, check and gift card payments
		String Query = "SELECT  SUM(PRICE) AS PRICE FROM PAIEMENT WHERE SEQUENCE=?"
				+ " AND PAIEMENTNAME != ?"
				+ " AND PAIEMENTNAME != ?"
				+ " AND PAIEMENTNAME != ? ";
		// Exclusion compares PAIEMENTNAME with the current resource strings, so rows only count as
		// card, check or gift card when their names match those strings exactly.
		Cursor cur = mydb.rawQuery(Query, new String[] {
				String.valueOf(getSequence()),
				c.getResources().getString(R.string.card),
				c.getResources().getString(R.string.check),
				c.getResources().getString(R.string.giftc) });

		if (cur.moveToFirst()) {

			do {
				total = total
						+ cur.getDouble(cur.getColumnIndexOrThrow("PRICE"));

			} while (cur.moveToNext());

		}
		return total;
	}
}
