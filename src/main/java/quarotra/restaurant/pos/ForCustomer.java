/*
 * Runs a dialog for attaching a customer and a delivery time to the order kept under the table key
 * in tables, using the local posystem SQLite database. onCreate reads IsFast, tables and User, so
 * callers set them before the dialog is first shown. The dialog then pre-fills the form from the
 * DELEVRY row for that table and lists every CUSTOMER row in a searchable list. Typing a phone
 * number, picking a list entry or searching all refill the same fields. Save rewrites that
 * customer's CUSTOMER, CASH_BACK and DELEVRY rows and adds a COVERS row.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ForCustomer extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Hosting activity; used for strings, the database, preferences and adapters.
	 */
	public Activity c;

	private TextView loyaltyrt2;
	private EditText  loyaltyrt,currentcashback;
	private Button save, delete, new_items;
	private SQLiteDatabase mydb;
	private EditText name, tel, adress1, adress2,adress3, email, search_place;
	private TextView textView2, textView3;
	private RadioButton now, settimes;
	private TimePicker timePicker1;
	private ListView myListView;
	private Map<String, String> maps;
	/**
	 * Rows behind the customer list, each with key "1" for the name and "2" for the phone.
	 * Getplace and Place_Search refill it, and Place_selected indexes it by list position, so it
	 * must match what the list shows.
	 */
	private List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	/**
	 * hour and min hold a "0" prefix or nothing, used to zero-pad the chosen time. tables is the
	 * order key that DELEVRY rows are matched on. IsFast equal to "istakeaway", in any case, turns
	 * on the time choice.
	 */
	public String hour = "",min="",currenttime = "",tables = "",IsFast = "";
	public String change_table;
	
	/**
	 * Matched against SETTINGAPP.INSTALLDATE in roles to decide whether the loyalty-rate field is
	 * shown.
	 */
	public String User;
    private ScrollView mScrollView;

	private boolean IsVirtical = false;
	private CurrencyTextWatcher telWatcher;

	public ForCustomer(Activity a) {
		super(a);
		this.c = a;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delevry);
		// Every query below goes through this handle, which is opened here, so no lookup can run
		// before onCreate.
		mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
		SharedPreferences sharedPref = c.getSharedPreferences("Menu",
				Context.MODE_PRIVATE);
		String draw = sharedPref.getString("catmenu", "vertical");
		// A "catmenu" preference that was never written counts as "vertical", the value Splash
		// stores.
		if (draw.equalsIgnoreCase("vertical")) {
			IsVirtical = true;
		}
		loyaltyrt=(EditText)findViewById(R.id.loyaltyrt);
		currentcashback=(EditText)findViewById(R.id.currentcashback);
		delete = (Button) findViewById(R.id.deleted);
		save = (Button) findViewById(R.id.saved);
	    loyaltyrt2=(TextView)findViewById(R.id.loyaltyrt2);
		new_items = (Button) findViewById(R.id.new_place);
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
		myListView = (ListView) findViewById(R.id.listView1);
		timePicker1.setIs24HourView(true);
		search_place.addTextChangedListener(new CurrencyText2());
		save.setText(c.getString(R.string.setdate));
		
		// A takeaway order restores its saved time choice. Any other order always uses "now" and
		// hides the time controls, so save stores the cnow text.
		if (IsFast.equalsIgnoreCase("istakeaway")){
			delete.setText(c.getString(R.string.closc));
			CUstomer_selectedTime();
		}else{
			now.setChecked(true);
			timePicker1.setVisibility(View.GONE);
			textView3.setVisibility(View.GONE);
			now.setVisibility(View.GONE);
			settimes.setVisibility(View.GONE);
		}
		// Fill the list first, then the form from the table's saved delivery, then apply the
		// role's field visibility.
		Getplace();
		CUstomer_selected();
		roles();
		myListView = (ListView) findViewById(R.id.listView1);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        // Lets the list scroll inside the outer ScrollView. The parent is blocked from taking the
        // gesture until the finger lifts. Returning false leaves item clicks working.
        myListView.setOnTouchListener(new View.OnTouchListener() {
        	
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              // Disallow ScrollView to intercept touch events.
              mScrollView.requestDisallowInterceptTouchEvent(true);
              // Allow it again once the finger is lifted
              if (event.getActionMasked() == MotionEvent.ACTION_UP) {              
                mScrollView.requestDisallowInterceptTouchEvent(false);
              }
              return false;
            }
          });
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				Place_selected(position);
			}
		});
		timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
				// Pads hours and minutes below 10 to two digits, so 9 and 5 become "09:05". That
				// is the same form as the HH:mm text set when the set-time button is pressed.
				if (timePicker.getCurrentHour()<10){
					hour = "0";
				}else{
					hour = "";
				}
				if (timePicker.getCurrentMinute()<10){
					min = "0";
				}else{
					min = "";
				}
				textView2.setText(hour+timePicker.getCurrentHour() + ":"+min+ timePicker.getCurrentMinute());
			
			}
		});
		save.setOnClickListener(this);
		delete.setOnClickListener(this);
		now.setOnClickListener(this);
		new_items.setOnClickListener(this);
		settimes.setOnClickListener(this);
		// The phone watcher is kept in a field so save can detach it while writing a generated
		// number.
		telWatcher = new CurrencyTextWatcher();
		tel.addTextChangedListener(telWatcher);
	}
	/**
	 * Fills name, addresses and email from the CUSTOMER row whose TELD equals the typed text
	 * exactly; with several matches the last one wins. With no match, only the addresses and email
	 * are cleared and the name keeps what was typed.
	 */
	public void getCustomer(String telserach){
		Cursor c = mydb.rawQuery("SELECT * FROM CUSTOMER"
				+ " WHERE TELD = ? ", new String[] { telserach });
		if (c.moveToFirst()) {
			do {
				name.setText(c.getString(c.getColumnIndexOrThrow("NAME")));
				adress1.setText(c.getString(c.getColumnIndexOrThrow("ADRESSO")));
				adress2.setText(c.getString(c.getColumnIndexOrThrow("ADRESST")));
				adress3.setText(c.getString(c.getColumnIndexOrThrow("ADRESSTR")));
					email.setText(c.getString(c.getColumnIndexOrThrow("EMAILD")));
			} while (c.moveToNext());
		}else{
			adress1.setText(null);
			adress2.setText(null);
			adress3.setText(null);
			email.setText(null);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Empties the form for a new customer and puts the cursor on the phone field, which
		// triggers the lookup.
		case R.id.new_place:
			  currentcashback.setText(null);
				loyaltyrt.setText(null);  
			name.setText(null);
			
			tel.setText(null);
			email.setText(null);
			adress1.setText(null);
			adress2.setText(null);			
			adress3.setText(null);
			tel.requestFocus();
			break;
		case R.id.saved:
			// A name is required; without one an alert is shown and nothing is written.
			if (name.getText().toString().length() ==0) {
				name.requestFocus();
				alertbox(c.getResources().getString(R.string.caddresse), c
                        .getResources().getString(R.string.cname), c);
              
			}else{
				if (adress1.getText().toString().length() ==0) {
					adress1.setText("");
				}
				// A customer with no phone gets "N" plus one more than the highest CUSTOMER id,
				// e.g. "N42" when the largest id is 41. The watcher is removed meanwhile so the
				// lookup cannot find no match and blank the addresses just entered.
				if (tel.getText().toString().length() ==0) {
					tel.removeTextChangedListener(telWatcher);
					tel.setText("N"+getMaxC());
					tel.addTextChangedListener(telWatcher);
				}
				// Old delivery rows for this table and any customer row with the same phone are
				// deleted first, so saving replaces rather than duplicates. Apostrophes are
				// stripped from every stored customer field.
				mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new String[] { tables });
				mydb.execSQL("DELETE FROM CUSTOMER WHERE TELD=?",
						new String[] { tel.getText().toString() });
				mydb.execSQL(
						"insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);",
						new String[] { 
								name.getText().toString().replace("'", ""),
								tel.getText().toString().replace("'", ""),
								adress1.getText().toString().replace("'", ""),
								adress2.getText().toString().replace("'", ""),
								adress3.getText().toString().replace("'", ""),
								email.getText().toString().replace("'", ""), });

				// A COVERS row with one cover is added for the highest SEQUENCE value. If the
				// SEQUENCE table is empty, getSequenceMax returns null and no row is added.
				String seqMax = getSequenceMax();
				if (seqMax != null)
				mydb.execSQL("insert into COVERS (SEQUENCE,NUMBER) values(?,?);",
						new String[] { seqMax, "1" });
				// Existing cashback rows are always removed. A new rate row is written only when
				// the loyalty-rate field has text.
				if (loyaltyrt.getText().toString().isEmpty() ) {
					 mydb.execSQL("DELETE FROM CASH_BACK WHERE CUSTOMER=?", new String[] { tel.getText().toString() });
				}else{
					 mydb.execSQL("DELETE FROM CASH_BACK WHERE CUSTOMER=?", new String[] { tel.getText().toString() });
					 mydb.execSQL("insert into CASH_BACK (CUSTOMER,Rate) values(?,?);",new String[]{ tel.getText().toString().replace("'", ""),
							  loyaltyrt.getText().toString()});
				}
				// The delivery time is stored as the cnow string or as the HH:mm text shown in
				// textView2. CUstomer_selectedTime compares against the same string when
				// reopening.
				if (now.isChecked()) {
					mydb.execSQL(
							"insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);",
							new String[] { tel.getText().toString(), tables,
									c.getString(R.string.cnow) });
				} else {
					mydb.execSQL(
							"insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);",
							new String[] { tel.getText().toString(), tables,
									textView2.getText().toString() });
				}
				dismiss();
			}
			break;
		// The two radio buttons are kept exclusive by hand. Choosing a set time shows the picker
		// and starts from the current clock time, formatted with a US locale.
		case R.id.radioButton2:
			timePicker1.setVisibility(View.VISIBLE);
			textView3.setVisibility(View.VISIBLE);
			now.setChecked(false);
			 SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
			  Date cdate = new Date();
			  String loginTime = timeFormat.format(cdate);
			  textView2.setText(loginTime);
			break;
		case R.id.radioButton1:
			timePicker1.setVisibility(View.GONE);
			textView3.setVisibility(View.GONE);
			settimes.setChecked(false);
			textView2.setText(null);
			break;
		case R.id.deleted:
			// For non-takeaway orders this button drops the table's delivery link. A takeaway
			// keeps its saved rows and the dialog just closes.
			if (!IsFast.equalsIgnoreCase("istakeaway"))
	           mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new String[] { tables });	
			dismiss();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Returns the largest SEQUENCE value compared as an integer, as text; the loop keeps the last
	 * row read.
	 */
	public String getSequenceMax() {
		String hour = "";
		Cursor c = mydb.rawQuery(
				"SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE",
				null);
		if (c.moveToFirst()) {
			do {
				hour = c.getString(c.getColumnIndexOrThrow("SEQUENCE"));
			} while (c.moveToNext());
		}
		return hour;
	}
	/**
	 * Lists every customer sorted by name. The adapter set at the end covers all collected rows,
	 * and an empty table leaves the list with no adapter.
	 */
	public void Getplace() {
		dataf.clear();
		Cursor c = mydb.rawQuery("SELECT * FROM CUSTOMER "+ 
               " ORDER BY NAME ASC ", null);
		if (c.moveToFirst()) {
			do {
				Map<String, String> datanum = new HashMap<String, String>(2);
				datanum.put("1", c.getString(c.getColumnIndexOrThrow("NAME")));
				datanum.put("2", c.getString(c.getColumnIndexOrThrow("TELD")));
				dataf.add(datanum);
                 final SimpleAdapter simpleAdpt = new SimpleAdapter(
						ForCustomer.this.c,
						dataf,
						android.R.layout.simple_list_item_2,
						new String[] { "1","2"},
						new int[] { android.R.id.text1,
								android.R.id.text2 });
				myListView.setAdapter(simpleAdpt);
			} while (c.moveToNext());
		} else {
			myListView.setAdapter(null);
		}
	}

	/**
	 * Looks up the phone stored under key "2" for the tapped row, reloads that customer into the
	 * form, then fills in their cashback balance and rate.
	 */
	public void Place_selected(int position) {
		maps = dataf.get(position);
		String telnumber = maps.get("2");
		Cursor c = mydb.rawQuery(
				"SELECT * FROM CUSTOMER" + " WHERE TELD=? ",
				new String[] { telnumber });
		if (c.moveToFirst()) {
			do {
				name.setText(c.getString(c.getColumnIndexOrThrow("NAME")));
				tel.setText(c.getString(c.getColumnIndexOrThrow("TELD")));
				
				email.setText(c.getString(c.getColumnIndexOrThrow("EMAILD")));
				adress1.setText(c.getString(c.getColumnIndexOrThrow("ADRESSO")));
				adress2.setText(c.getString(c.getColumnIndexOrThrow("ADRESST")));
				adress3.setText(c.getString(c.getColumnIndexOrThrow("ADRESSTR")));
				CashBackCUstomer(c.getString(c.getColumnIndexOrThrow("TELD")));
				CashBackRate(c.getString(c.getColumnIndexOrThrow("TELD")));
			} while (c.moveToNext());
		}
	}

	/**
	 * Loads the customer named in the first DELEVRY row for this table, if there is one. With no
	 * such row the form stays empty.
	 */
	public void CUstomer_selected() {
		Cursor c = mydb.rawQuery(
				"SELECT * FROM CUSTOMER"+
			    " WHERE TELD = (SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ",
				new String[] { tables });
		if (c.moveToFirst()) {
			do {
				name.setText(c.getString(c.getColumnIndexOrThrow("NAME")));
				tel.setText(c.getString(c.getColumnIndexOrThrow("TELD")));
				email.setText(c.getString(c.getColumnIndexOrThrow("EMAILD")));
				adress1.setText(c.getString(c.getColumnIndexOrThrow("ADRESSO")));
				adress2.setText(c.getString(c.getColumnIndexOrThrow("ADRESST")));
				adress3.setText(c.getString(c.getColumnIndexOrThrow("ADRESSTR")));
				  CashBackCUstomer(c.getString(c.getColumnIndexOrThrow("TELD")));
				  CashBackRate(c.getString(c.getColumnIndexOrThrow("TELD")));
			} while (c.moveToNext());
		}
		c.close();
	}

	/**
	 * Filters the customer list as the search text changes. mEditing stops the handler from
	 * running again while it is still working.
	 */
	public class CurrencyText2 implements TextWatcher {
		boolean mEditing;

		public CurrencyText2() {
			mEditing = false;
		}

		public synchronized void afterTextChanged(Editable s) {
			if (!mEditing) {
				mEditing = true;

				try {
					search_place = (EditText) findViewById(R.id.search_place);
					// Two or more characters run a substring search, with commas turned into dots.
					// Shorter input shows the full list again. Any exception is ignored, so a
					// failed lookup leaves the list as it was.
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

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * Matches the text anywhere in the name or phone, so "12" becomes the pattern "%12%".
	 * Apostrophes are removed before matching.
	 */
	public void Place_Search(String searchstring) {
		dataf.clear();
		String pattern = "%" + searchstring.toString().replace("'", "") + "%";
		Cursor c = mydb.rawQuery("SELECT * FROM CUSTOMER"+
				" WHERE NAME like ? OR TELD like ?"+
							" ORDER BY NAME ASC ", new String[] { pattern, pattern });
		if (c.moveToFirst()) {
			do {
				Map<String, String> datanum = new HashMap<String, String>(2);
				datanum.put("1", c.getString(c.getColumnIndexOrThrow("NAME")));
				datanum.put("2", c.getString(c.getColumnIndexOrThrow("TELD")));
				dataf.add(datanum);
				final SimpleAdapter simpleAdpt = new SimpleAdapter(
						ForCustomer.this.c,
						dataf,
						android.R.layout.simple_list_item_2,
						new String[] { "1","2"},
						new int[] { android.R.id.text1,
								android.R.id.text2 });
				myListView.setAdapter(simpleAdpt);
			} while (c.moveToNext());
		} else {
			myListView.setAdapter(null);
		}
	}

	/**
	 * Shows an Error dialog with the given title and message, then makes it impossible to cancel.
	 */
	public void alertbox(String title, String mymessage, Activity a) {
		Error r = new Error(title, mymessage, a);
		r.show();
		r.setCancelable(false);
	}
	/**
	 * True when MULTIDEVICE has at least one row. Any database error yields false.
	 */
	public boolean getCldMulti() {
		boolean hour = false;
		try {
		Cursor c = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ",
				null);
		if (c.moveToFirst()) {
			do {
				hour = true;
			} while (c.moveToNext());
		}
		c.close();
		} catch (Exception e) {
		}
		return hour;
	}
	/**
	 * Returns the PIN from the last DEVISE_APP row. With no rows or on error it returns an empty
	 * string.
	 */
	public String getpin() {
		String pin = "";
		try {
		Cursor c = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ",
				null);
		if (c.moveToFirst()) {
			do {
				pin = (c.getString(c.getColumnIndexOrThrow("PIN")));
			} while (c.moveToNext());
		}
		c.close();
		} catch (Exception e) {
		}
		return pin;
	}
	
	/**
	 * Restores the radio buttons and time picker from the table's first delivery row. Text equal
	 * to cnow, ignoring case, means "now"; anything else is shown as the set time.
	 */
	public void CUstomer_selectedTime() {
		Cursor c = mydb.rawQuery(
				"SELECT * FROM DELEVRY"+
			    " WHERE TABLED=? LIMIT 1" ,
				new String[] { tables });
		if (c.moveToFirst()) {
			do {
				if (c.getString(c.getColumnIndexOrThrow("TIMESD")).toString().equalsIgnoreCase(ForCustomer.this.c.getString(R.string.cnow))) {
					now.setChecked(true);
					settimes.setChecked(false);
					textView2.setText(null);
					timePicker1.setVisibility(View.GONE);
					textView3.setVisibility(View.GONE);
					
				}else{
					timePicker1.setVisibility(View.VISIBLE);
					textView3.setVisibility(View.VISIBLE);
					now.setChecked(false);
					settimes.setChecked(true);
					textView2.setText(c.getString(c.getColumnIndexOrThrow("TIMESD")).toString());
					
				}
			} while (c.moveToNext());
		}
		c.close();
	}
	/**
	 * Shows the customer's cashback rate with one decimal and a dot separator, e.g. 2.5 gives
	 * "2.5" and 3 gives "3.0". The field is cleared when the customer has no rate row.
	 */
	public void CashBackRate(String Customer) {
		DecimalFormat df = new DecimalFormat("#0.0", new DecimalFormatSymbols(
				Locale.US));
		Cursor c = mydb.rawQuery(
				  "SELECT RATE AS Amount FROM CASH_BACK"+
			    		" WHERE CUSTOMER =?"
			    			, new String[] { Customer });
		double total_del = 0;
		if (c.moveToFirst()) {
			do {
				 total_del = c.getDouble(c.getColumnIndexOrThrow("Amount"));
				 loyaltyrt.setText(df.format(total_del));
			} while (c.moveToNext());
		}else{
			 loyaltyrt.setText(null);
		}
		c.close();
	}
	
	/**
	 * Totals the CDEBT amounts for this customer whose RAISON equals the cashback string. The
	 * total is shown only when above zero. SUM over no matching rows gives NULL, which reads as 0
	 * and clears the field.
	 */
	public void CashBackCUstomer(String Customer) {
		// The number pattern comes from Settings, so a pattern in the database changes how the
		// balance is shown.
		DecimalFormat df = new DecimalFormat(Settings(), new DecimalFormatSymbols(
				Locale.US));
		Cursor c = mydb.rawQuery(
				  "SELECT SUM(AMOUNT) AS Amount FROM CDEBT"+
			    		" WHERE CUSTOMER =? AND RAISON=? "
			    			, new String[] { Customer, ForCustomer.this.c.getString(R.string.cashback) });
		double total_del = 0;
		if (c.moveToFirst()) {
			do {
				total_del = c.getDouble(c.getColumnIndexOrThrow("Amount"));
				if (total_del >0){
					 currentcashback.setText(df.format(c.getDouble(c
		                      .getColumnIndexOrThrow("Amount"))));
				}else{
					currentcashback.setText(null);
				}
				
			} while (c.moveToNext());
		}else{
			 currentcashback.setText(null);
		}
		c.close();
	}
	
	/**
	 * Returns the KITCHENIP column of the SETTINGS row with id '1', used by the caller as a
	 * DecimalFormat pattern. "#0.00" is the fallback only when that row is missing.
	 */
	public String Settings() {
		String format_amt = "";
		Cursor c = mydb.rawQuery(
				"SELECT * FROM SETTINGS" + " WHERE id='1' ", null);
		if (c.moveToFirst()) {
			do {
				format_amt = c.getString(c.getColumnIndexOrThrow("KITCHENIP"));
			} while (c.moveToNext());
		} else {
			format_amt = "#0.00";
		}
		c.close();
		return format_amt;
	}
	/**
	 * Reads DEVISE from this user's SETTINGAPP rows, skipping id '1'; the last row wins. The value
	 * 3 hides the loyalty-rate label and field. Every other value, including 0 when there is no
	 * row, shows them.
	 */
	public void roles() {
		int hour = 0;
		Cursor c = mydb.rawQuery("SELECT * FROM SETTINGAPP"+ 
       " WHERE INSTALLDATE =? AND id!='1' "
       , new String[] { User });
		if (c.moveToFirst()) {
			do {
				hour = c.getInt(c.getColumnIndexOrThrow("DEVISE"));
			} while (c.moveToNext());
		}
		if (hour == 1){
		    	loyaltyrt2.setVisibility(View.VISIBLE);
		    	loyaltyrt.setVisibility(View.VISIBLE);
		}else if (hour == 2){
		    	loyaltyrt2.setVisibility(View.VISIBLE);
		    	loyaltyrt.setVisibility(View.VISIBLE);
		}else if (hour == 3){
		    	loyaltyrt2.setVisibility(View.GONE);
		    	loyaltyrt.setVisibility(View.GONE);
		}else{
			loyaltyrt2.setVisibility(View.VISIBLE);
	    	loyaltyrt.setVisibility(View.VISIBLE);
		}
	   
	}
	 /**
	  * Returns one more than the largest CUSTOMER id. An empty table gives a NULL maximum, read as
	  * 0, so the result is 1. An error also returns 0.
	  */
	 public int getMaxC() {
	        int hour = 0;
	        try {
	            Cursor c = mydb.rawQuery(
	                    "SELECT MAX(cast(id AS integer)) AS id FROM CUSTOMER", null);
	            if (c.moveToFirst()) {
	                do {
	                    hour = 1 + c.getInt(c.getColumnIndexOrThrow("id"));
	                } while (c.moveToNext());
	            }
	            c.close();
	        } catch (Exception e) {
	        }
	        return hour;
	    }
	/**
	 * Watches the phone field and reloads the matching customer after every change. mEditing stops
	 * it from running again while that reload is still working.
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
				} catch (Exception e) {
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
