/*
 * Dialog for maintaining the TAXES table of the local posystem database. It lists every tax with
 * its rate, lets the user pick one to edit, and saves or deletes rows keyed by NAME. GetTaxes
 * reloads the ListView from the table and runs after every write, so dataf and the list always
 * mirror the table. Tapping a row copies its name and rate into the fields, sets SelectedTaxe to 1
 * and remembers the old name in TaxeName. Save then updates that row instead of inserting, and
 * delete removes the row named by TaxeName after a confirmation.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Taxes extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Host activity; it supplies the database, the string resources and the context for the
	 * confirmation dialog.
	 */
	public Activity c;
	public Dialog d;
	public Button save, delete;
	public EditText name, rate;
	public TextView erreur;
	/**
	 * 1 while a tapped row is being edited, 0 otherwise; GetTaxes resets it to 0, so every reload
	 * ends edit mode.
	 */
	public int SelectedTaxe = 0;
	/**
	 * Name of the tapped row as it was when tapped; update and delete use it as the WHERE key, so
	 * renaming in the field still targets the original row.
	 */
	public String TaxeName = "";
	private ListView myListView;
	/**
	 * Backing list for the adapter: each map holds the name under key "1" and the rate text under
	 * key "2", matching the adapter's from-keys.
	 */
	List<Map<String, String>> dataf = new ArrayList<>();
	Map<String, String> maps;
	private SQLiteDatabase mydb;

	public Taxes(Activity a) {
		super(a);
		this.c = a;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxes);
		// Opened through the host activity, so this is the same posystem database file that other
		// screens open by that name.
		mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
		save = (Button) findViewById(R.id.save_taxe);
		delete = (Button) findViewById(R.id.delete_taxe);
		name = (EditText) findViewById(R.id.editText1);
		rate = (EditText) findViewById(R.id.editText2);
		erreur = (TextView) findViewById(R.id.textView3);
		myListView = (ListView) findViewById(R.id.listView1);
		GetTaxes();
		save.setOnClickListener(this);
		delete.setOnClickListener(this);

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				// The position indexes dataf directly, which holds because the adapter is built
				// over this same list in the same order.
				maps = dataf.get(position);
				name.setText(maps.get("1"));
				TaxeName = maps.get("1");
				rate.setText(maps.get("2"));

				SelectedTaxe = 1;
				name.requestFocus();
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save_taxe:

			// Looks for an existing tax with the typed name, stripped of apostrophes just as it is
			// when stored, to block duplicates.
			Cursor TAX_A = mydb.rawQuery(
					"SELECT * FROM TAXES WHERE NAME=? ", new String[] { name.getText().toString().replace("'", "") });

			// A match counts as a duplicate unless a row is being edited and its name is
			// unchanged. Editing "VAT" and saving "VAT" again passes, but typing the name of
			// another existing tax shows the name-exists message.
			if (TAX_A.moveToFirst() && !(SelectedTaxe == 1 && name.getText().toString().replace("'", "").equals(TaxeName))) {
				do {
					erreur.setText(c.getResources().getString(R.string.nameex));
				} while (TAX_A.moveToNext());
			} else if (name.getText().toString().replace(",", ".").length() == 0) {
				// Reached only with no duplicate and an empty name field; the tax-required message
				// is shown and nothing is written.
				erreur.setText(c.getResources().getString(R.string.taxe));
			} else {

				if (SelectedTaxe == 1) {
					erreur.setText(null);

					// Keyed by the old name, so both name and rate can change in one save; the
					// rate's decimal comma becomes a point, e.g. "5,5" is stored as 5.5.
					mydb.execSQL("UPDATE TAXES SET " + "NAME=? , " + "RATE=? " + "WHERE NAME=? ", new String[] {
							name.getText().toString().replace("'", ""), rate.getText().toString().replace(",", "."), TaxeName });

					// Reloading also clears SelectedTaxe; the lines after clear the old name and
					// empty the form.
					GetTaxes();
					SelectedTaxe = 0;
					TaxeName = "";
					name.setText(null);
					rate.setText(null);
				} else {
					erreur.setText(null);
					// The new row gets the same cleaning as an update: apostrophes are dropped
					// from the name and a comma in the rate becomes a decimal point.
					mydb.execSQL("insert into TAXES (NAME,RATE) values(?,?);", new String[] {
							name.getText().toString().replace("'", ""), rate.getText().toString().replace(",", ".") });
					GetTaxes();
					SelectedTaxe = 0;
					name.setText(null);
					rate.setText(null);

				}

			}

			break;
		case R.id.delete_taxe:
			// Deletion waits for a Yes; the row removed is the one named by TaxeName, the last
			// tapped row, not whatever is currently typed in the name field.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
			alertDialogBuilder.setTitle(c.getResources().getString(R.string.confirm));
			alertDialogBuilder.setMessage(c.getResources().getString(R.string.deletetax));
			alertDialogBuilder.setPositiveButton(c.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					mydb.execSQL("DELETE FROM TAXES WHERE NAME=? ", new String[] { TaxeName });
					// The reload also resets SelectedTaxe to 0, so after a delete the form is
					// empty and out of edit mode.
					GetTaxes();
					TaxeName = "";
					erreur.setText(null);
					name.setText(null);
					rate.setText(null);
				}
			});

			alertDialogBuilder.setNegativeButton(c.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			// Showing Alert Message
			alertDialogBuilder.create().show();
			break;
		default:
			break;

		}

	}

	public void GetTaxes() {

		// Starts from an empty list and leaves edit mode, so stale rows or a stale selection never
		// outlive a reload.
		dataf.clear();
		SelectedTaxe = 0;
		Map<String, String> datanum;

		// Rows come sorted by name and dataf keeps that order, which the row-tap handler relies
		// on.
		Cursor H_A = mydb.rawQuery("SELECT * FROM TAXES ORDER BY NAME ASC ", null);

		if (H_A.moveToFirst()) {
			do {

				String name_ = H_A.getString(H_A.getColumnIndexOrThrow("NAME"));
				Double rate_ = H_A.getDouble(H_A.getColumnIndexOrThrow("RATE"));
				datanum = new HashMap<String, String>(2);
				datanum.put("1", name_);
				// The rate is read as a double and turned into text, so a stored 5 shows as "5.0".
				datanum.put("2", rate_ + "");
				dataf.add(datanum);

				SimpleAdapter sAdap;
				// A new adapter over the whole dataf is set on each pass, so the one set last
				// shows every row; simple_list_item_2 puts the name on the first line and the rate
				// on the second.
				sAdap = new SimpleAdapter(c, dataf, android.R.layout.simple_list_item_2,
						new String[] { "1", "2" }, new int[] { android.R.id.text1, android.R.id.text2 });
				myListView.setAdapter(sAdap);

			} while (H_A.moveToNext());
		} else {
			// With no rows the adapter is removed, so the list shows nothing rather than old
			// entries.
			myListView.setAdapter(null);
		}

	}
}
