/*
 * Same keypad cash-in flow as CashIn but inflated from the cashin_mobile layout: digits, dot and
 * clear edit the cover field, validate stores a CASHIN row plus a PAIEMENT row with the cashin
 * label, typed amount and timestamp for the current sequence, and cancel asks before writing a
 * CASHIN row alone. getSequence supplies that sequence as the highest integer in the SEQUENCE
 * table, using the database handle that onCreate opens, so no click can be handled before
 * creation.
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

public class CashIn_Mobile extends Dialog implements android.view.View.OnClickListener {
	public Activity c;
	public Dialog d;
	private SQLiteDatabase mydb;
	public String tables = "";
	public Button dote, b0, b1, b2, b3, b4, b5, b6, b7, b8, b9;
	public Button valide, clear, cancel_cover;
	public EditText cover;
	public String User = "";

	public CashIn_Mobile(Activity a) {
		super(a);
		this.c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashin_mobile);
		// Opened per dialog instance; every query in this class uses this handle.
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
			// A first digit of zero is dropped, so "0" then "5" yields "5"; once text exists,
			// including a lone dot, zero is appended.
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
			// Keeps a single dot by stripping all dots and appending one, which moves it to the
			// end: "3.25" gives "325.".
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
			// Only emptiness is checked here; the text is inserted into PRICE unparsed, so
			// whatever the keypad built, such as "125.", is stored as is.
			if (cover.length() != 0) {
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
						Locale.US);
				Date date = new Date();

				String DATENOW = dateFormat.format(date);
				// getSequence runs once per insert; both rows share the value as long as the
				// SEQUENCE table is not changed between the two statements.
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
			// A cancel still asks for confirmation because accepting it writes to CASHIN.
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
							// Yes records the CASHIN marker for the sequence with no amount in
							// PAIEMENT.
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
							// Ask-me-later only closes the dialog, so no CASHIN row exists for the
							// sequence.
							dismiss();

						}
					});
			alertdialog.create().show();
			break;
		default:
			break;
		}

	}


	public String getSequence() {
		String sequence = "";
		// Casting to integer makes MAX numeric: among "9" and "10" it returns 10, where a text
		// comparison would return 9.
		String Query = "SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE";
		Cursor cur = mydb.rawQuery(Query, null);

		if (cur.moveToFirst()) {

			do {
				// The single aggregate row holds NULL when SEQUENCE is empty, so this can return
				// null instead of the empty-string default.
				sequence = cur.getString(cur.getColumnIndexOrThrow("SEQUENCE"));

			} while (cur.moveToNext());

		}
		return sequence;
	}
}
