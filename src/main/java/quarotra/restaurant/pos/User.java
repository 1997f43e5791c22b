/*
 * Lets staff accounts be listed, searched, created, edited and deleted in the local posystem
 * SQLite database. Getplace or Place_Search fill dataf, which backs the ListView, and tapping a
 * row calls Place_selected to load that user's USERS row and its PINS, CANCLOSE, CANVALID,
 * CANPRINT, NEWROLE and SETTINGAPP rows into the form. Save validates the form, then updates or
 * inserts USERS and SETTINGAPP and rewrites the permission tables by deleting the user's rows and
 * inserting one per granted flag. It also starts a BackUpUser task when a CLOUDS row has DATEBPS
 * '1'. The fields isEdite, Id_place, Namess and username carry the loaded user between these
 * handlers, and the user with id 1 cannot be deleted and has its permission checkboxes hidden.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User extends BaseActivity {
	private Spinner spinner1;
	Handler updateBarHandler;

	private Button delete, save, new_items;
	/**
	 * 0 while the form describes a new user, 1 once an existing user is loaded or a new one has
	 * just been saved; save chooses UPDATE or INSERT from it.
	 */
	private int isEdite;

	/**
	 * Opened in onCreate with the same name every time, so all queries in this class share one
	 * database handle.
	 */
	private SQLiteDatabase mydb;
	/**
	 * Name of the active user, assigned only by ActiveUsers and read by roles.
	 */
	private String User_3;
	private products_items element;
	private ListView myListView;
	Map<String, String> maps;

	private EditText  search_place,confirm,name,password,pins,email;
	private CheckBox debt,visible,canclose, opendrawer,changefree,valide_table,print_addt,clear_table,use_discount;
  private ScrollView mScrollView;	
/**
 * USERS id of the loaded user, 0 for a new one; id 1 is the protected account that delete skips
 * and whose email lives in SETTINGAPP row 1.
 */
private int Id_place = 0;
	/**
	 * Name the loaded user had when it was read; on an edit save its SETTINGAPP row is deleted by
	 * this name so a rename does not leave the old row behind.
	 */
	private String username = "";
	private TypedArray navMenuIcons;
	private String[] navMenuTitles;
	private int floor_id = 0;
	
	/**
	 * Permission flags built as "1" or "0" during save; each decides whether a row is inserted
	 * into its permission table.
	 */
	String CanC="";
	String CanValid="";
	String CanPrint="";
	String CanOffert="";
	String CanOpen="";
	String CanDebt="";
	/**
	 * Name of the user as loaded, so the PIN check and the PINS cleanup also cover the old name
	 * after a rename; empty for a new user.
	 */
	String Namess="";
	
 
		/**
		 * Rows behind the ListView, each with key "1" for the user name and "2" for the id; list
		 * positions index straight into it.
		 */
		List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.users);
		
		setTitle(getResources().getString(R.string.users));
		mydb =  openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		// load slide menu icons
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
 
		// adding nav drawer items to array
		set(navMenuTitles, navMenuIcons);
		delete= ((Button) findViewById(R.id.deleteplace));
		save =((Button) findViewById(R.id.saveplace));
		new_items =((Button) findViewById(R.id.new_place));
	    
		spinner1=((Spinner)findViewById(R.id.spinner1));
	 	search_place=((EditText) findViewById(R.id.search_place));
		name = (EditText) findViewById(R.id.nameplace);
		password =(EditText) findViewById(R.id.password);
		pins =(EditText) findViewById(R.id.pin);
		email =(EditText) findViewById(R.id.email);
		confirm =(EditText) findViewById(R.id.password2);
    
    	debt = (CheckBox) findViewById(R.id.debt);
		visible= (CheckBox) findViewById(R.id.visibleplace);
		canclose= (CheckBox) findViewById(R.id.canclose);
		clear_table = (CheckBox) findViewById(R.id.clear_table);
		use_discount = (CheckBox) findViewById(R.id.use_discount);
		opendrawer = (CheckBox) findViewById(R.id.opendrawer);
		changefree = (CheckBox) findViewById(R.id.changefree);
		valide_table = (CheckBox) findViewById(R.id.valide_table);
		print_addt = (CheckBox) findViewById(R.id.print_adition);
		myListView =(ListView) findViewById(R.id.listView1); 
	    mScrollView = (ScrollView) findViewById(R.id.mScrollView);
	    
		// While a finger is on the list the enclosing ScrollView is told not to intercept, so the
		// list can scroll inside it; the block is lifted on ACTION_UP.
		myListView.setOnTouchListener(new ListView.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			 mScrollView.requestDisallowInterceptTouchEvent(true);
		        int action = event.getActionMasked();
		        switch (action) {
		            case MotionEvent.ACTION_UP:
		            	mScrollView.requestDisallowInterceptTouchEvent(false);
		                break;
		        }
		 
				 
		            // Returning false leaves the event to the ListView, so scrolling and item
		            // clicks still work.
		            return false;
			}
		});
