/*
 * A dialog that takes the customer details for a delivery or takeaway order, finds customers in
 * the local "posystem" SQLite database and opens Sales_Mobile for a new takeaway ticket. onCreate
 * opens mydb, binds the views, fills the customer list through Getplace and sets the loyalty field
 * visibility through roles. After that, typing a phone number fills the address fields, typing in
 * the search box filters the list, and tapping a row fills every field plus the cashback values.
 * Save stores the customer and a takeaway ticket with a delivery time, then starts Sales_Mobile.
 * The "deleted" button starts Sales_Mobile with a bare ticket and no customer. All helper methods
 * query through mydb, so they rely on onCreate having run.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Delivery_Mobile extends Dialog implements
        android.view.View.OnClickListener {
	
	/**
	 * The two choices between delivering now and at a set time; onClick unchecks the other button
	 * by hand.
	 */
	private RadioButton now,settimes;
	public Activity c;
	private SQLiteDatabase mydb;
	private EditText  tel, adress1, adress2, adress3, email, name,search_place,loyaltyrt,currentcashback;
	private Button save,delete,new_items;
	/**
	 * The rows currently in the list, each holding "1" for the name and "2" for TELD;
	 * Place_selected reads it by list position, so it must stay in step with the adapter.
	 */
	private List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	private ListView myListView;
	private Map<String, String> maps;
	private TimePicker timePicker1;
	private LinearLayout dtime;
	private TextView textView2,loyaltyrt2;
	/**
	 * hour and min hold only a "0" prefix for values below 10. User is read by roles during
	 * onCreate, so a value assigned after the dialog first shows does not change which loyalty
	 * fields appear; it is also passed to Sales_Mobile.
	 */
	public String hour = "", min = "",User,change_table;
	private ScrollView mScrollView,sv;
	private TextView textView3;
	/**
	 * Set from the "catmenu" preference; both branches that read it build the same Sales_Mobile
	 * intent.
	 */
	private boolean IsVirtical=false;

	public Delivery_Mobile(Activity a) {
		super(a);

		this.c = a;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.delevry_mobile);

		mydb = c.openOrCreateDatabase("posystem", c.MODE_PRIVATE, null);
		SharedPreferences prefs = c.getSharedPreferences("Menu",
				c.MODE_PRIVATE);
		String menu = prefs.getString("catmenu", "vertical");
		// A "catmenu" that was never stored counts as "vertical", the value Splash stores.
		if (menu.equalsIgnoreCase("vertical")) {
			IsVirtical = true;

		}
		
		delete = (Button) findViewById(R.id.deleted);
		save = (Button) findViewById(R.id.saved);
		loyaltyrt2=(TextView)findViewById(R.id.loyaltyrt2);
		new_items=(Button) findViewById(R.id.new_place);
		search_place=(EditText) findViewById(R.id.search_place);
		textView2=(TextView)findViewById(R.id.textView2);
		textView3=(TextView)findViewById(R.id.textView3);
		loyaltyrt=(EditText)findViewById(R.id.loyaltyrt);
		currentcashback=(EditText)findViewById(R.id.currentcashback);
		tel = (EditText) findViewById(R.id.editText1);
		dtime=(LinearLayout)findViewById(R.id.dtime);
		name = (EditText) findViewById(R.id.editText2);
		adress1 = (EditText) findViewById(R.id.editText3);
		adress2 = (EditText) findViewById(R.id.editText4);
		adress3 = (EditText) findViewById(R.id.editText5);
		email = (EditText) findViewById(R.id.editText6);
		now=(RadioButton)findViewById(R.id.radioButton1);
		settimes=(RadioButton)findViewById(R.id.radioButton2);
		timePicker1 = (TimePicker) findViewById(R.id.timePicker1);
		// The picker stays hidden until the set time button is chosen.
		timePicker1.setIs24HourView(true);
		timePicker1.setVisibility(View.GONE);
		 textView3.setVisibility(View.GONE);
		myListView = (ListView) findViewById(R.id.listView1);
		mScrollView= (ScrollView) findViewById(R.id.scrl);
		// While a finger is on the list, the outer ScrollView is kept from taking the gesture, so
		// the list scrolls by itself; control is handed back on ACTION_UP.
		myListView.setOnTouchListener(new View.OnTouchListener() {
		    // Setting on Touch Listener for handling the touch inside ScrollView
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // Disallow the touch request for parent scroll on touch of child view
		        mScrollView.requestDisallowInterceptTouchEvent(true);
		        if(event.getActionMasked()==MotionEvent.ACTION_UP){
		        	  mScrollView.requestDisallowInterceptTouchEvent(false);
				}
		        // Returning false lets the list still handle the touch itself, for scrolling and
		        // item clicks.
		        return false;
		    }
		});
		// Getplace loads the list before roles reads User to show or hide the loyalty rate fields.
		search_place.addTextChangedListener(new CurrencyText2());
		Getplace();
		roles();
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Place_selected(position);
			}

		});
		
		timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
									  int minute) {
				// Pads single digits so that, for example, 9 h 5 min shows as "09:05"; on save
				// this text becomes the TIMESD of the delivery.
				if (view.getCurrentHour() < 10) {
					hour = "0";
				} else {
					hour = "";
				}

				if (view.getCurrentMinute() < 10) {
					min = "0";
				} else {
					min = "";
				}

				textView2.setText(hour + view.getCurrentHour() + ":" + min
						+ view.getCurrentMinute());
				
			}
		});
		save.setOnClickListener(this);
		delete.setOnClickListener(this);
		now.setOnClickListener(this);
		new_items.setOnClickListener(this);
		settimes.setOnClickListener(this);
		tel.addTextChangedListener(new CurrencyTextWatcher());
		// "Now" is the default, so a save without touching the radios stores the cnow string as
		// the delivery time.
		now.setChecked(true);
	}

	/**
	 * Matches the exact TELD; if several rows match, the last one's values stay. With no match the
	 * addresses and email are cleared but the name is kept.
	 */
	public void getCustomer(String t) {

		Cursor cur = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD = ? ", new String[] { t });

		if (cur.moveToFirst()) {

			do {
				name.setText(cur.getString(cur
						.getColumnIndexOrThrow("NAME")));
				adress1.setText(cur.getString(cur
						.getColumnIndexOrThrow("ADRESSO")));

				adress2.setText(cur.getString(cur
						.getColumnIndexOrThrow("ADRESST")));

				adress3.setText(cur.getString(cur
						.getColumnIndexOrThrow("ADRESSTR")));

				email.setText(cur.getString(cur
						.getColumnIndexOrThrow("EMAILD")));

			} while (cur.moveToNext());
		} else {
			adress1.setText(null);

			adress2.setText(null);

			adress3.setText(null);

			email.setText(null);

		}
	}

	@Override
	public void onClick(View v) {
		// Clearing tel also fires CurrencyTextWatcher, which runs getCustomer with an empty
		// number.
		if (v.getId() == R.id.new_place) {
			name.setText(null);
			tel.setText(null);
			email.setText(null);
			adress1.setText(null);
			adress2.setText(null);
			adress3.setText(null);
			tel.requestFocus();
		}
		if (v.getId() == R.id.saved) {

			// A name is required; an empty one only shows an alert and saves nothing.
			if(name.getText().toString().length()==0){
				name.requestFocus();

						alertbox(c.getResources().getString(
								R.string.caddresse), c.getResources().getString(R.string.cname), c);

	}else{
			if(adress1.getText().toString().length()==0)
			{
				adress1.setText("");
			}
			// A customer with no phone gets the key "N" plus getMaxC(); for example, a highest
			// CUSTOMER id of 41 gives "N42". Setting tel fires CurrencyTextWatcher, whose
			// getCustomer clears address and email when no row has that key, so those values are
			// saved first and written back after.
			if(tel.getText().toString().length()==0)
			{
                String a1=adress1.getText().toString(), a2=adress2.getText().toString(), a3=adress3.getText().toString(), em=email.getText().toString();
                tel.setText("N"+getMaxC());
                adress1.setText(a1); adress2.setText(a2); adress3.setText(a3); email.setText(em);
			}
			// Deleting first and then inserting replaces any earlier row with this phone number,
			// so each save leaves one row per TELD. Single quotes are removed from the inserted
			// values, since Place_selected and the cashback lookups splice TELD into quoted SQL
			// literals.
			mydb.execSQL("DELETE FROM CUSTOMER WHERE TELD=?", new Object[] {tel.getText().toString()});
			mydb.execSQL(
					"insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);",
					new String[] {name.getText().toString().replace("'", ""),tel.getText().toString().replace("'", "") ,adress1.getText().toString().replace("'", ""),adress2.getText().toString().replace("'", ""),adress3.getText().toString().replace("'", ""),email.getText().toString().replace("'", "")});
			// Adds a COVERS row for the current highest SEQUENCE with a count of 1.
			mydb.execSQL(
					"insert into COVERS (SEQUENCE,NUMBER) values(?,?);",
					new String[] {getSequenceMax(),"1" });
			// An empty rate removes the customer's CASH_BACK row; otherwise the old rate is
			// replaced.
			if(loyaltyrt.getText().toString().isEmpty()){
				mydb.execSQL("DELETE FROM CASH_BACK WHERE CUSTOMER=?", new Object[] {tel.getText().toString()});
				
			}else{
				mydb.execSQL("DELETE FROM CASH_BACK WHERE CUSTOMER=?", new Object[] {tel.getText().toString()});
				mydb.execSQL("insert into CASH_BACK (CUSTOMER,Rate) values(?,?);",
						new String[] {tel.getText().toString().replace("'", ""),loyaltyrt.getText().toString()});	
			}
			// The aggregate returns exactly one row, so the loop body runs once. The new id is
			// MAX(id)+1; for example, 12 gives "13", and an empty table reads as 0 and gives "1".
			Cursor cur5 = mydb.rawQuery("SELECT MAX(id) AS ID FROM TAKEAWAY", null);

			if (cur5.moveToFirst()) {

				do {
					String pin="";
					String id = (cur5.getInt(cur5.getColumnIndexOrThrow("ID")) + 1) + "";

					// Only when MULTIDEVICE has a row is " #"+PIN appended. The same label string
					// goes into TAKEAWAY, DELEVRY and the "tables" extra, so the three must be
					// built alike to refer to one ticket.
					if(getCldMulti()){
						pin=" #"+getpin();
					}

					mydb.execSQL(
							"insert into TAKEAWAY (id,NAME) values(?,?);",
							new String[] { id,
									c.getResources().getString(R.string.taw)
											+ " " + id +" "+pin});
					// "Now" stores the cnow string; otherwise the time shown in textView2 is
					// stored.
					if(now.isChecked()){
						mydb.execSQL(
								"insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);",
								new String[] {tel.getText().toString(), c.getResources().getString(R.string.taw)
										+ " " + id +" "+ pin,
										c.getString(R.string.cnow)});
					}
					else{
						mydb.execSQL(
								"insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);",
								new String[] {tel.getText().toString(), c.getResources().getString(R.string.taw)
										+ " " + id +" "+ pin,
										textView2.getText().toString()});
					}

					Intent l7;
					if(IsVirtical){
						l7 = new Intent(c, Sales_Mobile.class);
					}else{
						l7 = new Intent(c, Sales_Mobile.class);
					}


					l7.putExtra("tables",
							c.getResources().getString(R.string.taw) + " " + id +" "+pin);
					l7.putExtra("fastfood", "istakeaway");
					l7.putExtra("user", User);
					change_table=null;
					c.startActivity(l7);

				} while (cur5.moveToNext());
			}

			cur5.close();

			dismiss();
		}

		}
			
		// Seeds textView2 with the current time in HH:mm, so a save works even if the picker is
		// never moved.
		if (v.getId() == R.id.radioButton2) {
			timePicker1.setVisibility(View.VISIBLE);
			textView3.setVisibility(View.VISIBLE);
			now.setChecked(false);
			SimpleDateFormat sdf = null;
			sdf = new SimpleDateFormat("HH:mm", Locale.US);
			Date resultdate = new Date();
			String time = sdf.format(resultdate);
			textView2.setText(time);
			dtime.setVisibility(View.VISIBLE);
			// sv is assigned before the listener is set, so a touch on the list within the first
			// 300 ms after this click finds it.
			sv = (ScrollView) findViewById(R.id.scrl);
			myListView.setOnTouchListener(new View.OnTouchListener() {
				// Setting on Touch Listener for handling the touch inside ScrollView
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Disallow the touch request for parent scroll on touch of child view
					sv.requestDisallowInterceptTouchEvent(true);
					if(event.getActionMasked()==MotionEvent.ACTION_UP){
						sv.requestDisallowInterceptTouchEvent(false);
					}
					return false;
				}
			});
			// Scrolls to the bottom 300 ms later, after the newly shown picker and time row have
			// been laid out, so they come into view.
			new android.os.Handler().postDelayed(
					new Runnable() {
						public void run() {
							sv = (ScrollView) findViewById(R.id.scrl);
							sv.smoothScrollTo(0, sv.getBottom());
						}
					}, 300);

		}
			
		// Switching back to "now" clears the picked time text.
		if (v.getId() == R.id.radioButton1) {
			timePicker1.setVisibility(View.GONE);
			textView3.setVisibility(View.GONE);
			settimes.setChecked(false);
			textView2.setText(null);
			dtime.setVisibility(View.GONE);
		}
		// Opens a takeaway ticket the same way as save, but writes no CUSTOMER, CASH_BACK or
		// DELEVRY row.
		if (v.getId() == R.id.deleted) {
			
			mydb.execSQL(
					"insert into COVERS (SEQUENCE,NUMBER) values(?,?);",
					new String[] {getSequenceMax(),"1" });
			Cursor cur5 = mydb.rawQuery("SELECT MAX(id) AS ID FROM TAKEAWAY", null);

			if (cur5.moveToFirst()) {

				do {
					String pin="";
					String id = (cur5.getInt(cur5.getColumnIndexOrThrow("ID")) + 1) + "";

					if(getCldMulti()){
						pin=" #"+getpin();
					}
					mydb.execSQL(
							"insert into TAKEAWAY (id,NAME) values(?,?);",
							new String[] { id,
									c.getResources().getString(R.string.taw)
											+ " " + id +" "+pin});

					Intent l7;

					if(IsVirtical){
						l7 = new Intent(c, Sales_Mobile.class);
					}else{
						l7 = new Intent(c, Sales_Mobile.class);
					}
					l7.putExtra("tables",
							c.getResources().getString(R.string.taw) + " " + id +" "+pin);
					l7.putExtra("fastfood", "istakeaway");
					l7.putExtra("user", User);
					change_table=null;
					c.startActivity(l7);

				} while (cur5.moveToNext());
			}

			dismiss();
		}

	}
	/**
	 * MAX always yields one row; with an empty SEQUENCE table its value is null, so null is
	 * returned rather than the "" default.
	 */
	public String getSequenceMax() {
		String max = "";
		Cursor cur = mydb.rawQuery(
				"SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
		if (cur.moveToFirst()) {
			do {
				max = cur.getString(cur
						.getColumnIndexOrThrow("SEQUENCE"));

			} while (cur.moveToNext());
		}
		return max;
	}
	/**
	 * Lists every customer by name; the adapter is rebuilt for each row, and the last one built
	 * shows all rows. With no customers the list gets no adapter.
	 */
	public void Getplace() {
		dataf.clear();
		Cursor cur = mydb.rawQuery(
				"SELECT * FROM CUSTOMER  ORDER BY NAME ASC ", null);
		if (cur.moveToFirst()) {
			do {
				Map<String, String> maps_us = new HashMap<String, String>(2);
				maps_us.put("1", cur.getString(cur
						.getColumnIndexOrThrow("NAME")));
				maps_us.put("2", cur.getString(cur
						.getColumnIndexOrThrow("TELD")));
				dataf.add(maps_us);
				SimpleAdapter custumer = new SimpleAdapter(c, dataf,
						android.R.layout.simple_list_item_2, new String[] { "1",
								"2" }, new int[] { android.R.id.text1,
								android.R.id.text2 });
				myListView.setAdapter(custumer);
			} while (cur.moveToNext());

		} else {

			myListView.setAdapter(null);
		}

	}
	/**
	 * Setting tel fires CurrencyTextWatcher, which loads the same row through getCustomer; the
	 * lines after it set the fields again, and then the cashback balance and rate are loaded.
	 */
	public void Place_selected(int position) {
		maps = dataf.get(position);
		String tell = maps.get("2");
		Cursor cur = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD='"+tell+"' ", null);
		if (cur.moveToFirst()) {
			do {
				name.setText(cur.getString(cur.getColumnIndexOrThrow("NAME")));
				tel.setText(cur.getString(cur.getColumnIndexOrThrow("TELD")));
				email.setText(cur.getString(cur.getColumnIndexOrThrow("EMAILD")));
				adress1.setText(cur.getString(cur.getColumnIndexOrThrow("ADRESSO")));
				adress2.setText(cur.getString(cur.getColumnIndexOrThrow("ADRESST")));
				adress3.setText(cur.getString(cur.getColumnIndexOrThrow("ADRESSTR")));
				CashBackCUstomer(cur.getString(cur.getColumnIndexOrThrow("TELD")));
				CashBackRate(cur.getString(cur.getColumnIndexOrThrow("TELD")));
				
			} while (cur.moveToNext());
		}
	}
	/**
	 * Matches the typed text anywhere in the name or the phone; for example, "55" finds every
	 * number containing 55. Quotes are stripped before the text goes into the query.
	 */
	public void Place_Search(String tell) {
		dataf.clear();
		Cursor cur = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME like '%"+tell.toString().replace("'", "")+"%' OR TELD like '%"+tell.toString().replace("'", "")+"%' ORDER BY NAME ASC ", null);
		if (cur.moveToFirst()) {
			do {
				Map<String, String> maps_us = new HashMap<String, String>(2);
				maps_us.put("1", cur.getString(cur
						.getColumnIndexOrThrow("NAME")));

				maps_us.put("2", cur.getString(cur
						.getColumnIndexOrThrow("TELD")));
				dataf.add(maps_us);
				SimpleAdapter Place = new SimpleAdapter(c, dataf,
						android.R.layout.simple_list_item_2, new String[] { "1",
								"2" }, new int[] { android.R.id.text1,
								android.R.id.text2 });
				myListView.setAdapter(Place);
			} while (cur.moveToNext());

		} else {

			myListView.setAdapter(null);
		}

	}
	public class CurrencyText2 implements TextWatcher {

		/**
		 * Guards against afterTextChanged running again while a search from this same watcher is
		 * still in progress.
		 */
		boolean mEditing = false;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public synchronized void afterTextChanged(Editable editable) {
			if (!mEditing) {
				mEditing = true;
				try {
					search_place = (EditText) findViewById(R.id.search_place);
					// One character or none shows the full list; two or more filter it, with
					// commas turned into dots first. Any exception is swallowed, so typing never
					// crashes the dialog.
					if (search_place.length() > 1) {

						Place_Search(search_place.getText().toString()
								.replace(",", "."));

					} else {
						Getplace();

					}
				} catch (Exception e) {

				}
				mEditing = false;

			}
		}
	}
	
	public void alertbox(String title, String mymessage, Activity activity) {
		// Shows the project's Error dialog, then makes it non-cancelable.
		Error cdd = new Error(title, mymessage, activity);
		cdd.show();
		cdd.setCancelable(false);

	}
	/**
	 * True only if MULTIDEVICE has at least one row; any exception, such as a failing query,
	 * yields false.
	 */
	public boolean getCldMulti(){
		boolean check=false;
		try {
			Cursor cur2 = mydb.rawQuery(
					"SELECT * FROM MULTIDEVICE LIMIT 1 ", null);

			if (cur2.moveToFirst()) {
				do {
					check=true;

				} while (cur2.moveToNext());
			}
			cur2.close();
		} catch (Exception e) {

		}
		return check;
	}
	/**
	 * Returns the PIN of the last DEVISE_APP row, or "" when there are no rows or the query fails.
	 */
	public String getpin(){
		String pin="";
		try {
			Cursor cur2 = mydb.rawQuery(
					"SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);

			if (cur2.moveToFirst()) {
				do {
					pin=cur2.getString(cur2.getColumnIndexOrThrow("PIN"));

				} while (cur2.moveToNext());
			}
			cur2.close();
		} catch (Exception e) {

		}
		return pin;
	}
	 
	 public void CashBackRate(String cuc) {

			// Rates show with one decimal; for example, 5 becomes "5.0".
			DecimalFormat nf = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US)); 
			
			Cursor cur5 = mydb.rawQuery(
					"SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER ='"
							+ cuc + "'", null);
			if (cur5.moveToFirst()) {
				do {

					double name1 = cur5.getDouble(cur5
							.getColumnIndexOrThrow("Amount"));

					loyaltyrt.setText(nf.format(name1));
				} while (cur5.moveToNext());
			} else {
				loyaltyrt.setText(null);
			}
			cur5.close();
		}
	 
	 /**
	  * Sums the CDEBT amounts whose RAISON equals the localized cashback string. A SUM with no
	  * matching rows reads as 0 and clears the field, as does any total that is not positive.
	  */
	 public void CashBackCUstomer(String cuc) {
			String nu = c.getString(R.string.cashback);
			// The pattern comes from Settings(); a stored value that is not a valid DecimalFormat
			// pattern makes this constructor throw. With the default "#0.00", a total of 12.5
			// shows as "12.50".
			DecimalFormat nf = new DecimalFormat(Settings(), new DecimalFormatSymbols(Locale.US)); 
			
			Cursor cur5 = mydb.rawQuery(
					"SELECT SUM(AMOUNT) AS Amount FROM CDEBT WHERE CUSTOMER ='"
							+ cuc + "' AND RAISON='"+nu+"' ", null);
			if (cur5.moveToFirst()) {
				do {

					double name1 = cur5.getDouble(cur5
							.getColumnIndexOrThrow("Amount"));
					
					if (name1 > 0) {
						currentcashback.setText(nf.format(name1));
					} else {
						currentcashback.setText(null);
					}
					
				} while (cur5.moveToNext());
			} else {
				currentcashback.setText(null);
			}
			cur5.close();
		}
	 
	 /**
	  * Returns the number format pattern stored in the KITCHENIP column of SETTINGS row 1, or
	  * "#0.00" when that row is missing.
	  */
	 public String Settings() {
			String curency = "#0.00";
			Cursor cur = mydb.rawQuery(
					"SELECT * FROM SETTINGS WHERE id='1' ", null);
			if (cur.moveToFirst()) {
				do {
					curency = cur.getString(cur
							.getColumnIndexOrThrow("KITCHENIP"));

				} while (cur.moveToNext());
			}
			cur.close();

			return curency;
		}
	 
		/**
		 * Reads DEVISE for the row whose INSTALLDATE equals User, leaving out id 1; the last match
		 * wins. Only 3 hides the loyalty rate fields; any other value, including 0 when no row
		 * matches, shows them.
		 */
		public void roles() {
			int ret = 0;
	        

			Cursor cur = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='"
					+ User + "' AND id!='1' ", null);
			// put the cursor in the first result
			if (cur.moveToFirst()) {
				do {
					ret = cur.getInt(cur.getColumnIndexOrThrow("DEVISE"));

				} while (cur.moveToNext());
			}

			if (ret == 1) {
				loyaltyrt2.setVisibility(View.VISIBLE);
				loyaltyrt.setVisibility(View.VISIBLE);
			} else if (ret == 2) {
				loyaltyrt2.setVisibility(View.VISIBLE);
				loyaltyrt.setVisibility(View.VISIBLE);
			} else if (ret == 3) {
				loyaltyrt2.setVisibility(View.GONE);
				loyaltyrt.setVisibility(View.GONE);

			} else {
				loyaltyrt2.setVisibility(View.VISIBLE);
				loyaltyrt.setVisibility(View.VISIBLE);

			}

		}
		
		
		public class CurrencyTextWatcher implements TextWatcher {

			boolean mEditing = false;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			/**
			 * Each change to the phone field reloads the matching customer; the guard stops the
			 * field updates in getCustomer from re-entering this watcher.
			 */
			@Override
			public synchronized void afterTextChanged(Editable editable) {
				if (!mEditing) {
					mEditing = true;
					try {
						tel = (EditText) findViewById(R.id.editText1);
						
						getCustomer(tel.getText().toString());
					} catch (Exception e) {

					}
					mEditing = false;
				}
			}
		}
		
		/**
		 * Returns MAX(id)+1 over CUSTOMER. An empty table reads the null maximum as 0 and gives 1;
		 * a failed query gives 0.
		 */
		public int getMaxC() {

			int max = 0;
			try {

				Cursor cur = mydb.rawQuery(
						"SELECT MAX(cast(id AS integer)) AS id FROM CUSTOMER", null);
				if (cur.moveToFirst()) {

					do {

						max = (cur.getInt(cur.getColumnIndexOrThrow("id")) + 1);

					} while (cur.moveToNext());

				}

				cur.close();
			} catch (Exception e) {

			}
			return (max);
		}

}
