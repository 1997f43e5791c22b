/*
 * Collects a cash-in amount on an on-screen keypad and records it against the current sequence in
 * the local posystem database. Digit, dot and clear buttons edit the cover field; validate writes
 * a CASHIN row and a PAIEMENT row labelled with the cashin string, the typed amount and a
 * timestamp, then closes. Cancel opens a confirmation: yes writes only the CASHIN row,
 * ask-me-later closes with nothing written. Both write paths take their sequence from getSequence,
 * which reads the highest value in the SEQUENCE table, so onCreate must have opened the database
 * first.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class CashIn extends Dialog implements android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	private SQLiteDatabase mydb;
	public String tables = "";
	public Button dote, b0, b1, b2, b3, b4, b5, b6, b7, b8, b9;
	public Button valide, clear, cancel_cover;
	public EditText cover;
	public String User = "";

	public CashIn(Activity a) {
		super(a);
		this.c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashin);
		// The handle is opened only here, so getSequence and the inserts in onClick depend on the
		// dialog having been created.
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
			// Zero is ignored on an empty field so the amount cannot start with a leading zero; on
			// "." it is accepted, giving ".0".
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
		case R.id.dote:
			// Removes every dot and puts one at the end, so at most one dot exists: "12.5" becomes
			// "125" and then "125.".
			String getAllDots = cover.getText().toString().replace(".", "");
			cover.setText(getAllDots + ".");

			break;
		case R.id.b3:

			cover.setText(cover.getText() + "" + "3");
			break;
		case R.id.b4:

			cover.setText(cover.getText() + "" + "4");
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
			// Only an empty field is skipped; the amount goes into PRICE as the typed text without
			// being parsed.
			if (cover.length() != 0) {
				// Locale.US keeps the digits ASCII whatever the device language, and the
				// fixed-width year-to-second pattern makes the strings sort in time order.
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
						Locale.US);
				Date date = new Date();

				String DATENOW = dateFormat.format(date);
				mydb.execSQL("insert into CASHIN (SEQUENCE) values(?);",
						new String[] { getSequence() });
				mydb.execSQL(
						"insert into PAIEMENT (SEQUENCE ,PAIEMENTNAME  ,PRICE,DATENOW ) values(?,?,?,?);",
						new String[] { getSequence(),
								c.getResources().getString(R.string.cashin),
								cover.getText().toString(), DATENOW });
				this.dismiss();
			}
			break;

		case R.id.cancel_cover:
			AlertDialog.Builder alertdialog = new AlertDialog.Builder(c);

			// Setting Dialog Title
			alertdialog.setTitle(c.getResources().getString(R.string.cancelcash));

			// Setting Dialog Message
			alertdialog
					.setMessage(c.getResources().getString(R.string.askmeagain));

			// On pressing yes button
			alertdialog.setPositiveButton(c.getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Marks the sequence in CASHIN without adding any PAIEMENT row.
							mydb.execSQL(
									"insert into CASHIN (SEQUENCE) values(?);",
									new String[] { getSequence() });

							dismiss();

						}
					});

			// On pressing ask-me-later button
			alertdialog.setNegativeButton(c.getResources().getString(R.string.askmelater),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Closes without writing, leaving the sequence unmarked in CASHIN.
							dismiss();

						}
					});
			alertdialog.create().show();
			break;
		default:
			break;
		}

	}


	/**
	 * Returns the highest SEQUENCE, compared as an integer. If the table is empty, MAX returns a
	 * single NULL row and the result is null, which the callers store as a NULL SEQUENCE.
	 */
	public String getSequence() {
		String sequence = "";
		// The integer cast matters because stored text would compare "9" above "10".
		String Query = "SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE";
		Cursor cur = mydb.rawQuery(Query, null);

		if (cur.moveToFirst()) {

			// An aggregate without GROUP BY yields a single row, so this loop runs once.
			do {
				sequence = cur.getString(cur.getColumnIndexOrThrow("SEQUENCE"));

			} while (cur.moveToNext());

		}
		return sequence;
	}
}
