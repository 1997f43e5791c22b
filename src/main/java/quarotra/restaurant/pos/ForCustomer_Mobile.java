/*
 * Lets staff pick or enter a customer for the order on a table, and stores that link with a pickup
 * or delivery time in the local posystem SQLite database. The caller constructs it with an
 * activity, sets tables, User and IsFast, then shows it. onCreate opens the database, fills the
 * form from any DELEVRY row for that table and lists every CUSTOMER. Typing in the search box
 * filters the list, and tapping a row or typing a phone number fills the form. Save rewrites the
 * CUSTOMER, CASH_BACK and DELEVRY rows before closing. All views and the database handle are
 * shared fields, so methods that touch the form only work after onCreate.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

public class ForCustomer_Mobile extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Activity used for resources, preferences, the database and the Error dialog; it is set only
	 * by the constructor.
	 */
	public Activity c;
	private RadioButton  now, settimes;
	private LinearLayout dtime;
	private TimePicker timePicker1;
	private EditText search_place, tel, email, name, adress1, adress2,
			adress3, loyaltyrt, currentcashback;
	private ListView myListView;
	/**
	 * Backing rows for the list, each map holding the name under "1" and the phone under "2". List
	 * positions index straight into it, so Place_selected depends on it matching what is on
	 * screen.
	 */
	private List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	private Button delete, save, new_items;
	private SQLiteDatabase mydb;
	private TextView textView2, loyaltyrt2,textView3;
    /**
     * tables is the table key used for every DELEVRY lookup and write, and User is matched against
     * SETTINGAPP.INSTALLDATE in roles. Both must be set before the dialog is first shown, since
     * onCreate reads them.
     */
    public String tables="", User;
    private Map<String, String> maps;
	/**
	 * hour and min hold a "0" or empty prefix for the time label. IsFast equal to "istakeaway"
	 * (case ignored) turns on the time choice and makes the delete button a plain close.
	 */
	public String hour = "", min = "",IsFast="";
	public String change_table ;
	private ScrollView sv;
	private boolean IsVirtical =false;
	private ScrollView mScrollView;
	/**
	 * Builds the form in a fixed order: views first, then the mode-specific time controls, the
	 * customer list, the table's saved customer and the role check, with the phone watcher
	 * attached last. Because that watcher comes last, filling the phone field from the saved order
	 * does not trigger a second lookup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delevry_mobile);	
		mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
		SharedPreferences sp1 = c.getSharedPreferences("Menu", Context.MODE_PRIVATE);
		String menu=sp1.getString("catmenu", "vertical");
		// Only the exact value "vertical" (case ignored) sets the flag. Any other stored value
		// leaves it false; a missing one counts as "vertical", the value Splash stores.
		if(menu.equalsIgnoreCase("vertical")){
			IsVirtical=true;
		}
		
		loyaltyrt = (EditText) findViewById(R.id.loyaltyrt);
		currentcashback = (EditText) findViewById(R.id.currentcashback);
		delete = (Button) findViewById(R.id.deleted);
		save = (Button) findViewById(R.id.saved);
		new_items = (Button) findViewById(R.id.new_place);
		search_place = (EditText) findViewById(R.id.search_place);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		loyaltyrt2 = (TextView) findViewById(R.id.loyaltyrt2);
		tel = (EditText) findViewById(R.id.editText1);
		dtime = (LinearLayout) findViewById(R.id.dtime);
		name = (EditText) findViewById(R.id.editText2);
		adress1 = (EditText) findViewById(R.id.editText3);
		adress2 = (EditText) findViewById(R.id.editText4);
		adress3 = (EditText) findViewById(R.id.editText5);
		email = (EditText) findViewById(R.id.editText6);
		now = (RadioButton) findViewById(R.id.radioButton1);
		settimes = (RadioButton) findViewById(R.id.radioButton2);
		
		timePicker1 = (TimePicker) findViewById(R.id.timePicker1);
		timePicker1.setIs24HourView(true);

		myListView = (ListView) findViewById(R.id.listView1);
		mScrollView = (ScrollView) findViewById(R.id.scrl);
		// Stops the outer ScrollView from taking over drags that start on the list until the
		// finger lifts, so the list can scroll inside it. Returning false leaves the event to the
		// list's own handling.
		myListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {         

			        boolean res = false;
			        mScrollView.requestDisallowInterceptTouchEvent(true);
			        if(event.getActionMasked() == MotionEvent.ACTION_UP){
			            //action up, do the rest
			        	mScrollView.requestDisallowInterceptTouchEvent(false);
			        }
			        return res;
			}
		});	
		search_place.addTextChangedListener(new CurrencyText2());
		save.setText(c.getString(R.string.setdate));
		// In takeaway mode the saved time is restored from DELEVRY. Otherwise "now" is checked and
		// all time controls are hidden, so Save always stores the "now" text.
		if(IsFast.equalsIgnoreCase("istakeaway")){
		delete.setText(c.getString(R.string.closc));
		CUstomer_selectedTime();
		}else{
		now.setChecked(true);
		timePicker1.setVisibility(View.GONE);textView3.setVisibility(View.GONE);
		now.setVisibility(View.GONE);
			settimes.setVisibility(View.GONE);
		}
		Getplace();
		CUstomer_selected();
		roles();
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Place_selected(position);
			}
		});
		timePicker1.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker tp, int hour, int minute) {
		// Pads single digits, e.g. 9 hours and 5 minutes give "09:05". Save stores this label
		// text, not the picker's value.
		if(tp.getCurrentHour() <10){
			ForCustomer_Mobile.this.hour = "0"; 
		}else{
			ForCustomer_Mobile.this.hour = "";
		}
		if(tp.getCurrentMinute() < 10){
			ForCustomer_Mobile.this.min = "0";
		}else{
			ForCustomer_Mobile.this.min ="";
		}
		textView2.setText(ForCustomer_Mobile.this.hour + tp.getCurrentHour()+ ":"+ ForCustomer_Mobile.this.min +  tp.getCurrentMinute());
		}
		});
		
		save.setOnClickListener(this);
		delete.setOnClickListener(this);
		now.setOnClickListener(this);
		new_items.setOnClickListener(this);
		settimes.setOnClickListener(this);
		tel.addTextChangedListener(new CurrencyTextWatcher());
	}
	
	/**
	 * Fills the form from the customer whose TELD equals the typed number; with several matches
	 * the last row wins. When none matches, address and email are cleared but the name is kept, so
	 * a name typed for a new number survives.
	 */
	public void getCustomer(String number) {

		Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD = ? ",
				new String[] { number });

		if (cursor.moveToFirst()) {
			do {
				name.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
				adress1.setText(cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO")));
				adress2.setText(cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")));
				adress3.setText(cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")));
				email.setText(cursor.getString(cursor.getColumnIndexOrThrow("EMAILD")));

			} while (cursor.moveToNext());

		} else {
			adress1.setText(null);;
			adress2.setText(null);
			adress3.setText(null);
			email.setText(null);
			
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing tel fires the phone watcher with an empty number, which clears address and
		// email a second time.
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
			// A name is required; without one an error dialog is shown and nothing is written.
			if (name.getText().toString().length() == 0) {
				name.requestFocus();
				alertbox(c.getResources().getString(
						R.string.caddresse),
						c.getResources().getString(
								R.string.cname), c);

			} else {
				if (adress1.getText().toString().length() == 0) {
					adress1.setText("");
				} 
				// Customers without a phone number get a generated key
				if (tel.getText().toString().length() == 0) {
					// The generated key is "N" plus the highest customer id plus one, e.g. a max
					// id of 41 gives "N42". The phone watcher clears address and email when the key
					// matches no customer, so they are put back.
					String a1=adress1.getText().toString(), a2=adress2.getText().toString(), a3=adress3.getText().toString(), em=email.getText().toString();
					tel.setText("N"+String.valueOf(getMaxC()));
					adress1.setText(a1); adress2.setText(a2); adress3.setText(a3); email.setText(em);
				}
				
				// Save replaces rather than updates: the table's DELEVRY row and the CUSTOMER row
				// with this phone are deleted, then fresh rows are inserted. Apostrophes are
				// removed from the values stored in CUSTOMER.
				mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
						new Object[] { tables });
				mydb.execSQL("DELETE FROM CUSTOMER WHERE TELD=?",
						new Object[] { tel.getText().toString() });
				mydb.execSQL(
						"insert into CUSTOMER (NAME,TELD,ADRESSO,ADRESST,ADRESSTR,EMAILD) values(?,?,?,?,?,?);",
						new String[] { name.getText().toString().replace("'", ""), 
								tel.getText().toString().replace("'", ""), 
								adress1.getText().toString().replace("'", ""),
								adress2.getText().toString().replace("'", ""),adress3.getText().toString().replace("'", ""),
								email.getText().toString().replace("'", "") });
				// Adds a COVERS row with the current highest SEQUENCE value and a count of 1.
				// getSequenceMax gives an empty string when SEQUENCE has no rows.
				mydb.execSQL(
						"insert into COVERS (SEQUENCE,NUMBER) values(?,?);",
						new String[] { getSequenceMax().toString(),
								String.valueOf(Integer.valueOf("1")) });
				// The customer's CASH_BACK row is always removed and only written back when a rate
				// was entered, so clearing the field deletes the rate.
				if(loyaltyrt.getText().toString().isEmpty()){
					mydb.execSQL("DELETE FROM CASH_BACK WHERE CUSTOMER=?",
							new Object[] { tel.getText().toString() });
						}else{
							mydb.execSQL("DELETE FROM CASH_BACK WHERE CUSTOMER=?",
									new Object[] { tel.getText().toString() });
							mydb.execSQL("insert into CASH_BACK (CUSTOMER,Rate) values(?,?);",
									new String[] { tel.getText().toString().replace("'", ""),loyaltyrt.getText().toString()});		
						}
				// The stored time is either the "now" string or the HH:mm label text, e.g.
				// "18:30". CUstomer_selectedTime later tells the two apart by comparing with the
				// "now" string.
				if (now.isChecked()) {
					mydb.execSQL(
							"insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);",
							new String[] { tel.getText().toString(), tables, c.getString(R.string.cnow) });
				} else {
					mydb.execSQL(
							"insert into DELEVRY (TELD,TABLED,TIMESD) values(?,?,?);",
							new String[] { tel.getText().toString(), tables, textView2.getText().toString() });
				}

				dismiss();
			}

			break;
		case R.id.radioButton2:
			// Choosing a set time shows the picker and starts the label at the current clock time,
			// formatted with Locale.US so the digits are ASCII.
			timePicker1.setVisibility(View.VISIBLE);	textView3.setVisibility(View.VISIBLE);
			now.setChecked(false);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
			String currentDateandTime = sdf.format(new Date());
			textView2.setText(currentDateandTime);
			dtime.setVisibility(View.VISIBLE);
			// Uses `sv`, which is assigned here before the listener is set.
			sv = (ScrollView) findViewById(R.id.scrl);
			myListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {         

			        boolean res = false;
			        sv.requestDisallowInterceptTouchEvent(true);
			        if(event.getActionMasked() == MotionEvent.ACTION_UP){
			            //action up, do the rest
			        	sv.requestDisallowInterceptTouchEvent(false);
			        }
			        return res;
			}
		});
		
		
			final Handler handler = new Handler();
		    // The scroll runs after 300 ms, giving the newly shown views time to be laid out
		    // before scrolling to the ScrollView's bottom.
		    handler.postDelayed(new Runnable() {
		      @Override
		      public void run() {	   
		    	  sv = (ScrollView) findViewById(R.id.scrl);
		    	  sv.smoothScrollTo(0, sv.getBottom());
		      }
		    }, 300);
			break;
		case R.id.radioButton1:
			// Going back to "now" clears the time label as well as hiding the picker.
			timePicker1.setVisibility(View.GONE);	textView3.setVisibility(View.GONE);
			settimes.setChecked(false);
			textView2.setText(null);
			dtime.setVisibility(View.GONE);
			break;
		case R.id.deleted:
				// Only outside takeaway mode does this remove the table's delivery link; in
				// takeaway mode the button is relabeled and just closes.
				if(!IsFast.equalsIgnoreCase("istakeaway")){
				mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
						new Object[] { tables });
				}
			dismiss();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Returns the highest SEQUENCE as text, cast to integer so that "10" ranks above "9". It
	 * returns an empty string when MAX is NULL.
	 */
	public String getSequenceMax() {
		String id = "";
		
		Cursor cursor = this.mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
		
		if (cursor.moveToFirst()) {
			do {
				id = cursor.isNull(cursor.getColumnIndexOrThrow("SEQUENCE")) ? "" : cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE"));
			} while (cursor.moveToNext());
		}
		return id;
	}

	
	/**
	 * Loads every customer, ordered by name, into dataf. The adapter is rebuilt on each row, and
	 * the one set on the final pass shows the whole list; with no customers the list gets no
	 * adapter.
	 */
	public void Getplace() {
		dataf.clear();
		
		Cursor cursor = this.mydb
				.rawQuery("SELECT * FROM CUSTOMER  ORDER BY NAME ASC ", null);

		if (cursor.moveToFirst()) {
			do {
				Map<String, String> datanum = new HashMap<String, String>(2);
				datanum
						.put("1", cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
				datanum.put("2",
						cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
				
				this.dataf.add(datanum);
				SimpleAdapter listAdapter2 = new SimpleAdapter(this.c,this.dataf,android.R.layout.simple_list_item_2,
				new String[] { "1", "2" }, new int[] {android.R.id.text1,android.R.id.text2 });
				this.myListView.setAdapter(listAdapter2);
				

			} while (cursor.moveToNext());
		} else {
			myListView.setAdapter(null);
		}

	}
	
	
	
	/**
	 * Looks up the tapped row's phone in CUSTOMER and fills the form, the cashback balance and the
	 * loyalty rate. Setting tel here also fires the phone watcher, which runs getCustomer for the
	 * same number.
	 */
	public void Place_selected(int position) {
		

		maps = dataf.get(position);
		String printer =maps.get("2");
		
		Cursor cursor = this.mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD=? ", new String[] { printer });
		
		if (cursor.moveToFirst()) {
			do {
				this.name.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
				this.tel.setText(cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
				this.email.setText(cursor.getString(cursor.getColumnIndexOrThrow("EMAILD")));
				
				adress1.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("ADRESSO")));
				adress2.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("ADRESST")));
				adress3.setText(cursor.getString(cursor
						.getColumnIndexOrThrow("ADRESSTR")));

				CashBackCUstomer(cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
				CashBackRate(cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
				
			} while (cursor.moveToNext());
		}
	}
	


	
	/**
	 * Matches k anywhere in the name or phone after removing apostrophes, e.g. "Jo" becomes the
	 * pattern "%Jo%".
	 */
	public void Place_Search(String k) {
		
		dataf.clear();
		Cursor cursor = this.mydb
				.rawQuery(
						"SELECT * FROM CUSTOMER WHERE NAME like ? OR TELD like ? ORDER BY NAME ASC ",
						new String[] { "%"+k.toString().replace("'", "")+"%", "%"+k.toString().replace("'", "")+"%" });
		if (cursor.moveToFirst()) {
			do {
				Map<String, String> datafloor = new HashMap<String, String>(2);
				datafloor.put("1",cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
				datafloor.put("2",cursor.getString(cursor.getColumnIndexOrThrow("TELD")));
				this.dataf.add(datafloor);
				SimpleAdapter listAdapter2 = new SimpleAdapter(this.c,this.dataf,android.R.layout.simple_list_item_2,new String[] { "1", "2" }, new int[] {android.R.id.text1,android.R.id.text2 });
				this.myListView.setAdapter(listAdapter2);

			} while (cursor.moveToNext());
		}else{
			myListView.setAdapter(null);
			
		}
		
	}
	

	/**
	 * Shows the Error dialog with the message and title, then makes it non-cancelable.
	 */
	public  void alertbox(String Message,String Title, Activity cc){
		
		Error er = new Error(Message, Title,cc);
		er.show();
		er.setCancelable(false);
	}

	public ForCustomer_Mobile(Activity a) {
		super(a);
		this.c = a;
	}
	/**
	 * Reports true when the MULTIDEVICE table has at least one row. Any exception, such as a
	 * missing table, gives false.
	 */
	public boolean getCldMulti() {
		

		Boolean multiDevice = false;
		try{
			Cursor cursor = this.mydb
					.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);
			
			if (cursor.moveToFirst()) {
				do {
					multiDevice = true;
				} while (cursor.moveToNext());
			
			}
			cursor.close(); 
		}catch(Exception e){
			
		}
		return multiDevice;
	}
 /**
  * Reads the first DELEVRY row for the table. A TIMESD equal to the "now" string selects "now";
  * any other value selects a set time and shows it in the label, while the picker keeps its own
  * time. With no row the controls stay as the layout left them.
  */
 public  void CUstomer_selectedTime() {
	 	 Cursor cursor = mydb.rawQuery(
			 "SELECT * FROM DELEVRY WHERE TABLED=? LIMIT 1",
			 new String[] { tables });
		 
		 if (cursor.moveToFirst()) {
			 do {
				 if(cursor
						 .getString(cursor
							 .getColumnIndexOrThrow("TIMESD")).equalsIgnoreCase(c.getString(R.string.cnow))){
					 now.setChecked(true);
					 settimes.setChecked(false);
					 textView2.setText(null);
					 timePicker1.setVisibility(View.GONE);textView3.setVisibility(View.GONE);
					 }else{
						 timePicker1.setVisibility(View.VISIBLE);textView3.setVisibility(View.VISIBLE);
						 now.setChecked(false);
						 settimes.setChecked(true);
					
						   textView2.setText(cursor.getString(cursor.getColumnIndexOrThrow("TIMESD")).toString());
				 }
			 } while (cursor.moveToNext());
			 
				 }
		 cursor.close();
 }
 /**
  * Finds the customer linked to the table through the subquery on DELEVRY and fills every field,
  * including cashback and rate. The local cursor named c hides the activity field inside this
  * method.
  */
 public  void CUstomer_selected() {
	final  Cursor  c = mydb
     .rawQuery(
         "SELECT * FROM CUSTOMER WHERE TELD = (SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ",
         new String[] { tables });
 
	 if (c.moveToFirst()){
	 do{
		 name.setText(c.getString(c.getColumnIndexOrThrow("NAME")));
		 tel.setText(c.getString(c.getColumnIndexOrThrow("TELD")));
		 email.setText(c.getString(c.getColumnIndexOrThrow("EMAILD")));
		 adress1.setText(c.getString(c.getColumnIndexOrThrow("ADRESSO")));
		 adress2.setText(c.getString(c.getColumnIndexOrThrow("ADRESST")));
		 adress3.setText(c.getString(c.getColumnIndexOrThrow("ADRESSTR")));
		 CashBackCUstomer(c.getString(c.getColumnIndexOrThrow("TELD")));
		 CashBackRate(c.getString(c.getColumnIndexOrThrow("TELD")));
	 }while (c.moveToNext());
		 }
	 c.close();
 }
/**
 * Returns the PIN from the last DEVISE_APP row read, or an empty string when there is no row or
 * the query fails.
 */
public String getpin() {
	String IDS ="";
	try{
		Cursor cursor = this.mydb
				.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
		
		if (cursor.moveToFirst()) {
			do {
				IDS = cursor.getString(cursor.getColumnIndexOrThrow("PIN"));
				
			} while (cursor.moveToNext());
		}
		cursor.close(); 
	}catch(Exception e){
		
	}
	return IDS;
}
	/**
	 * Shows the customer's CASH_BACK rate with one decimal, e.g. 2.5 gives "2.5" and 3 gives
	 * "3.0". The field is cleared when no rate is stored.
	 */
	public void CashBackRate(String TELD) {
		DecimalFormat formatter2 = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.US));
		
	
				Cursor cursor = this.mydb
						.rawQuery("SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?",
								new String[] { TELD });
				if (cursor.moveToFirst()) {
					do {
						loyaltyrt.setText(formatter2.format(cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"))));
					} while (cursor.moveToNext());

			
			}else{
				loyaltyrt.setText(null);
			}
		
		cursor.close(); 
		
	}	
		/**
		 * Totals the customer's CDEBT amounts whose RAISON equals the cashback string and shows a
		 * positive total with the pattern from Settings, e.g. 12.5 with "#0.00" gives "12.50". A
		 * total of zero or less clears the field.
		 */
		public void CashBackCUstomer(String TELD) {
			DecimalFormat formatter2 = new DecimalFormat(Settings(), new DecimalFormatSymbols(Locale.US));
		
				Cursor cursor = this.mydb
						.rawQuery("SELECT SUM(AMOUNT) AS Amount FROM CDEBT WHERE CUSTOMER =? AND RAISON=? ",
								new String[] { TELD, c.getString(R.string.cashback) });
				if (cursor.moveToFirst()) {
					do {
						if(cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"))>0){
							currentcashback.setText(formatter2.format(cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"))));
							}else{
								currentcashback.setText(null);
							}
					} while (cursor.moveToNext());

			
			}else{
				currentcashback.setText(null);
			}
		
		cursor.close(); 
		}	
	
		/**
		 * Returns the number pattern stored in the KITCHENIP column of SETTINGS row 1, or "#0.00"
		 * when that row is missing.
		 */
		public String Settings() {
			String SETT = "#0.00";
			Cursor cursor = this.mydb
					.rawQuery(
							"SELECT * FROM SETTINGS WHERE id='1' ",
							null);
		
			if (cursor.moveToFirst()) {
				do {
					SETT 	= cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
				
			} while (cursor.moveToNext());
			}
			cursor.close();
			return SETT;
		}
		 /**
		  * Reads the DEVISE value of the SETTINGAPP row matching User, skipping row 1; with
		  * several matches the last one counts. Only a value of 3 hides the loyalty rate label and
		  * field; every other value, including 0 when nothing matches, shows them.
		  */
		 public void roles(){		
				int current_ageSITES =0;
				 Cursor cursor = mydb.rawQuery(
					 "SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ",
					 new String[] { User });
				 
				 if (cursor.moveToFirst()) {
					 do {
						 current_ageSITES =  cursor
								 .getInt(cursor.getColumnIndexOrThrow("DEVISE")); 
				 }while(cursor.moveToNext());
				 }
					
					
					if(current_ageSITES==1){
						loyaltyrt2.setVisibility(View.VISIBLE);loyaltyrt.setVisibility(View.VISIBLE);
					}else if(current_ageSITES==2){
						loyaltyrt2.setVisibility(View.VISIBLE);loyaltyrt.setVisibility(View.VISIBLE);
					}else if(current_ageSITES==3){
						loyaltyrt2.setVisibility(View.GONE);loyaltyrt.setVisibility(View.GONE);
					}else {
						loyaltyrt2.setVisibility(View.VISIBLE);loyaltyrt.setVisibility(View.VISIBLE);
					}
		
		 }
			/**
			 * Returns the highest CUSTOMER id plus one, e.g. a max of 7 gives 8. If the query
			 * throws, it returns 0.
			 */
			public int getMaxC() {
				

				int id = 0;
				try{
					Cursor cursor = this.mydb
							.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM CUSTOMER", null);
					if (cursor.moveToFirst()) {
						do {
							id = cursor.getInt(cursor.getColumnIndexOrThrow("id"))+1;
							
						} while (cursor.moveToNext());
					
					}
					cursor.close();
				}catch(Exception e){
					
				}
				return id;
			}
			
			/**
			 * Watches the search box: more than one character runs Place_Search with commas turned
			 * into dots, and one character or none reloads the full list.
			 */
			public class CurrencyText2 implements TextWatcher {
				boolean mEditing;

				public CurrencyText2() {
					mEditing = false;

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {

				}

				@Override
				public synchronized void afterTextChanged(Editable s) {
					// mEditing blocks re-entry while the handler runs. Exceptions are swallowed,
					// so a failed query leaves the list as it was.
					if (!mEditing) {
						mEditing = true;
						try {
							search_place = (EditText) findViewById(R.id.search_place);
							int size = search_place.length();
							if (size > 1) {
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
			/**
			 * Watches the phone field: after each change it looks up the whole current text with
			 * getCustomer, so every keystroke refills or clears the form.
			 */
			public class CurrencyTextWatcher implements TextWatcher {
				boolean mEditing;

				public CurrencyTextWatcher() {
					mEditing = false;

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					 
				}

				@Override
				public synchronized void afterTextChanged(Editable s) {
					if (!mEditing) {
						mEditing = true;
						try {
							tel = (EditText) findViewById(R.id.editText1);
							String CODE = tel.getText().toString();
							getCustomer(CODE);
							
						} catch (Exception e) {

						}
						mEditing = false;
					}
				}
			}

}
