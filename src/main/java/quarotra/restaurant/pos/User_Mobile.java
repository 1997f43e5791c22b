/*
 * Manages the point-of-sale user accounts kept in the local SQLite database "posystem", switching
 * one screen between a list of users and an edit form. Tapping a list row loads that user into the
 * form through Place_selected, and the new button clears the form. Save checks the input, then
 * writes the account across USERS, SETTINGAPP (email, plus the role index in DEVISE keyed by user
 * name in INSTALLDATE), PINS and the permission tables CANCLOSE, CANVALID, CANPRINT and NEWROLE.
 * When a CLOUDS row has DATEBPS='1', saves and deletes also start BackUpUser or DeleteUser tasks.
 * The fields Id_place, isEdite, Namess and username carry the edited user between the handlers,
 * and the user with id 1 is treated specially throughout.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User_Mobile extends BaseActivity_Mobile {
	/**
	 * Opened once in onCreate and shared by every query and write in this activity.
	 */
	private SQLiteDatabase mydb;
	private Spinner spinner1;
	private Button delete,save,new_items,backnemu;
	private EditText search_place,pins,name,password,confirm,email;
    /**
     * Database id of the user in the form: 0 for a new user, 1 for the protected first account.
     */
    private int Id_place = 0;
    /**
     * Only set by ActiveUsers, and read by roles() to find that user's SETTINGAPP row.
     */
    private String User_Mobile_2;
    private ListView myListView;
	private LinearLayout litemsplace,userlist;
    /**
     * isEdite is 1 while the form holds an existing user and 0 for a new one, which decides
     * between the insert and update paths on save.
     */
    private int isEdite,floor_id = 0;
    private CheckBox visible,opendrawer,clear_table,use_discount,canclose,valide_table,changefree,debt,print_addt;
    /**
     * Row of dataf that was last loaded into the form.
     */
    Map<String, String> maps;
	private ScrollView mScrollView;
    private products_items element;
	Handler updateBarHandler;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
    /**
     * Permission flags rebuilt from the checkboxes on every save; each holds "1" or "0" and
     * decides whether a row is written to its table.
     */
    String CanC="",CanValid="",CanPrint="",CanOffert="",CanOpen="",CanDebt="";
    /**
     * User name as loaded by Place_selected, used on update to delete the SETTINGAPP row stored
     * under the old name.
     */
    private String username="";
    /**
     * Name of the user before the current save (empty for a new user), used to find old PIN and
     * SETTINGAPP rows after a rename and passed to the cloud tasks.
     */
    String Namess = "";

    /**
     * Rows behind the list adapter, each mapping "1" to the user name and "2" to its id; list
     * positions index straight into it.
     */
    List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	/**
	 * Binds the views, fills the role spinner and user list, resets the form, and installs the
	 * list, search and button handlers.
	 */
	@Override
	public void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.users_mobile);
		setTitle(getResources().getString(R.string.users));
		mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);		
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);	        
		set(navMenuTitles, navMenuIcons);
        delete = (Button) findViewById(R.id.deleteplace);
		backnemu = (Button) findViewById(R.id.backnemu);				
		save= (Button) findViewById(R.id.saveplace);
		new_items= (Button) findViewById(R.id.new_place);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
	    search_place = (EditText)findViewById(R.id.search_place);
	    name = (EditText)findViewById(R.id.nameplace);
	    password = (EditText)findViewById(R.id.password);
	    opendrawer  = (CheckBox)findViewById(R.id.opendrawer);
	    changefree  = (CheckBox)findViewById(R.id.changefree);
	    pins = (EditText)findViewById(R.id.pin);
	    email = (EditText)findViewById(R.id.email);
	    confirm = (EditText)findViewById(R.id.password2);
        visible = (CheckBox)findViewById(R.id.visibleplace);
        debt = (CheckBox)findViewById(R.id.debt);
        canclose = (CheckBox)findViewById(R.id.canclose);
	    clear_table = (CheckBox)findViewById(R.id.clear_table);
    	valide_table = (CheckBox)findViewById(R.id.valide_table);
    	use_discount = (CheckBox)findViewById(R.id.use_discount);
		myListView =(ListView)findViewById(R.id.listView1);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		print_addt = (CheckBox)findViewById(R.id.print_adition);
		userlist = (LinearLayout) findViewById(R.id.userlist);
        litemsplace = (LinearLayout)findViewById(R.id.litemsplace);
        // The form starts hidden; the list and the form are always shown one at a time by toggling
        // userlist and litemsplace.
        litemsplace.setVisibility(View.GONE);	       		      
		myListView.setOnTouchListener(new View.OnTouchListener()
		{
	        @Override
	        public boolean onTouch(View v, MotionEvent event)
	        {
	        	// The list sits inside a ScrollView, so while a finger is on it the parent is told
	        	// not to steal the gesture and the list scrolls itself.
	        	mScrollView.requestDisallowInterceptTouchEvent(true);
	            if (event.getActionMasked() == MotionEvent.ACTION_UP)
	            {
	            	// Once the finger lifts, the ScrollView may intercept touches again for its
	            	// own scrolling.
	            	mScrollView.requestDisallowInterceptTouchEvent(false);
	            }              
	            // Returning false leaves the event to the ListView, so item clicks still reach the
	            // click listener.
	            return false;
	        }
	    });
	    search_place.addTextChangedListener(new CurrencyTextWatcher());
        setTitle(getResources().getString(R.string.users));
 		// getRole must fill the spinner before NewItems selects position 0, and Getplace fills
 		// dataf so later clicks can index into it.
 		getRole();
		Getplace();
        NewItems();
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id){
                isEdite = 1;
                // The clicked position is valid in dataf because dataf is the same list the
                // adapter shows, whether from Getplace or Place_Search.
                Place_selected(position);
        	    userlist.setVisibility(View.GONE);
                litemsplace.setVisibility(View.VISIBLE);
        	}
        });
        delete.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(User_Mobile.this);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.confirm));
                    alertDialogBuilder.setMessage(getResources().getString(R.string.deleteuser));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The first account is never removed; the USERS and SETTINGAPP
                                    // deletes also carry id != '1' as a second guard.
                                    if (Id_place != 1) {
                                    // The PIN row is found by the value now in the PIN field, and
                                    // the SETTINGAPP row by Namess, the name loaded from the
                                    // database, not the possibly edited name field.
                                    mydb.execSQL("DELETE FROM PINS WHERE PIN='" + pins.getText().toString().replace("'","") + "' ");
                                    mydb.execSQL("DELETE FROM USERS WHERE id='" + Id_place + "' " + " AND id !='1' ");
                                    mydb.execSQL("DELETE FROM SETTINGAPP WHERE INSTALLDATE=? AND id !='1' ", new String[]{Namess});
                                    // LIMIT 1 means at most one cloud row, so at most one
                                    // DeleteUser task is started per delete.
                                    Cursor c=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" , null);
                                    if (c.moveToFirst()){
                                        do{
                                            new DeleteUser(User_Mobile.this ,c.getString(c.getColumnIndexOrThrow("UNIQUEID")),Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }while(c.moveToNext());
                                    }
                                    c.close();
                                    }
                                    Getplace();
                                    // Reloading the list and loading row 0 resets Id_place, Namess
                                    // and the form to the first user before Namess is cleared
                                    // below.
                                    Place_selected(0);
                                    arg0.dismiss();
                                    userlist.setVisibility(View.VISIBLE);
                                    litemsplace.setVisibility(View.GONE);
                                    Namess="";
                                }
                            });
                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
			}
		});

        // Clears the form for a new user: Id_place 0 and isEdite 0 make save take the insert path,
        // and every permission box is shown and unchecked.
        new_items.setOnClickListener(new Button.OnClickListener() {
			@Override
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
                opendrawer.setChecked(false);
                changefree.setChecked(false);
                debt.setChecked(false);
                spinner1.setSelection(0);
                visible.setChecked(true);
                clear_table.setChecked(false);
                use_discount.setChecked(false);
                canclose.setChecked(false);
				canclose.setVisibility(View.VISIBLE);
				changefree.setChecked(false);
				changefree.setVisibility(View.VISIBLE);
				debt.setChecked(false);
				debt.setVisibility(View.VISIBLE);
				opendrawer.setChecked(false);
				opendrawer.setVisibility(View.VISIBLE);

                // Unlike NewItems, valide_table starts unchecked here; since CanValid is inverted,
                // saving without touching it writes a CANVALID row.
                valide_table.setChecked(false);
				print_addt.setChecked(false);
				valide_table.setVisibility(View.VISIBLE);
				print_addt.setVisibility(View.VISIBLE);
				clear_table.setVisibility(View.VISIBLE);
                use_discount.setVisibility(View.VISIBLE);
                userlist.setVisibility(View.GONE);
                litemsplace.setVisibility(View.VISIBLE);
				debt.setVisibility(View.VISIBLE);
				opendrawer.setVisibility(View.VISIBLE);
				changefree.setVisibility(View.VISIBLE);
			}
	    });
        backnemu.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the list and loads its first row into the form, so the edit state never
				// points at a user that was being changed.
				Getplace();
                Place_selected(0);					
				userlist.setVisibility(View.VISIBLE);
                litemsplace.setVisibility(View.GONE);                
			}
		});	  
        save.setOnClickListener(
            new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Step 1 of save validation: another user (a different id) already has this
                    // name; LIMIT 1 means the alert shows once.
                    Cursor c=mydb.rawQuery("SELECT * FROM USERS WHERE USER='" + name.getText().toString().replace("'", "") + "' AND  id !='" + Id_place + "' LIMIT 1" , null);
                    if (c.moveToFirst()){
                        do{
                            alertbox(getResources().getString(R.string.userex), getResources().getString(R.string.usern), User_Mobile.this);
                        }while(c.moveToNext());
                    }else if (!password.getText().toString().replace(",",".").equals(confirm.getText().toString().replace(",", "."))
                               && (isEdite!=1 || password.getText().length() > 0)) {
                        confirm.setText(null);
                        alertbox(getResources().getString(R.string.passd), getResources().getString(R.string.pass), User_Mobile.this);
                    }else if (password.getText().toString().replace(",",".").length()==0
                               && isEdite!=1) {
                        Toast.makeText(User_Mobile.this, getResources().getString(R.string.passe), Toast.LENGTH_LONG).show();
                        alertbox(getResources().getString(R.string.passd), getResources().getString(R.string.pass), User_Mobile.this);
                    }else if (spinner1.getSelectedItemPosition() == 0) {
                            confirm.setText(null);
                            alertbox(getResources().getString(R.string.roles), getResources().getString(R.string.sroles), User_Mobile.this);
                    }else{
                        // Step 5: the PIN is taken if another user holds it; rows for the current
                        // name and for the old name (Namess) are excluded, and an empty PIN never
                        // conflicts.
                        Cursor c2=mydb.rawQuery("SELECT * FROM PINS WHERE PIN=? AND PIN !='' AND USERNAME !=? AND USERNAME !=? LIMIT 1" ,
                                new String[]{pins.getText().toString(),
                                        name.getText().toString().replace("'",""),
                                        Namess.toString().replace("'","")});
                        if (c2.moveToFirst()){
                            do{
                                alertbox(getResources().getString(R.string.pinex), getResources().getString(R.string.app_name), User_Mobile.this);
                            }while(c2.moveToNext());
                        } else {
                            if (isEdite != 1) {
                                String vis = "0";
                                String tabl = "0";
                                String disc = "0";

                                if (canclose.isChecked()) {
                                    CanC = "1";
                                } else {
                                    CanC = "0";
                                }
                                // Inverted on purpose: a checked box gives "0" and no CANVALID
                                // row, matching CanValid(), which unchecks the box when a row
                                // exists.
                                if (valide_table.isChecked()) {
                                    CanValid = "0";
                                } else {
                                    CanValid = "1";
                                }
                                if (print_addt.isChecked()) {
                                    CanPrint = "1";
                                } else {
                                    CanPrint = "0";
                                }
								if (opendrawer.isChecked()) {
									CanOpen = "1";
								} else {
									CanOpen = "0";
								}
								if (changefree.isChecked()) {
									CanOffert = "1";
								} else {
									CanOffert = "0";
								}
								if (debt.isChecked()) {
									CanDebt = "1";
								} else {
									CanDebt = "0";
								}

                                if (visible.isChecked()) {
                                    vis = "1";
                                } else {
                                    vis = "0";
                                }
                                if (clear_table.isChecked()) {
                                    tabl = "1";
                                } else {
                                    tabl = "0";
                                }
                                if (use_discount.isChecked()) {
                                    disc = "1";
                                }

                                // New users get the next USERS id; the role is not stored here but
                                // in SETTINGAPP below.
                                mydb.execSQL("insert into USERS (USER, PASSWORD,VISIBLE,CLEAR,DISCOUNT) " +
                                                "values(?,?,?,?,?);",
                                        new String[]{name.getText().toString().replace("'", ""),
                                                password.getText().toString().replace("'", "") + "",
                                                vis.concat(""),
                                                tabl,
                                                disc
                                        });
                                // SETTINGAPP keeps the email, the user name in INSTALLDATE, and
                                // the spinner position in DEVISE (1 admin, 2 manager, 3
                                // waiter/cashier), which Place_selected reads back.
                                mydb.execSQL("insert into SETTINGAPP (EMAIL,INSTALLDATE,DEVISE) values(?,?,?);",
                                        new String[]{email.getText().toString().replace("'", ""),
                                                name.getText().toString().replace("'", ""),
                                                "" + spinner1.getSelectedItemPosition()
                                        });
                                myListView.setSelection(myListView.getCount() - 1);
                                Getplace();
                                isEdite = 1;
                                userlist.setVisibility(View.VISIBLE);
                                litemsplace.setVisibility(View.GONE);
                                Cursor c3 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                                if (c3.moveToFirst()) {
                                    do {
                                        // getMaxId is taken as the id of the row just inserted;
                                        // Namess still holds the pre-save name, which is empty for
                                        // a new user.
                                        new BackUpUser(User_Mobile.this, c3.getString(c3.getColumnIndexOrThrow("UNIQUEID")), getMaxId(), Namess, pins.getText().toString().replace("'", ""), email.getText().toString().replace("'", ""), spinner1.getSelectedItemPosition() + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } while (c3.moveToNext());
                                }
                                c3.close(); // Close cursor


                            } else {
                                String vis = "0";
                                String tabl = "0";
                                String disc = "0";
                                if (visible.isChecked()) {
                                    vis = "1";
                                } else {
                                    vis = "0";
                                }
                                if (clear_table.isChecked()) {
                                    tabl = "1";
                                } else {
                                    tabl = "0";
                                }
                                if (canclose.isChecked()) {
                                    CanC = "1";
                                } else {
                                    CanC = "0";
                                }
                                if (valide_table.isChecked()) {
                                    CanValid = "0";
                                } else {
                                    CanValid = "1";
                                }
                                if (print_addt.isChecked()) {
                                    CanPrint = "1";
                                } else {
                                    CanPrint = "0";
                                }
								if (opendrawer.isChecked()) {
									CanOpen = "1";
								} else {
									CanOpen = "0";
								}
								if (changefree.isChecked()) {
									CanOffert = "1";
								} else {
									CanOffert = "0";
								}
								if (debt.isChecked()) {
									CanDebt = "1";
								} else {
									CanDebt = "0";
								}
                                if (use_discount.isChecked()) {
                                    disc = "1";
                                }
                                // A blank password field leaves PASSWORD untouched, so a user can
                                // be edited without retyping it.
                                if (password.getText().length() == 0) {
                                    mydb.execSQL("UPDATE USERS SET USER='" + name.getText().toString().replace("'", "") + "'," +
                                            "VISIBLE='" + vis + "' " +
                                            ",CLEAR='" + tabl + "' " +
                                            ",DISCOUNT='" + disc + "' " +
                                            " WHERE id='" + Id_place + "' "
                                    );
                                } else {
                                    mydb.execSQL("UPDATE USERS SET USER='" + name.getText().toString().replace("'", "") + "', " +
                                            "PASSWORD='" + password.getText().toString().replace("'", "") + "'," +
                                            "VISIBLE='" + vis + "'," +
                                            "CLEAR='" + tabl + "' " +
                                            ",DISCOUNT='" + disc + "' " +
                                            " WHERE id='" + Id_place + "' ");
                                }
                                // The first account's email lives in SETTINGAPP row id 1 and its
                                // role is not saved; Place_selected always shows it as admin.
                                if (Id_place == 1) {
                                    mydb.execSQL("UPDATE SETTINGAPP SET EMAIL='" + email.getText().toString().replace("'", "") + "' WHERE id='" + Id_place + "' ");
                                } else {
                                    // Rows under both the old name and the new name are removed
                                    // before one fresh row is inserted, so a rename leaves exactly
                                    // one SETTINGAPP row.
                                    mydb.execSQL("DELETE FROM SETTINGAPP WHERE INSTALLDATE='" + username + "' ");
                                    mydb.execSQL("DELETE FROM SETTINGAPP WHERE INSTALLDATE='" + name.getText().toString().replace("'", "") + "' ");
                                    mydb.execSQL("insert into SETTINGAPP (EMAIL,INSTALLDATE,DEVISE) values(?,?,?);",
                                            new String[]{email.getText().toString().replace("'", ""),
                                                    name.getText().toString().replace("'", ""),
                                                    "" + spinner1.getSelectedItemPosition()});
                                }
                                Cursor c3 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
                                if (c3.moveToFirst()) {
                                    do {
                                        new BackUpUser(User_Mobile.this, c3.getString(c3.getColumnIndexOrThrow("UNIQUEID")), Id_place + "", Namess, pins.getText().toString().replace("'", ""), email.getText().toString().replace("'", ""), spinner1.getSelectedItemPosition() + "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } while (c3.moveToNext());
                                }
                                c3.close(); // Close cursor
                                Getplace();
                            }
                            // Deleting by the new and the old name, then inserting, keeps one PINS
                            // row per user, even after a rename; an empty PIN is still stored.
                            mydb.execSQL("DELETE FROM PINS WHERE USERNAME='" + name.getText().toString().replace("'", "") + "' ");
                            mydb.execSQL("DELETE FROM PINS WHERE USERNAME='" + Namess.toString().replace("'", "") + "' ");
                            mydb.execSQL("insert into PINS (USERNAME,PIN) values(?,?);",
                                    new String[]{name.getText().toString().replace("'", ""),
                                            pins.getText().toString().replace("'", "") + ""
                                    });
                            // Each permission table is cleared for the user and a row is written
                            // only when the flag is "1", so the presence of a row is what grants
                            // the permission.
                            mydb.execSQL("DELETE FROM CANCLOSE WHERE USERNAME='" + name.getText().toString().replace("'", "") + "' ");
                            if (CanC == "1") {
                                mydb.execSQL("insert into CANCLOSE (USERNAME,CANCLOSE) values(?,?);",
                                        new String[]{name.getText().toString().replace("'", ""),
                                                CanC + ""
                                        });
                            }
                            mydb.execSQL("DELETE FROM CANVALID WHERE USERNAME='" + name.getText().toString().replace("'", "") + "' ");
                            mydb.execSQL("DELETE FROM CANPRINT WHERE USERNAME='" + name.getText().toString().replace("'", "") + "' ");
							// NEWROLE holds one row per extra permission, with the role text
							// "CanOffert", "CanDebt" or "CanOpen" that NewRoles matches when
							// loading.
							mydb.execSQL("DELETE FROM NEWROLE WHERE USERNAME='" + name.getText().toString().replace("'", "") + "' ");

							if (CanOffert=="1"){
								mydb.execSQL("insert into NEWROLE " +
										"(USERNAME,ROLE) " +
										"values(?,?);",
										new String[]{name.getText().toString().replace("'", ""),"CanOffert"
										});
							}
							if (CanDebt=="1"){
								mydb.execSQL("insert into NEWROLE " +
										"(USERNAME,ROLE) " +
										"values(?,?);",
										new String[]{name.getText().toString().replace("'", ""),"CanDebt"
										});
							}
							if (CanOpen=="1"){
								mydb.execSQL("insert into NEWROLE " +
										"(USERNAME,ROLE) " +
										"values(?,?);",
										new String[]{name.getText().toString().replace("'", ""),"CanOpen"
										});
							}
                            if (CanValid == "1") {
                                mydb.execSQL("insert into CANVALID (USERNAME,CANVALID) values(?,?);",
                                        new String[]{name.getText().toString().replace("'", ""),
                                                CanValid + ""
                                        });

                            }
                            if (CanPrint == "1") {
                                mydb.execSQL("insert into CANPRINT (USERNAME,CANPRINT) " +
                                                "values(?,?);",
                                        new String[]{name.getText().toString().replace("'", ""),
                                                CanPrint + ""
                                        });
                            }
                            // The saved name becomes the old name for the next save, so a later
                            // rename still finds this user's PIN row.
                            Namess=name.getText().toString();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
	}

 	/**
 	 * Rebuilds dataf from every USERS row in id order; each row shows the name above its id
 	 * through simple_list_item_2.
 	 */
 	public void Getplace() {
			dataf.clear();
            Cursor c=mydb.rawQuery("SELECT * FROM USERS ORDER BY id ASC " , null);
			if (c.moveToFirst()){
				do{  
					Map<String, String> map = new HashMap<String, String>(2);
					map.put("1", c.getString(c.getColumnIndexOrThrow("USER")));
					map.put("2", c.getString(c.getColumnIndexOrThrow("id")));
				    dataf.add(map); 
					// A new adapter is set for each row read; the one set last covers all of
					// dataf.
					SimpleAdapter adapter1 = new SimpleAdapter(this,dataf,
					android.R.layout.simple_list_item_2,new String[] { "1","2" },
					new int[] { android.R.id.text1, android.R.id.text2 });
					myListView.setAdapter(adapter1);
				 }while(c.moveToNext());
				}else{
					// With no users the list gets no adapter at all, and dataf stays empty.
					myListView.setAdapter(null);
				}
				c.close();
			}

 	/**
 	 * Filters users whose name contains the text, with apostrophes stripped, ordered by name;
 	 * dataf is rebuilt in that order so click positions still match.
 	 */
 	public void Place_Search(String a) {
		dataf.clear();
        Cursor c=mydb.rawQuery("SELECT * FROM USERS WHERE USER like '%" + a.toString().replace("'","") + "%' ORDER BY USER ASC " , null);
		if (c.moveToFirst()){
			do{  
				Map<String, String> map = new HashMap<String, String>(2);
				map.put("1", c.getString(c.getColumnIndexOrThrow("USER")));
				map.put("2", c.getString(c.getColumnIndexOrThrow("id")));
			    dataf.add(map); 
                SimpleAdapter adapter1 = new SimpleAdapter(this,dataf,
				android.R.layout.simple_list_item_2,new String[] { "1","2" },
				new int[] { android.R.id.text1, android.R.id.text2 });
				myListView.setAdapter(adapter1);
			 }while(c.moveToNext());
			}else{
				myListView.setAdapter(null);
			}
    }

	/**
	 * Loads the user at the given list position into the form and sets Id_place, Namess and
	 * username, which save and delete depend on; the caller must pass a position that exists in
	 * dataf.
	 */
	public void Place_selected(final int position) {
        String id = "";
        String Nmae = "";
        maps = dataf.get(position);
        Nmae = maps.get("1");
        id = maps.get("2");
        Cursor c=mydb.rawQuery("SELECT * FROM USERS WHERE id='"+id+"' " , null);
        if (c.moveToFirst()){
            do{
                isEdite = 1;
                name.setText(c.getString(c.getColumnIndexOrThrow("USER")));
                Namess = c.getString(c.getColumnIndexOrThrow("USER"));
                username = c.getString(c.getColumnIndexOrThrow("USER"));
                // Password fields are cleared because a blank password on save means keep the
                // stored one.
                password.setText(null);
                confirm.setText(null);
                // The PIN and permission helpers look rows up by user name, not by id.
                Pin(c.getString(c.getColumnIndexOrThrow("USER")));
                Id_place = (c.getInt(c.getColumnIndexOrThrow("id")));
                CanClose(c.getString(c.getColumnIndexOrThrow("USER")));
                CanValid(c.getString(c.getColumnIndexOrThrow("USER")));
                CanPrint(c.getString(c.getColumnIndexOrThrow("USER")));
				NewRoles(c.getString(c.getColumnIndexOrThrow("USER")));
                if (c.getInt(c.getColumnIndexOrThrow("VISIBLE")) == 0) {
                    visible.setChecked(false);
                } else {
                    visible.setChecked(true);
                }
                if (c.getInt(c.getColumnIndexOrThrow("CLEAR")) == 0) {
                    clear_table.setChecked(false);
                } else {
                    clear_table.setChecked(true);
                }
                if (c.getInt(c.getColumnIndexOrThrow("DISCOUNT")) == 0) {
                    use_discount.setChecked(false);
                } else {
                    use_discount.setChecked(true);
                }
                // The first account has its permission boxes hidden.
                if (c.getInt(c.getColumnIndexOrThrow("id")) == 1) {
                    clear_table.setVisibility(View.GONE);
                    use_discount.setVisibility(View.GONE);
					canclose.setVisibility(View.GONE);
					valide_table.setVisibility(View.GONE);
					print_addt.setVisibility(View.GONE);
					opendrawer.setVisibility(View.GONE);
					changefree.setVisibility(View.GONE);
					debt.setVisibility(View.GONE);
                } else {
					opendrawer.setVisibility(View.VISIBLE);
					changefree.setVisibility(View.VISIBLE);
					debt.setVisibility(View.VISIBLE);
					clear_table.setVisibility(View.VISIBLE);
                    use_discount.setVisibility(View.VISIBLE);
					canclose.setVisibility(View.VISIBLE);
					valide_table.setVisibility(View.VISIBLE);
					print_addt.setVisibility(View.VISIBLE);
                }
            }while(c.moveToNext());
        }
        c.close();
        //user detail
        if (id.equalsIgnoreCase("1")){
            Cursor cs=mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='" + id + "'" , null);
            if(cs.moveToFirst()) {
                do {
                    // Stored emails may hold the literal text "null", which is removed before
                    // display.
                    email.setText(cs.getString(cs.getColumnIndexOrThrow("EMAIL")).replace("null",""));
                    } while (cs.moveToNext());
                }
            cs.close();
            spinner1.setSelection(1);
        }else{
                Cursor cs=mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE='"+ Nmae +"' AND id!='1' " , null);
                if(cs.moveToFirst()) {
                    do {
                        email.setText(cs.getString(cs.getColumnIndexOrThrow("EMAIL")).replace("null",""));
						// DEVISE "2" maps to manager and "3" to waiter/cashier; any other value,
						// including "1", shows admin.
						if (cs.getString(cs.getColumnIndexOrThrow("DEVISE")).equalsIgnoreCase("2")){
							spinner1.setSelection(2);
						} else if (cs.getString(cs.getColumnIndexOrThrow("DEVISE")).equalsIgnoreCase("3")){
							spinner1.setSelection(3);
						} else {
							spinner1.setSelection(1);
						}
                    } while (cs.moveToNext());
                } else {
                    // With no SETTINGAPP row the email is cleared and admin is selected, so save
                    // will write a row with that role.
                    email.setText(null);
					spinner1.setSelection(1);
                }
                cs.close();
            }
    }

	/**
	 * Spinner positions are fixed: 0 prompt, 1 admin, 2 manager, 3 waiter/cashier, and these
	 * positions are what DEVISE stores.
	 */
	public void getRole(){
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.sroles));
        list.add(getResources().getString(R.string.admin));
        list.add(getResources().getString(R.string.manager));
        list.add(getResources().getString(R.string.waitercashier));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        Spinner spinnerCust = (Spinner) findViewById(R.id.spinner1);
        spinnerCust.setAdapter(dataAdapter);
    }

	@Override
	public int roles(){
        int role = 0;
        Cursor cs=mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='" + User_Mobile_2 + "' AND id!='1' " , null);
        if(cs.moveToFirst()) {
            do {
                role = cs.getInt(cs.getColumnIndexOrThrow("DEVISE"));
            } while (cs.moveToNext());
        }
        cs.close();
        return role;
    }

	/**
	 * Sets User_Mobile_2 from the first ACTIVEUSER row whose value is not empty; leaves it
	 * unchanged when there is none.
	 */
	public void ActiveUsers(){
        Cursor a=mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 " , null);
        if (a.moveToFirst()){
            do{
                User_Mobile_2 = a.getString(a.getColumnIndexOrThrow("ACTIVEUSER"));
            }while(a.moveToNext());
        }
        a.close();
    }

    /**
     * Resets the form for a new user on start; unlike the new button it leaves the PIN and the
     * drawer, free-change and debt boxes as they are, and checks valide_table.
     */
    public void NewItems() {
        isEdite = 0;
        name.setText(null);
        Namess="";
        name.requestFocus();
        password.setText(null);
        email.setText(null);
        spinner1.setSelection(0);
        visible.setChecked(true);
        clear_table.setChecked(false);
        use_discount.setChecked(false);
        valide_table.setChecked(true);
        print_addt.setChecked(false);
        clear_table.setVisibility(View.VISIBLE);
        use_discount.setVisibility(View.VISIBLE);
        canclose.setVisibility(View.VISIBLE);
        valide_table.setVisibility(View.VISIBLE);
        print_addt.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the user's PIN, the last matching row winning, or clears the field when the user has
     * none.
     */
    public void Pin(String Username) {
        Cursor c2 = mydb.rawQuery("SELECT * FROM PINS WHERE USERNAME='" + Username + "' ", null);
        if (c2.moveToFirst()) {
            do {
                pins.setText(c2.getString(c2.getColumnIndexOrThrow("PIN")));
            } while (c2.moveToNext());
        } else {
            pins.setText(null);
        }
        c2.close();
    }

    /**
     * Checks the box when a CANCLOSE row exists for the name; the return value is always 0.
     */
    public int CanClose(String Username) {
        Cursor cclose = mydb.rawQuery("SELECT * FROM CANCLOSE WHERE USERNAME ='" + Username + "' ", null);
        if (cclose.moveToFirst()) {
            do {
                canclose.setChecked(true);
            } while (cclose.moveToNext());
        } else {
            canclose.setChecked(false);
        }
        cclose.close();
        return 0;
    }

    /**
     * Inverted: a CANVALID row unchecks the box and no row checks it, mirroring how save writes
     * the row only when the box is unchecked.
     */
    public int CanValid(String Username) {
        Cursor cvalid = mydb.rawQuery("SELECT * FROM CANVALID WHERE USERNAME ='" + Username + "' ", null);
        if (cvalid.moveToFirst()) {
            do {
                valide_table.setChecked(false);
            } while (cvalid.moveToNext());
        } else {
            valide_table.setChecked(true);
        }
        cvalid.close();
        return 0;
    }

    /**
     * Checks the box when a CANPRINT row exists for the name; always returns 0.
     */
    public int CanPrint(String Username) {
        Cursor cvalid = mydb.rawQuery("SELECT * FROM CANPRINT WHERE USERNAME ='" + Username + "' ", null);
        if (cvalid.moveToFirst()) {
            do {
                print_addt.setChecked(true);
            } while (cvalid.moveToNext());
        } else {
            print_addt.setChecked(false);
        }
        cvalid.close();
        return 0;
    }

	/**
	 * All three boxes are cleared first, so a user without NEWROLE rows never keeps boxes checked
	 * from the previous user; role text is matched case-insensitively, and the method always
	 * returns 0.
	 */
	public int NewRoles(String Username) {
	   debt.setChecked(false);
	   changefree.setChecked(false);
	   opendrawer.setChecked(false);
	   Cursor cvalid = mydb.rawQuery("SELECT * FROM NEWROLE WHERE USERNAME ='" + Username + "' ", null);
	   if (cvalid.moveToFirst()) {
		   do {
			   if (cvalid.getString(cvalid.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("CanOffert")){
				  changefree.setChecked(true);
			   }
			   if (cvalid.getString(cvalid.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("CanDebt")){
				  debt.setChecked(true);
			   }
			   if (cvalid.getString(cvalid.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("CanOpen")){
				   opendrawer.setChecked(true);
			   }
		   } while (cvalid.moveToNext());
	   }
	   cvalid.close();
	   return 0;
   }

    /**
     * Runs the user search as the search field changes.
     */
    public class CurrencyTextWatcher implements TextWatcher {
        /**
         * Guards against re-entry while a search is already running for this change.
         */
        boolean mEditing;
        public CurrencyTextWatcher() {
            mEditing = false;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // nothing to do here
        }
        public synchronized void afterTextChanged(Editable s) {
            if(!mEditing) {
                mEditing = true;
                try {
                    search_place = (EditText)findViewById(R.id.search_place);
                    // Only searches from two characters on; shorter input, including an empty
                    // field, shows the full list again.
                    if (search_place.length() > 1) {
					    Place_Search(search_place.getText().toString().replace(",","."));
                    }  else {
                        Getplace();
                    }
                } catch (Exception e) {
                    mEditing = false;
                }
                mEditing = false;
            }
        }
    }

    /**
     * Casting id to integer makes the maximum numeric, so "10" beats "9"; on an empty table MAX
     * yields a NULL row and the result is null.
     */
    public String getMaxId() {
        String ids = "";
        Cursor c2=mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM USERS " , null);
        if (c2.moveToFirst()){
            do{

                ids = c2.getString(c2.getColumnIndexOrThrow("id"));

            }while(c2.moveToNext());
        }
        c2.close();
        return ids;
    }

    /**
     * Shows an Error dialog with the given title and message for the activity, made non-cancelable
     * after it is shown.
     */
    public void alertbox(String title, String mymessage, Activity a)
    {
        Error error = new Error(title,mymessage,a);
        error.show();
        error.setCancelable(false);
    }

    /**
     * The empty body swallows the back key, so the screen is left only through its own controls.
     */
    @Override
    public void onBackPressed() {
    }
}
