/*
 * Dialog for starting a delivery or takeaway order from the local "posystem" database. It lists
 * CUSTOMER rows and filters them as the search box changes. It fills the form when a row is tapped
 * or when the typed phone number matches a stored customer. Saving replaces the customer keyed by
 * phone, updates the loyalty rate and adds a COVERS row, a new TAKEAWAY row and a DELEVRY row,
 * then opens the sales screen for that takeaway; the skip button opens a takeaway with no customer
 * data. The caller must set the public User field before the dialog is first shown, because
 * onCreate passes it to roles() and both launch paths forward it to the sales screen.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Delivery extends Dialog implements android.view.View.OnClickListener {
	private EditText search_place;
	private Button new_items,delete,save;
	private EditText name,adress1,adress2,adress3;
	private EditText currentcashback;
	private EditText loyaltyrt;
	private TextView loyaltyrt2;
	private EditText email;
	private EditText tel;
	/**
	 * Kept as a field so the save path can detach it while writing a generated phone number and
	 * reattach it afterwards.
	 */
	private CurrencyTextWatcher telWatcher;
	private RadioButton now;
	private RadioButton settimes;
	private TimePicker timePicker1;
	private TextView textView2;
	private TextView textView3;
	private ListView myListView;
	private SQLiteDatabase mydb;
	public String User;
	private ScrollView mScrollView;
	public String change_table;
	/**
	 * Rows backing the customer list, keyed "1" for NAME and "2" for TELD; their order matches
	 * list positions, which Place_selected relies on.
	 */
	@SuppressWarnings("deprecation")
	private List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	private Map<String, String> maps;
	public Activity c;
	/**
	 * Zero-padding prefixes recomputed on every time change; for 9:05 both are "0", giving
	 * "09:05".
	 */
	public String hour="";
	public String min="";
	public String currenttime = "";

	/**
	 * True when the "catmenu" preference equals "vertical", ignoring case.
	 */
	private boolean IsVirtical = false;

	/**
	 * This class represents a delivery. Constructor
	 * 
	 * @param a
	 */
	public Delivery(Activity a) {
		super(a);
		this.c = a;

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delevry);

		mydb = c.
				openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

		SharedPreferences prefs = c.getSharedPreferences("Menu",
				Context.MODE_PRIVATE);
		// A missing catmenu preference counts as "vertical", the value Splash stores.
		String catMenu = prefs.getString("catmenu", "vertical");

		if (catMenu.equalsIgnoreCase("vertical"))
			IsVirtical = true;

		delete = (Button) findViewById(R.id.deleted);
		save = (Button) findViewById(R.id.saved);
		loyaltyrt2 = (TextView) findViewById(R.id.loyaltyrt2);
		new_items = (Button) findViewById(R.id.new_place);
		loyaltyrt = (EditText) findViewById(R.id.loyaltyrt);
		currentcashback = (EditText) findViewById(R.id.currentcashback);
		search_place = (EditText) findViewById(R.id.search_place);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		tel = (EditText) findViewById(R.id.editText1);
		name = (EditText) findViewById(R.id.editText2);
		adress1 = (EditText) findViewById(R.id.editText3);
		adress2 = (EditText) findViewById(R.id.editText4);
		adress3 = (EditText) findViewById(R.id.editText5);
		email = (EditText) findViewById(R.id.editText6);
		now = (RadioButton) findViewById(R.id.radioButton1);
		settimes = (RadioButton) findViewById(R.id.radioButton2);
		timePicker1 = (TimePicker) findViewById(R.id.timePicker1);
		// 24-hour picker, hidden with its label until the "set time" radio button is chosen.
		timePicker1.setIs24HourView(true);
		timePicker1.setVisibility(View.GONE);
		textView3.setVisibility(View.GONE);

		myListView = (ListView) findViewById(R.id.listView1);

		search_place.addTextChangedListener(new CurrencyText2());
		myListView = (ListView) findViewById(R.id.listView1);

		mScrollView = (ScrollView) findViewById(R.id.mScrollView);

		// While a finger is on the list, the outer ScrollView is told not to steal the gesture, so
		// the nested list can scroll; ACTION_UP hands control back. Returning false leaves the
		// list to handle the touch as usual, including item clicks.
		myListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Disallow the touch request for parent scroll on touch of child
				// view
				mScrollView.requestDisallowInterceptTouchEvent(true);
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					mScrollView.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});


		// Fills the customer list, then shows or hides the loyalty-rate fields for the current
		// User.
		Getplace();
		roles();

		myListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView,
					View view, int position, long id) {

				Place_selected(position);

			}

		});

		timePicker1.setOnTimeChangedListener(new OnTimeChangedListener(){  

			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {  

				// Pads single digits with a leading zero, so 14:30 shows as "14:30" and 7:03 as
				// "07:03".
				if (view.getCurrentHour()<10)
				{
					hour = "0";
				}
				else
				{
					hour = "";
				}

				if (view.getCurrentMinute()<10)
				{
					min = "0";
				}
				else
				{
					min = "";
				}

				textView2.setText((hour)+ view.getCurrentHour() + ":" + (min)+view.getCurrentMinute());
			}  

		});

		save.setOnClickListener(this);
		delete.setOnClickListener(this);
		now.setOnClickListener(this);
		new_items.setOnClickListener(this);
		settimes.setOnClickListener(this);
		telWatcher = new CurrencyTextWatcher();
		tel.addTextChangedListener(telWatcher);
		
		// "Now" is the default, so a save records the localized "now" text in TIMESD unless a time
		// is picked.
		now.setChecked(true); 
		

	}

	/**
	 * Exact match on TELD; if several rows match, the last row's values stay in the fields. When
	 * nothing matches, the address and email are cleared but the name is left as typed.
	 */
	public void getCustomer(String tel) {

		Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD = ? ",
				new String[] { tel });

		if (cursor.moveToFirst()) {
			do {

				name.setText((cursor.getString((cursor.getColumnIndexOrThrow("NAME")))));
				adress1.setText((cursor.getString((cursor.getColumnIndexOrThrow("ADRESSO")))));
				adress2.setText((cursor.getString((cursor.getColumnIndexOrThrow("ADRESST")))));
				adress3.setText((cursor.getString((cursor.getColumnIndexOrThrow("ADRESSTR")))));
				email.setText((cursor.getString((cursor.getColumnIndexOrThrow("EMAILD")))));

			} while (cursor.moveToNext());
		}

		else {
			adress1.setText(null);
			adress2.setText(null);
			adress3.setText(null);
			email.setText(null);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Clearing tel fires the phone watcher, which looks up an empty number as well.
		case R.id.new_place:

			name.setText(null);
			tel.setText(null);
			email.setText(null);
			adress1.setText(null);
			adress2.setText(null);
			adress3.setText(null);
			currentcashback.setText(null);
			loyaltyrt.setText(null);
			tel.requestFocus();
			

			break;
		
		// Seeds the shown time with the current HH:mm, so saving without touching the picker
		// stores the current time.
		case R.id.radioButton2:
		
			timePicker1.setVisibility(View.VISIBLE);
			textView3.setVisibility(View.VISIBLE);
			now.setChecked(false); 
			SimpleDateFormat currentdate = new SimpleDateFormat("HH:mm", Locale.US); 
			String timeNow = currentdate.format(new Date());
			
			textView2.setText(timeNow);
			
			break;
			
		// Clears the shown time, so a stale picked time cannot be saved with "now".
		case R.id.radioButton1:
		
			timePicker1.setVisibility(View.GONE);
			textView3.setVisibility(View.GONE);
			settimes.setChecked(false); 
			textView2.setText(null);


			break;
		// Skip path: opens a new takeaway with no customer record, after adding one COVERS row
		// with NUMBER "1" under the current maximum sequence.
		case R.id.deleted:

			mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);",
					new String[] {getSequenceMax(), "1" });
			// MAX over an empty TAKEAWAY gives one row with NULL, which getInt reads as 0, so the
			// first takeaway gets id 1; if the maximum is 7, the new id is 8.
			Cursor c2 = mydb.rawQuery("SELECT MAX(id) AS ID FROM TAKEAWAY",
					null);
			if (c2.moveToFirst()) {
				do {
					int level = 0;
					String str_level = "";

					level = c2.getInt(c2.getColumnIndexOrThrow("ID"));

					level = (level + 1);

					// Adds " #" plus the device PIN when MULTIDEVICE has any row. With level 8 and
					// PIN "12", the name becomes the taw string followed by " 8  #12"; it has two
					// spaces because the suffix starts with one.
					if (getCldMulti())

					{
						str_level = " #" + getpin();
					}

					else {
						str_level = "";
					}

					mydb.execSQL("insert into TAKEAWAY (id,NAME) values(?,?);",
							new String[] { "" + level,
							c.getResources().getString(R.string.taw) + " "
									+ level + " " + str_level });

					Intent intent;

					if(IsVirtical)
						intent=new Intent(c, Sales_Horisontal.class);
					else
						intent=new Intent(c, Sales_Horisontal.class);

					// Passes the same string as the stored TAKEAWAY NAME, together with the
					// takeaway flag and the user.
					intent.putExtra("tables", c.getResources().getString(
							R.string.taw)
							+ " " + level + " " + str_level);
					intent.putExtra("fastfood", "istakeaway");
					intent.putExtra("user", User);
					change_table = null;
					c.startActivity(intent);

				} while (c2.moveToNext());
			}

			c2.close();
			this.dismiss();

			break;

		case R.id.saved:

			// A name is required; without one the focus moves to the name field and an alert
			// appears, and nothing is written.
			if (name.getText().toString().length() == 0) {

				name.requestFocus();
				alertbox(
						c.getResources().getString(R.string.caddresse),
						c.getResources().getString(
								R.string.cname), c);
			}

			else {

				if (adress1.getText().toString().length() == 0)
					adress1.setText("");

				// An empty phone gets a generated key "N" plus the next customer id, for example
				// "N42" when the highest id is 41. The watcher is detached first, because its
				// lookup would find no match and clear the address and email just typed.
				if (tel.getText().toString().length() == 0)
				{
					tel.removeTextChangedListener(telWatcher);
					tel.setText("N" + getMaxC());	
					tel.addTextChangedListener(telWatcher);
				}

				// Deleting and then inserting by TELD makes the phone number the customer's key:
				// an existing entry with that number is replaced.
				mydb.execSQL("DELETE FROM CUSTOMER WHERE TELD=?",
						new String[] { tel.getText().toString() });

				// Single quotes are stripped from every stored field.
				mydb.execSQL(
						"insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);",
						new String[] {
								name.getText().toString()
								.replace("'", ""),
								tel.getText().toString()
								.replace("'", ""),
								adress1.getText().toString()
								.replace("'", ""),
								adress2.getText().toString()
								.replace("'", ""),
								adress3.getText().toString()
								.replace("'", ""),
								email.getText().toString()
								.replace("'", "") });

				mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);",
						new String[] { getSequenceMax(), "1" });

				// An empty loyalty rate removes the customer's CASH_BACK row; otherwise any old
				// row is replaced by the new rate.
				if (loyaltyrt.getText().toString().isEmpty()) {

					mydb.execSQL("DELETE FROM CASH_BACK WHERE CUSTOMER=?",
							new String[] { tel.getText().toString() });
				}

				else {
					mydb.execSQL("DELETE FROM CASH_BACK WHERE CUSTOMER=?",
							new String[] { tel.getText().toString() });
					mydb.execSQL(
							"insert into CASH_BACK (CUSTOMER,Rate) values(?,?);",
							new String[] {
									tel.getText().toString()
									.replace("'", ""),
									loyaltyrt.getText().toString() });
				}

				// Creates the next takeaway exactly as the skip path does: MAX(id) + 1, with the
				// optional PIN suffix.
				c2 = mydb.rawQuery("SELECT MAX(id) AS ID FROM TAKEAWAY",
						null);
				if (c2.moveToFirst()) {
					do {
						int level = 0;
						String str_level = "";

						level = c2.getInt(c2.getColumnIndexOrThrow("ID"));

						level = (level + 1);

						if (getCldMulti())

						{
							str_level = " #" + getpin();
						}

						else {
							str_level = "";
						}

						mydb.execSQL("insert into TAKEAWAY (id,NAME) values(?,?);",
								new String[] { "" + level,
								c.getResources().getString(
										R.string.taw)
										+ " " + level + " " + str_level });

						// TIMESD holds either the localized "now" string or the HH:mm text shown
						// above the picker.
						if(now.isChecked())
						{
							mydb.execSQL("insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);",
									new String[] { tel.getText().toString(), c.getResources().getString(
										R.string.taw)
										+ " " + level + " " + str_level,c.getString(R.string.cnow)});
						}
						else
						{
							mydb.execSQL("insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);",
									new String[] {tel.getText().toString(), c.getResources().getString(
										R.string.taw)
										+ " " + level + " " + str_level,textView2.getText().toString() });
						}
						

						Intent intent;

						if(IsVirtical)
							intent=new Intent(c, Sales_Horisontal.class);
						else
							intent=new Intent(c, Sales_Horisontal.class);

						intent.putExtra("tables", c.getResources().getString(
								R.string.taw)
								+ " " + level + " " + str_level);
						intent.putExtra("fastfood", "istakeaway");
						intent.putExtra("user", User);
						change_table = null;
						c.startActivity(intent);

					} while (c2.moveToNext());
				}

				this.dismiss();
			}

			break;

		}

	}

	/**
	 * Returns the highest SEQUENCE compared as an integer, or null when the table is empty; the
	 * callers then store a NULL SEQUENCE.
	 */
	public String getSequenceMax() {

		// The cast makes the comparison numeric, so "10" ranks above "9". Because MAX always
		// returns one row, the initial "" is never returned.
		String maxtId = "";

		Cursor cursor = mydb.rawQuery(
				"SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE",
				null);
		if (cursor.moveToFirst()) {
			do {

				maxtId = (cursor.getString((cursor
						.getColumnIndexOrThrow("SEQUENCE"))));

			} while (cursor.moveToNext());
		}

		return maxtId;

	}


	/**
	 * Rebuilds the full customer list sorted by name. A fresh adapter is set after each row, so
	 * the last one covers every row; an empty table leaves the list with no adapter and dataf
	 * empty.
	 */
	public void Getplace() {

		dataf.clear();

		Cursor cursor =

				mydb.rawQuery("SELECT * FROM CUSTOMER  ORDER BY NAME ASC ", null);

		if (cursor.moveToFirst()) {
			do {

				maps = new HashMap<String, String>(2);

				maps.put("1", cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
				maps.put("2", cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
				dataf.add(maps);

				SimpleAdapter ft = new SimpleAdapter(c, dataf,
						android.R.layout.simple_list_item_2, new String[]{
						"1", "2"}, new int[]{android.R.id.text1,
						android.R.id.text2});
				myListView.setAdapter(ft);

			} while (cursor.moveToNext());
		}

		else {
			myListView.setAdapter(null);

		}

	}

	/**
	 * Looks up the tapped row's phone in dataf and reloads that customer from the database.
	 * Setting tel also fires the phone watcher, which writes the same values again. Then the
	 * cash-back balance and rate are filled.
	 */
	public void Place_selected(int position) {

		maps=dataf.get(position);

		String telephone=maps.get("2");

		Cursor cursor = mydb
				.rawQuery(
						"SELECT * FROM CUSTOMER WHERE TELD=? ",
								new String[] { String.valueOf(telephone) });

		if (cursor.moveToFirst()) {
			do {

				name.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
				tel.setText(cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
				email.setText(cursor.getString(cursor.getColumnIndexOrThrow("EMAILD")));
				adress1.setText(cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO")));
				adress2.setText(cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")));
				adress3.setText(cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")));
				
				CashBackCUstomer((cursor.getString(cursor.getColumnIndexOrThrow("TELD"))));

				CashBackRate((cursor.getString(cursor.getColumnIndexOrThrow("TELD"))));

				

			} while (cursor.moveToNext());
		}

	}


	/**
	 * Matches the term anywhere in the name or phone, so "55" finds every number that contains 55.
	 * Quotes are removed before the term is placed in the SQL, and % or _ in the term still act as
	 * LIKE wildcards.
	 */
	public void Place_Search(String wsname) {

		dataf.clear();

		Cursor cursor =

				mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME like '%"
						+ wsname.toString().replace("'", "")
						+ "%' OR TELD like '%"
						+ wsname.toString().replace("'", "")
						+ "%' ORDER BY NAME ASC ", null);

		if (cursor.moveToFirst()) {
			do {

				maps = new HashMap<String, String>(2);

				maps.put("1", cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
				maps.put("2", cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
				dataf.add(maps);

				SimpleAdapter ft = new SimpleAdapter(c, dataf,
						android.R.layout.simple_list_item_2, new String[]{
						"1", "2"}, new int[]{android.R.id.text1,
						android.R.id.text2});
				myListView.setAdapter(ft);

			} while (cursor.moveToNext());
		}

		else {
			myListView.setAdapter(null);
		}

	}
	
	
	///ERROR ALERT DIALOG
	
		public void alertbox(String message, String title,Activity act) {
			
			// Cancelling is turned off after show(), so the back key cannot close the alert.
			Error alt = new Error(message, title,act);
			alt.show();
			alt.setCancelable(false);

		}
	//CHECK_CLIENT_MULTI  
		
		public boolean getCldMulti() {

			// True as soon as MULTIDEVICE has at least one row. Any exception, such as a missing
			// table, yields false.
			boolean mdev = false;
			try {
				Cursor cursor = mydb.rawQuery(
						"SELECT * FROM MULTIDEVICE LIMIT 1 ", null);

				if (cursor.moveToFirst()) {

					do {

						mdev = true;

					} while (cursor.moveToNext());

				}

				cursor.close();
			} catch (Exception e1) {

			}

			return mdev;
		}
		
		//GET PIN NUMBER MULTI
		public String getpin() {

			// Returns the PIN of the last DEVISE_APP row, or "" when the table is empty or the
			// query fails.
			String pin = "";
			try {

				Cursor cursor = mydb.rawQuery(
						"SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);

				if (cursor.moveToFirst()) {

					do {
						pin = (cursor.getString(cursor.getColumnIndexOrThrow("PIN")));

					} while (cursor.moveToNext());

				}
				cursor.close();
			} catch (Exception e1) {

			}
			return pin;
		}
	
		
		/**
		 * Shows the stored rate with one decimal and a dot separator: 2.5 becomes "2.5" and 3
		 * becomes "3.0". With no row, the field is cleared.
		 */
		public void CashBackRate(String telephone) {

			DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

			DecimalFormat formattr = new DecimalFormat("#0.0", symbols);

			Cursor c2 = mydb.rawQuery(
					"SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?",
					new String[] { String.valueOf(telephone) });
			if (c2.moveToFirst()) {
				
				do {
								
				loyaltyrt.setText((formattr.format(c2.getDouble(c2.getColumnIndexOrThrow("Amount")))));
				
				} while (c2.moveToNext());
				
			}
			
			else
			{
				loyaltyrt.setText(null);
			}

			c2.close();

		}
		
		//////TAKE RESTO SETTINGS 
		public String Settings() {

			// Returns the KITCHENIP column of settings row 1, or "#0.00" when that row is missing.
			// CashBackCUstomer uses the result as a DecimalFormat pattern, so a stored value must
			// be a valid pattern.
			String INVOICETILLE = "#0.00";
			Cursor c2 = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);

			if (c2.moveToFirst()) {
				do {
					INVOICETILLE = c2.getString(c2.getColumnIndexOrThrow("KITCHENIP"));

				} while (c2.moveToNext());
			}

			c2.close();
			return INVOICETILLE;
		}
		
		/**
		 * Adds up this customer's CDEBT amounts whose RAISON is the localized cashback label. With
		 * no match, SUM gives NULL, which reads as 0 and clears the field. Amounts 3.5 and 1.25
		 * show as "4.75" under "#0.00".
		 */
		public void CashBackCUstomer(String telephone) {

			DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

			DecimalFormat formattr = new DecimalFormat(Settings(), symbols);

			Cursor c2 = mydb.rawQuery(
					"SELECT SUM(AMOUNT) AS Amount FROM CDEBT WHERE CUSTOMER =? AND RAISON=? ",
					new String[] { String.valueOf(telephone), c.getString(R.string.cashback) });
			if (c2.moveToFirst()) {
				
				do {
								
				if(c2.getDouble(c2.getColumnIndexOrThrow("Amount")) >0)
				{
					currentcashback.setText((formattr.format(c2.getDouble(c2.getColumnIndexOrThrow("Amount")))));
				}
				else
				{
					currentcashback.setText(null);
				}
				
				} while (c2.moveToNext());
				
			}
			
			else
			{
				currentcashback.setText(null);
			}

			c2.close();

		}
		
		///CHECK ROLES
		public void roles() {

			// Reads DEVISE from the SETTINGAPP row whose INSTALLDATE equals User, excluding id 1.
			// Only the value 3 hides the loyalty-rate fields; every other value shows them,
			// including 0 when no row matches. If User is still null, String.valueOf makes the
			// parameter the text "null".
			int deviseGet = 0;
			Cursor c2 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ",
					new String[] { String.valueOf(User) });

			if (c2.moveToFirst()) {
				do {

					deviseGet = c2.getInt(c2.getColumnIndexOrThrow("DEVISE"));

				} while (c2.moveToNext());
			}

			if (deviseGet == 1) {

				loyaltyrt2.setVisibility(View.VISIBLE);
				loyaltyrt.setVisibility(View.VISIBLE);

			}

			else if (deviseGet == 2) {

				loyaltyrt2.setVisibility(View.VISIBLE);
				loyaltyrt.setVisibility(View.VISIBLE);

			} else if (deviseGet == 3) {

				loyaltyrt2.setVisibility(View.GONE);
				loyaltyrt.setVisibility(View.GONE);

			}

			else
			{	
				loyaltyrt2.setVisibility(View.VISIBLE);
				loyaltyrt.setVisibility(View.VISIBLE);
			
			}
			
		}
		
		@SuppressWarnings("deprecation")
		public int getMaxC() {

			// The next customer id is the numeric maximum plus one. An empty table gives 0 + 1 =
			// 1, and a failing query returns 0.
			int maxId = 0;
			try {
				Cursor c2 = mydb.rawQuery(
						"SELECT MAX(cast(id AS integer)) AS id FROM CUSTOMER", null);
				if (c2.moveToFirst()) {

					do {

						maxId = c2.getInt(c2.getColumnIndexOrThrow("id"));

						maxId = (maxId + 1);

					} while (c2.moveToNext());
				}

				c2.close();
			} catch (Exception e1) {

			}
			return maxId;
		}
		

	/**
	 * Runs an exact customer lookup after every phone edit, filling the form as soon as a stored
	 * number is typed. mEditing blocks nested calls while the lookup runs, and any exception is
	 * ignored.
	 */
	public class CurrencyTextWatcher implements TextWatcher {

		boolean mEditing;

		public CurrencyTextWatcher() {
			mEditing = false;
		}

		public synchronized void afterTextChanged(Editable s) {
			if (!mEditing) {

				mEditing = true;

				try {

					tel = (EditText) findViewById(R.id.editText1);

					getCustomer(tel.getText().toString());

				} catch (Exception ex) {
				}

				mEditing = false;
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}
	///SEARCH
	public class CurrencyText2 implements TextWatcher {

		/**
		 * With two or more characters the list is filtered, and commas are replaced by dots first;
		 * with fewer, the full list returns. "ab" runs a search, while "a" shows every customer.
		 */
		boolean mEditing;

		public CurrencyText2() {
			mEditing = false;
		}

		public synchronized void afterTextChanged(Editable s) {
			if (!mEditing) {

				mEditing = true;

				try {
					search_place = (EditText) findViewById(R.id.search_place);

					if (search_place.length() > 1) {
						Place_Search(search_place.getText().toString()
								.replace(",", "."));
					} else {

						Getplace();
					}
				} catch (Exception ex) {
				}

				mEditing = false;
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}



}