search_place.addTextChangedListener(new CurrencyTextWatcher());
		setTitle(getResources().getString(R.string.users));
// The spinner adapter must exist before NewItems calls spinner1.setSelection(0).
getRole();
 Getplace();
		NewItems();
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
				isEdite = 1;
				 
				Place_selected(myItemInt);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder adb = new AlertDialog.Builder(User.this);
				adb.setTitle(getResources().getString(R.string.confirm));
				adb.setMessage(getResources().getString(R.string.deleteuser));

				adb.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The account with id 1 is never removed; the USERS delete also repeats
						// this guard with id !='1'.
						if (Id_place != 1) {
						// The PIN row is found by the PIN text in the form, not by user name.
						mydb.execSQL("DELETE FROM PINS WHERE PIN='" + pins.getText().toString().replace("'", "") + "' ");
						mydb.execSQL("DELETE FROM USERS WHERE id='" + Id_place + "' AND id !='1' ");
						// SETTINGAPP rows for ordinary users are keyed by name in INSTALLDATE, so
						// Namess, the name as loaded, selects the row to drop.
						mydb.execSQL("DELETE FROM SETTINGAPP WHERE INSTALLDATE=? AND id !='1' ", new String[]{Namess});
						 
						// LIMIT 1 means at most one DeleteUser task is started, with that row's
						// UNIQUEID.
						Cursor bc = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
						if (bc.moveToFirst()) {
							do {

								final DeleteUser deleteclo = new DeleteUser(User.this,	bc.getString(bc.getColumnIndexOrThrow("UNIQUEID")),Namess);
								deleteclo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							} while (bc.moveToNext());

						}
						bc.close();		
						}
						
						
						
						// After reloading, the form shows the first remaining user; Namess is
						// cleared after that load, so it no longer holds the shown user's name.
						Getplace();
						Place_selected(0);
						dialog.dismiss();
						Namess="";
					}

				});

				adb.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				adb.create().show();
			}
		});

		// Resets the form for a new user: all checkboxes visible, visible and valide_table
		// checked, the rest unchecked, and spinner at the prompt entry.
		new_items.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isEdite = 0;  
				Id_place = 0;
				name.setText(null);
				Namess="";
				name.requestFocus();
				password.setText(null);
				pins.setText(null);
				confirm.setText(null);
				email.setText(null);
				spinner1.setSelection(0);
				visible.setChecked(true);
				clear_table.setChecked(false);
				use_discount.setChecked(false);
				opendrawer.setChecked(false);
				changefree.setChecked(false);
				debt.setChecked(false);
				canclose.setChecked(false);
				valide_table.setChecked(true);
				print_addt.setChecked(false);
				canclose.setVisibility(View.VISIBLE);
				valide_table.setVisibility(View.VISIBLE);
				print_addt.setVisibility(View.VISIBLE);
				clear_table.setVisibility(View.VISIBLE);
				use_discount.setVisibility(View.VISIBLE);
				debt.setVisibility(View.VISIBLE);
				opendrawer.setVisibility(View.VISIBLE);
				changefree.setVisibility(View.VISIBLE);
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	           // Checks run in order and the first failure shows an alert and stops: duplicate
	           // name, password mismatch, empty password for a new user, no role chosen, duplicate
	           // PIN. The name check excludes the loaded id, so re-saving a user under its own
	           // name passes.
	           Cursor bc = mydb.rawQuery("SELECT * FROM USERS WHERE USER='" + name.getText().toString().replace("'","") + "' AND  id !='"+Id_place+"'  LIMIT 1 ", null);
				if (bc.moveToFirst()) {
					do {

			alertbox(getResources().getString(R.string.userex), getResources().getString(R.string.usern), User.this);
					} while (bc.moveToNext());
				} else if (!(password.getText().toString().replace(",",".").equals(confirm.getText().toString().replace(",","."))) && (isEdite != 1 || password.getText().length() > 0)) {
					confirm.setText(null);
		 	alertbox(getResources().getString(R.string.passd),getResources().getString(R.string.pass), User.this);
				}
				// password should not be empty for new user
				else if (((password.getText().toString().replace(",",".").length()) == 0) && isEdite != 1) {
					
			alertbox(getResources().getString(R.string.passe),getResources().getString(R.string.pass), User.this);

				} else if (spinner1.getSelectedItemPosition()==0) {
					confirm.setText(null);
					alertbox(getResources().getString(R.string.roles),	getResources().getString(R.string.app_name), User.this);
				} else {
				// Fails only when another user holds this non-empty PIN; rows owned by the typed
				// name or by the loaded name are not counted.
				Cursor bcp = mydb.rawQuery("SELECT * FROM PINS WHERE PIN='" + pins.getText().toString().replace("'","") + "' AND PIN !='' AND USERNAME !='" + name.getText().toString().replace("'","") + "' AND USERNAME !='" +Namess.toString().replace("'","") + "' LIMIT 1" , null);
					if (bcp.moveToFirst()) {
						do {
							alertbox(getResources().getString(R.string.pinex),getResources().getString(R.string.app_name), User.this);
						} while (bcp.moveToNext());
					}
					else {
				 
						if (isEdite == 1) {
							String visb = "0";
							if (visible.isChecked()) {
								visb = "1";
							}
							
							String clttab = "0";
							if (clear_table.isChecked()) {
								clttab = "1";
							}
					 
							if (canclose.isChecked()) {
								CanC="1";
							}
							else{
								CanC="0";	
							}
							
							// valide_table is stored inverted: a checked box gives "0" and no
							// CANVALID row, an unchecked box gives "1" and a row, and CanValid
							// reads it back the same way.
							if (valide_table.isChecked()) {
								CanValid="0";
							}
							else{
								CanValid="1";	
							}
							
							if (print_addt.isChecked()) {
								CanPrint="1";
							}
							else{
								CanPrint="0";	
							}
							if (opendrawer.isChecked()) {
								CanOpen="1";
							}
							else{
								CanOpen="0";	
							}
							if (changefree.isChecked()) {
								CanOffert="1";
							}
							else{
								CanOffert="0";	
							}
							
							if (debt.isChecked()) {
								CanDebt="1";
							}
							else{
								CanDebt="0";	
							}
							String discount_uses = "0";
							if (use_discount.isChecked()) {
								discount_uses = "1";
							} 
							// An empty password field leaves PASSWORD out of the UPDATE.
							if (((password.getText().toString().length()) == 0)) {
								mydb.execSQL("UPDATE USERS SET USER='" + name.getText().toString().replace("'","") + "',VISIBLE='" + visb + "' ,CLEAR='" + clttab + "' ,DISCOUNT='" + discount_uses + "' WHERE id='" + Id_place + "' ");
							}else {
								mydb.execSQL("UPDATE USERS SET USER='" + name.getText().toString().replace("'","") + "', PASSWORD='" + password.getText().toString().replace("'","") + "',VISIBLE='" + visb + "',CLEAR='" + clttab + "' ,DISCOUNT='" + discount_uses + "' WHERE id='" + Id_place + "' ");
							}
							// The id 1 account keeps its email in SETTINGAPP row 1; every other
							// user has one SETTINGAPP row keyed by name holding email and the role
							// position in DEVISE.
							if(Id_place == 1){
								mydb.execSQL("UPDATE SETTINGAPP SET EMAIL='" + email.getText().toString().replace("'","") + "' WHERE id='" + Id_place + "' ");
							}
							else{

								// Deletes the row under the loaded name and under the typed name
								// before inserting, so a rename or a stray duplicate leaves
								// exactly one row.
								mydb.execSQL("DELETE FROM SETTINGAPP WHERE INSTALLDATE='" + username + "' ");
								mydb.execSQL("DELETE FROM SETTINGAPP WHERE INSTALLDATE='" + name.getText().toString().replace("'","") + "' ");
								mydb.execSQL("insert into SETTINGAPP (EMAIL,INSTALLDATE,DEVISE) values(?,?,?);", new String[] { email.getText().toString().replace("'",""),name.getText().toString().replace("'",""),spinner1.getSelectedItemPosition()+"" });
							  
						
							}
							bc = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
							if (bc.moveToFirst()) {
								do {

									// Namess is passed before it is updated at the end of save, so
									// the task gets the name as it was loaded.
									final BackUpUser backtr = new BackUpUser(User.this,	bc.getString(bc.getColumnIndexOrThrow("UNIQUEID")),Id_place + "",Namess,pins.getText().toString().replace("'",""), email.getText().toString().replace("'",""),spinner1.getSelectedItemPosition()+ "");
									backtr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

								} while (bc.moveToNext());

							}
							bc.close();
							Getplace();
						} else {
							String visb = "0";
							if (visible.isChecked()) {
								visb = "1";
							}
							
							String clttab = "0";
							if (clear_table.isChecked()) {
								clttab = "1";
							
							}
							
							if (canclose.isChecked()) {
								CanC="1";
							}
							else{
								CanC="0";	
							}
							
							
							if (valide_table.isChecked()) {
								CanValid="0";
							}
							else{
								CanValid="1";	
							}
							
							if (print_addt.isChecked()) {
								CanPrint="1";
							}
							else{
								CanPrint="0";	
							}
							
							if (opendrawer.isChecked()) {
								CanOpen="1";
							}
							else{
								CanOpen="0";	
							}
							if (changefree.isChecked()) {
								CanOffert="1";
							}
							else{
								CanOffert="0";	
							}
							
							if (debt.isChecked()) {
								CanDebt="1";
							}
							else{
								CanDebt="0";	
							}
							String discount_uses = "0";
							if (use_discount.isChecked()) {
								discount_uses = "1";
							}

							
							
							
					 
							// A new user gets the USERS row and its SETTINGAPP row; DEVISE stores
							// the spinner position, for example "3" for the fourth entry.
							mydb.execSQL("insert into USERS (USER, PASSWORD,VISIBLE,CLEAR,DISCOUNT) values(?,?,?,?,?);", new String[] { name.getText().toString().replace("'",""), "" +password.getText().toString().replace("'",""), visb.concat(""), clttab, discount_uses });
							mydb.execSQL("insert into SETTINGAPP (EMAIL,INSTALLDATE,DEVISE) values(?,?,?);", new String[] { email.getText().toString().replace("'",""),name.getText().toString().replace("'",""),spinner1.getSelectedItemPosition()+"" });
  
							myListView.setSelection(myListView.getCount() - 1);
							Getplace();

							
							// The form now counts as editing the new user, so a second save
							// updates instead of inserting again.
							isEdite=1;
							// The new row is taken to be the one with the largest id; getMaxId
							// returns it as text.
							Id_place = Integer.parseInt(getMaxId());
							username = name.getText().toString().replace("'","");
						 
							bc = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
							if (bc.moveToFirst()) {
								do {

									final BackUpUser backtr = new BackUpUser(User.this,	bc.getString(bc.getColumnIndexOrThrow("UNIQUEID")),getMaxId(),Namess,pins.getText().toString().replace("'",""), email.getText().toString().replace("'",""),spinner1.getSelectedItemPosition()+ "");
									backtr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

								} while (bc.moveToNext());

							}
							bc.close();
						} 
						 
						
						// PINS, CANCLOSE, CANVALID, CANPRINT and NEWROLE are rewritten by deleting
						// the user's rows and inserting only the flags that are set, so an absent
						// row means the permission is off.
						mydb.execSQL("DELETE FROM PINS WHERE USERNAME='" + name.getText().toString().replace("'","") + "' ");
						// Also clears PINS under the loaded name, so a renamed user keeps a single
						// PIN row under the new name.
						mydb.execSQL("DELETE FROM PINS WHERE USERNAME='" + Namess.replace("'","") + "' ");

						mydb.execSQL("insert into PINS (USERNAME,PIN) values(?,?);", new String[] { name.getText().toString().replace("'",""),pins.getText().toString().replace("'","") });
										
						mydb.execSQL("DELETE FROM CANCLOSE WHERE USERNAME='" + name.getText().toString().replace("'","") + "' ");						
						// CanC and the other flags are only assigned the literals "1" or "0"
						// above, and each insert runs only when its flag holds the literal "1".
						if(CanC=="1"){
							mydb.execSQL("insert into CANCLOSE (USERNAME,CANCLOSE) values(?,?);", new String[] { name.getText().toString().replace("'",""),CanC });
							}
						
						
						 mydb.execSQL("DELETE FROM CANVALID WHERE USERNAME='" + name.getText().toString().replace("'","") + "' ");
							
							 
							mydb.execSQL("DELETE FROM CANPRINT WHERE USERNAME='" + name.getText().toString().replace("'","") + "' ");
									
							mydb.execSQL("DELETE FROM NEWROLE WHERE USERNAME='" + name.getText().toString().replace("'","") + "' ");
							
							// NEWROLE holds one row per granted role, with the role name as text;
							// NewRoles reads these same names back.
							if(CanOffert =="1"){
							mydb.execSQL("insert into NEWROLE (USERNAME,ROLE) values(?,?);", new String[] { name.getText().toString().replace("'",""),"CanOffert" });
							}
							if(CanDebt=="1"){
								mydb.execSQL("insert into NEWROLE (USERNAME,ROLE) values(?,?);", new String[] { name.getText().toString().replace("'",""),"CanDebt" });
								}
							if(CanOpen=="1"){
								mydb.execSQL("insert into NEWROLE (USERNAME,ROLE) values(?,?);", new String[] { name.getText().toString().replace("'",""),"CanOpen" });
								}
							if(CanValid=="1"){
								mydb.execSQL("insert into CANVALID (USERNAME,CANVALID) values(?,?);", new String[] { name.getText().toString().replace("'",""),CanValid });
								}
							if(CanPrint=="1"){
								mydb.execSQL("insert into CANPRINT (USERNAME,CANPRINT) values(?,?);", new String[] { name.getText().toString().replace("'",""),CanPrint });
								}
						  
						// From now on the saved name counts as the loaded name for the next save
						// or delete.
						Namess=name.getText().toString();
	Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
					}

				}

			}
		});

	}

 
	
	
 	/**
 	 * Lists every user in id order; an empty table detaches the adapter so the list shows nothing.
 	 */
 	public void Getplace() {
		dataf.clear();
		Cursor ca = mydb.rawQuery("SELECT * FROM USERS ORDER BY id ASC ", null);
		if (ca.moveToFirst()) {
			do {
 
				Map<String, String> datanum = new HashMap<String, String>(2);
				datanum.put("1", ca.getString(ca.getColumnIndexOrThrow("USER")));
				datanum.put("2", ca.getString(ca.getColumnIndexOrThrow("id")));

				dataf.add(datanum);
				// A new adapter is set on every row, and the last one set covers the full dataf
				// list.
				SimpleAdapter adapter = new SimpleAdapter(this, dataf,
						android.R.layout.simple_list_item_2, new String[] { "1","2" },
						new int[] { android.R.id.text1,android.R.id.text2});
				myListView.setAdapter(adapter);
			} while (ca.moveToNext());
		} else {
			myListView.setAdapter(null);
		}
		ca.close();
	}
	/**
	 * Fills dataf with users whose name contains the text, sorted by name, so list positions then
	 * follow this filtered order.
	 */
	public void Place_Search(String search) {
		

		dataf.clear();
		
		Cursor ca = mydb.rawQuery("SELECT * FROM USERS WHERE USER like '%"+search.toString().replace("'","")+"%' ORDER BY USER ASC ", null);
		if (ca.moveToFirst()) {
			do {
				
			
				Map<String, String> datanum = new HashMap<String, String>(2);
				datanum.put("1", ca.getString(ca.getColumnIndexOrThrow("USER")));
				datanum.put("2", ca.getString(ca.getColumnIndexOrThrow("id")));

				dataf.add(datanum);
				SimpleAdapter adapter = new SimpleAdapter(this, dataf,
						android.R.layout.simple_list_item_2, new String[] { "1","2" },
						new int[] { android.R.id.text1,android.R.id.text2});
				myListView.setAdapter(adapter);
			} while (ca.moveToNext());
		}
		else {
		myListView.setAdapter(null);
		}
		
 }
	
	
	/**
	 * myItemInt must be a valid index into dataf, or get throws IndexOutOfBoundsException; the
	 * user's id is taken from key "2" of that row.
	 */
	public void Place_selected(int myItemInt) {
		maps = dataf.get(myItemInt);
		String Placenameselect = maps.get("1");
		String Idplace = maps.get("2");
		Cursor ca = mydb.rawQuery("SELECT * FROM USERS WHERE id='" + Idplace + "' ", null);
		if (ca.moveToFirst()) {
			do {
				isEdite = 1;
				name.setText(ca.getString(ca.getColumnIndexOrThrow("USER")));
				Namess=ca.getString(ca.getColumnIndexOrThrow("USER"));
				username=ca.getString(ca.getColumnIndexOrThrow("USER"));
			 	password.setText(null);
				confirm.setText(null);
				// The permission loaders look rows up by user name, since those tables are keyed
				// by name rather than id.
				Pin(ca.getString(ca.getColumnIndexOrThrow("USER")));
				Id_place = ca.getInt(ca.getColumnIndexOrThrow("id"));
				CanClose(ca.getString(ca.getColumnIndexOrThrow("USER")));
				CanValid(ca.getString(ca.getColumnIndexOrThrow("USER")));
CanPrint(ca.getString(ca.getColumnIndexOrThrow("USER")));
NewRoles(ca.getString(ca.getColumnIndexOrThrow("USER")));
				if (ca.getInt(ca.getColumnIndexOrThrow("VISIBLE")) == 0) {
					visible.setChecked(false);
				} else {
					visible.setChecked(true);
				}
 
				if (ca.getInt(ca.getColumnIndexOrThrow("CLEAR")) == 0) {
					clear_table.setChecked(false);
				} else {
					clear_table.setChecked(true);
				}
				
				
				if (ca.getInt(ca.getColumnIndexOrThrow("DISCOUNT")) == 0) {
					use_discount.setChecked(false);
				} else {
					use_discount.setChecked(true);
				}
				
				
				
				
				// The id 1 account has its permission checkboxes hidden; any other id shows them
				// again after an id 1 account was shown.
				if (ca.getInt(ca.getColumnIndexOrThrow("id")) == 1 ) { 
					clear_table.setVisibility(View.GONE);
					use_discount.setVisibility(View.GONE);
					canclose.setVisibility(View.GONE);
					valide_table.setVisibility(View.GONE);
					print_addt.setVisibility(View.GONE);
					opendrawer.setVisibility(View.GONE);
					changefree.setVisibility(View.GONE);
					debt.setVisibility(View.GONE);
				}  else {
					opendrawer.setVisibility(View.VISIBLE);
					changefree.setVisibility(View.VISIBLE);
					debt.setVisibility(View.VISIBLE);
					clear_table.setVisibility(View.VISIBLE);
					use_discount.setVisibility(View.VISIBLE);
					canclose.setVisibility(View.VISIBLE);
					valide_table.setVisibility(View.VISIBLE);
					print_addt.setVisibility(View.VISIBLE);
				}
				
				
			} while (ca.moveToNext());
		}
		ca.close();

		
		// For id 1 the email comes from SETTINGAPP row 1 and the spinner is always set to position
		// 1.
		if (Idplace.equalsIgnoreCase("1")){
			Cursor ca3 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='" + Idplace + "'", null);
			if (ca3.moveToFirst()) {
				do {
					// Any text "null" in the stored email is removed before it is shown.
					email.setText(ca3.getString(ca3.getColumnIndexOrThrow("EMAIL")).replace("null", ""));
					 
				} while (ca3.moveToNext());
			}
			ca3.close();
			spinner1.setSelection(1);
		}else{
			 
			// DEVISE "2" or "3" selects that spinner position; any other value, or no row, selects
			// position 1.
			Cursor ca3 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE='" + Placenameselect + "' AND id!='1' ", null);
			if (ca3.moveToFirst()) {
	
				do {
					email.setText(ca3.getString(ca3.getColumnIndexOrThrow("EMAIL")).replace("null", ""));
					
					if (ca3.getString(ca3.getColumnIndexOrThrow("DEVISE")).equalsIgnoreCase("2")) {
						spinner1.setSelection(2);
					}else if (ca3.getString(ca3.getColumnIndexOrThrow("DEVISE")).equalsIgnoreCase("3")) {
						spinner1.setSelection(3);
					}else {
					spinner1.setSelection(1);
					}
				} while (ca3.moveToNext());
			} else {
				email.setText(null);
				spinner1.setSelection(1);
				 
			}
			ca3.close();
			 
		}
		
	}

	/**
	 * Order matters: position 0 is the prompt, and save rejects it, while positions 1 to 3 are the
	 * roles whose index is stored in DEVISE.
	 */
	public void getRole() {
 
		List<String> categories = new ArrayList<String>();
		categories.add(getResources().getString(R.string.sroles));
		categories.add(getResources().getString(R.string.admin));
		categories.add(getResources().getString(R.string.manager));
		categories.add(getResources().getString(R.string.waitercashier));

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

		// attaching data adapter to spinner
		((Spinner) findViewById(R.id.spinner1)).setAdapter(dataAdapter);

	}
	
	@Override
	public int roles() {

		int u = 0;

		Cursor ca2 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =" + "'" + User_3 + "' AND id!='1' ", null);
		if (ca2.moveToFirst()) {
			do {

				 u = ca2.getInt(ca2.getColumnIndexOrThrow("DEVISE"));

			} while (ca2.moveToNext());
		}
		ca2.close();
		return u;
	}
	
	
 
	/**
	 * Stores the first non-empty ACTIVEUSER value in User_3, leaving it unchanged when the table
	 * has no such row.
	 */
	public void ActiveUsers() {

		Cursor ca = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
		if (ca.moveToFirst()) {
			do {
				User_3 = ca.getString(ca.getColumnIndexOrThrow("ACTIVEUSER"));
 

			} while (ca.moveToNext());
		}

		ca.close();

	}

	/**
	 * Startup reset for a blank form; unlike the new button it checks clear_table and leaves pins,
	 * confirm and the other checkboxes untouched.
	 */
	public void NewItems() {
		
		isEdite =0;
		name.setText(null);
		Namess="";
		name.requestFocus();
		password.setText(null);
		email.setText(null);
		spinner1.setSelection(0);
		visible.setChecked(true);
		clear_table.setChecked(true);
		canclose.setChecked(false);
		use_discount.setChecked(false);
		clear_table.setVisibility(View.VISIBLE);
		use_discount.setVisibility(View.VISIBLE);
		canclose.setVisibility(View.VISIBLE);
		valide_table.setVisibility(View.VISIBLE);
		print_addt.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Shows the user's PIN, or clears the field when no PINS row exists; with several rows the
	 * last one is shown.
	 */
	public void Pin(String Placenameselect) {
		 
		Cursor ca = mydb.rawQuery("SELECT * FROM PINS WHERE USERNAME='" + Placenameselect + "' ", null);
		if (ca.moveToFirst()) {
			do {
 				pins.setText(ca.getString(ca.getColumnIndexOrThrow("PIN")));
			} while (ca.moveToNext());
		} else { 
			pins.setText(null);
		}
		ca.close();

	}  
		/**
		 * Checks canclose when a CANCLOSE row exists for the name; the return value is always 0.
		 */
		public int CanClose(String Placenameselect) {
			 
			Cursor ca = mydb.rawQuery("SELECT * FROM CANCLOSE WHERE USERNAME ='" + Placenameselect + "' ", null);
			if (ca.moveToFirst()) {
				do {
	 
					canclose.setChecked(true);
	
	 
				} while (ca.moveToNext());
			} else {
 
				canclose.setChecked(false);
	 
			}
			ca.close();
	 
	 
		return 0;

	} 
		/**
		 * A CANVALID row means the box is unchecked, matching the inverted way save writes it.
		 */
		public int CanValid(String Placenameselect) {
			 
			Cursor ca = mydb.rawQuery("SELECT * FROM CANVALID WHERE USERNAME ='" + Placenameselect + "' ", null);
			if (ca.moveToFirst()) {
				do {
	 
				valide_table.setChecked(false);
	
	 
				} while (ca.moveToNext());
			} else {
 
				valide_table.setChecked(true);
	 
			}
			ca.close();
	 
	 
		return 0;

	} 
		public int CanPrint(String Placenameselect) {
			 
			Cursor ca = mydb.rawQuery("SELECT * FROM CANPRINT WHERE USERNAME ='" + Placenameselect + "' ", null);
			if (ca.moveToFirst()) {
				do {
	 
					 print_addt.setChecked(true);
	
	 
				} while (ca.moveToNext());
			} else {
 
				print_addt.setChecked(false);
	 
			}
			ca.close();
	 
	 
		return 0;

	} 
		 
		/**
		 * All three role boxes are cleared first, so only roles found in NEWROLE end up checked.
		 */
		public int NewRoles(String Placenameselect) {
	        
		debt.setChecked(false);
		changefree.setChecked(false);
		opendrawer.setChecked(false);
			
			
			Cursor ca = mydb.rawQuery("SELECT * FROM NEWROLE WHERE USERNAME ='" + Placenameselect + "' ", null);
			if (ca.moveToFirst()) {
				do {
	 
					if (ca.getString(ca.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("CanOffert")) {
						
						changefree.setChecked(true);
					}
					if (ca.getString(ca.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("CanOpen")){
						opendrawer.setChecked(true);
					
					}
					if (ca.getString(ca.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("CanDebt")) {
					debt.setChecked(true);
					}
	 
					 
				} while (ca.moveToNext());
			} 
			ca.close();
	 
	 
		return 0;

	} 
		
	
	/**
	 * Returns the largest id as text, or null when USERS is empty, since MAX over no rows yields
	 * NULL.
	 */
	public String getMaxId() {
		String maxamount1 = "";
		Cursor tabcount = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id" + " FROM USERS ", null);
		if (tabcount.moveToFirst()) {
			do {
				maxamount1 =tabcount.getString(tabcount.getColumnIndexOrThrow("id"));
			} while (tabcount.moveToNext());
		}
		tabcount.close();
 
 

		return maxamount1;

	}  
	/**
	 * Refreshes the list as the search text changes: more than one character runs Place_Search,
	 * and one or none shows every user.
	 */
	public class CurrencyTextWatcher implements TextWatcher {
		/**
		 * Set while a refresh runs, so a text change triggered by that refresh does not start
		 * another one.
		 */
		boolean mEditing;

		public CurrencyTextWatcher() {
			mEditing = false;
		}

		public synchronized void afterTextChanged(Editable s) {
			if (!mEditing) {
				mEditing = true;

				// Any exception during the refresh is caught and ignored, and mEditing is still
				// reset afterwards.
				try {

					search_place = (EditText) findViewById(R.id.search_place);
				 if (search_place.length() >1) {
					 Place_Search(search_place.getText().toString().replace(",", "."));
						} else {
					 Getplace();	 
					 	}
				} catch (Exception eData) {
				}

				mEditing = false;
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	} 
	
	/**
	 * Shows the message in an Error dialog built from this activity and makes it non-cancelable.
	 */
	public void alertbox(String problem, String title, Activity a) {
		Error newFragment = new Error(problem, title, a );
		newFragment.show();
		newFragment.setCancelable(false);
	}
 

	 
	 
	 
	/**
	 * Left empty so the back button does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}
}
