/*
 * Manages the rows of the PLACES table in the local "posystem" SQLite database through a list
 * panel and an edit form. Each row holds a name, a floor id taken from the SALES table and two 0/1
 * flags. onCreate opens the database, reads the active user and role to pick the drawer menu,
 * wires the widgets, and fills the floor spinner and the list. The list and the form share the
 * dataf rows and the Id_place, isEdite and Namess fields, so a row must be loaded into the form
 * before a save or delete acts on it. When CLOUDS has a row with DATEBPS set to 1, each save or
 * delete also starts a BackUpTable or DeleteTable task on the thread pool, passing that row's
 * UNIQUEID.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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

public class Place_Mobile extends BaseActivity_Mobile {
	private EditText name,search_place;
	private  Button save,delete,newfloor,new_items,new_flr,backnemu;
	Map<String, String> maps;
	private Spinner floors;
	private CheckBox visible,guests;
	/**
	 * Holds the row's name as last loaded or saved. It is handed to the cloud tasks before being
	 * updated, so on an edit the task gets the previous name, and on a new row it gets "".
	 */
	private String Namess="";
	private  Boolean ISOpened=false;
	private ListView myListView;
	private TypedArray navMenuIcons;private products_items element;
	private ScrollView mScrollView;
	private String[] navMenuTitles;
	/**
	 * Id_place is the id of the row in the form, or 0 for a new one. floor_id is the SALES id of
	 * the chosen floor, or 0 for the blank entry. isEdite is 1 when a save should update Id_place
	 * and 0 when it should insert.
	 */
	Handler updateBarHandler;private LinearLayout listplace,litemsplace;private  int Id_place=0,floor_id=0,isEdite;
	private String User ;private   SQLiteDatabase mydb;
	 /**
	  * Holds the rows behind the list, each a map with key "1" for NAME and "2" for id.
	  * Place_selected reads a row by list position, so this list must match what the list view
	  * shows.
	  */
	 List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_mobile);
		setTitle(getResources().getString(R.string.tables));
		// The database must be opened before ActiveUsers and roles, which both query it.
		// ActiveUsers must run first because roles filters by User.
		mydb=this.openOrCreateDatabase("posystem", Activity.MODE_PRIVATE, null);
		ActiveUsers();
		SetUsers(User);
		// Roles 1, 2 and 3 each pick their own drawer arrays. Any other value, including the 0
		// returned when no settings row matches, falls back to the default arrays. Each test runs
		// the roles query again.
		if(roles() == 1){
		 	navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		 	navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			set(navMenuTitles,navMenuIcons);
	   } else if(roles() == 2){
		 	navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
		 	navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
			set(navMenuTitles,navMenuIcons);
	   }else if(roles() == 3){
		 	navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
		 	navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
			set(navMenuTitles,navMenuIcons);
	   }else{
		   navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		   navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			set(navMenuTitles,navMenuIcons);
	   }
		delete = (Button) findViewById(R.id.deleteplace);
		save = (Button) findViewById(R.id.saveplace);
		new_flr = (Button) findViewById(R.id.new_flr);
		backnemu = (Button) findViewById(R.id.backnemu);
		new_items = (Button) findViewById(R.id.new_place);
		newfloor = (Button) findViewById(R.id.addfloor);
		search_place=(EditText) findViewById(R.id.search_place);
		name = (EditText) findViewById(R.id.nameplace);
		listplace = (LinearLayout) findViewById(R.id.listplace);
		litemsplace =  (LinearLayout) findViewById(R.id.litemsplace);
		// The form starts hidden and the list panel is shown first; the buttons and list clicks
		// below swap the two.
		litemsplace.setVisibility(View.GONE);
		floors = (Spinner) findViewById(R.id.floors);
		visible = (CheckBox) findViewById(R.id.visibleplace);
		guests = (CheckBox) findViewById(R.id.guests);
		myListView = (ListView) findViewById(R.id.listView1);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		// The list sits inside a scroll view, so while a finger is down the scroll view is told
		// not to take the gesture, letting the list scroll itself. ACTION_UP hands control back,
		// and returning false lets the list still handle the touch.
		myListView.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        mScrollView.requestDisallowInterceptTouchEvent(true);
		        int action = event.getActionMasked();
		        switch (action) {
		            case MotionEvent.ACTION_UP:
		            	mScrollView.requestDisallowInterceptTouchEvent(false);
		                break;
		        }
		        return false;
		    }
		});
		search_place.addTextChangedListener(new CurrencyTextWatcher());
		setTitle(getResources().getString(R.string.tb));
		// Floors must fill the spinner before a row is selected, since Place_selected looks up the
		// floor's position in it.
		Floors();
		Getplace();
		// Preloads the first row into the form. This is skipped on an empty list because
		// Place_selected would index an empty dataf.
		if(myListView.getCount() != 0){
			Place_selected(0);
		}
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     @Override
		     public void onItemClick(final AdapterView<?> adapter, View view, final int position, long arg3) {
		    	 isEdite = 1;
		    	 Place_selected(position);
		    	 listplace.setVisibility(View.GONE);
		    	 litemsplace.setVisibility(View.VISIBLE);
		     }
		});
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final AlertDialog.Builder dialog = new AlertDialog.Builder(Place_Mobile.this);
						dialog.setTitle(getResources().getString(R.string.confirm));
						dialog.setMessage(getResources().getString(R.string.deletetable));
						dialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						      public void onClick(DialogInterface dialog, int which) {
						    	// Both deletes run before the form is cleared. The KITCHEN delete
						    	// matches on the name still in the text field, with apostrophes
						    	// dropped as in the saved names.
						    	mydb.execSQL("DELETE FROM PLACES WHERE id='" + Id_place + "' ");
						    	mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES='" + name.getText().toString().replace("'", "") + "' ");
						    	Getplace();	
						    	isEdite = 0;
						    	name.setText(null);
						    	name.requestFocus();
						    	floors.setSelection(0);
						    	visible.setChecked(true);
						    	dialog.dismiss();
						    	listplace.setVisibility(View.VISIBLE);
						    	litemsplace.setVisibility(View.GONE);
						    	// Namess still holds the deleted row's name here because
						    	// name.setText(null) does not touch it. It is reset only after the
						    	// tasks are started.
						    	Cursor cursor = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
							 	if (cursor.moveToFirst()) {
							 		do {
							 			new DeleteTable(Place_Mobile.this,cursor.getString(cursor.getColumnIndexOrThrow("UNIQUEID")),Namess).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
							 		} while (cursor.moveToNext());
							 	}
							 	cursor.close();
							 	Namess="";
						      }
						});
						dialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.create().show();
						
			}
		});
		new_items.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isEdite = 0;
				// Clearing Id_place and Namess makes the next save insert and lets the duplicate
				// check consider every row.
				Id_place = 0;
				Namess = "";
				name.setText(null);
				name.requestFocus();
				floors.setSelection(0);
				visible.setChecked(true);
				listplace.setVisibility(View.GONE);
				litemsplace.setVisibility(View.VISIBLE);
				ISOpened = false;
			}
		});
		
		backnemu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listplace.setVisibility(View.VISIBLE);
				litemsplace.setVisibility(View.GONE);
			}
		});
		
		floors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2,
					long arg3) {
						// Commas in the spinner text are turned into dots before matching
						// SALES.NAME, the same mapping getIndex uses. If several rows share the
						// name, the last one's id wins; no match, such as the blank first entry,
						// gives 0.
						Cursor cursor = mydb.rawQuery("SELECT * FROM SALES WHERE NAME=? ", new String[]{floors.getSelectedItem().toString().replace(",", ".")});
						if(cursor.moveToFirst()){
							do {
								floor_id =cursor.getInt(cursor.getColumnIndexOrThrow("id"));
							} while (cursor.moveToNext());
						}else{
							floor_id = 0;
						}		
			}
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		save.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Rejects a name that another row already has, ignoring case. Apostrophes
						// are removed here and in the writes, so the check and the stored value
						// agree. On a new table Id_place is 0, so no row is left out of the check.
						Cursor cursor = mydb.rawQuery("SELECT * FROM PLACES WHERE UPPER(NAME)='"+name.getText().toString().replace("'", "").toUpperCase()+"' AND id !='"+Id_place+"' ", null);
							if(cursor.moveToFirst()){
								do {
									alertbox(getResources().getString(R.string.existplace), getResources().getString(R.string.app_name), Place_Mobile.this);
								} while (cursor.moveToNext());
							}else{
								if(isEdite == 1){
									// Checkbox states are stored as the strings "1" and "0" in
									// VISIBLES and X, which Place_selected reads back as integers.
									String visi="0",guest="0";
									if(visible.isChecked()){
										visi="1";
									}
									if(guests.isChecked()){
										guest="1";
									}
									mydb.execSQL("UPDATE PLACES SET NAME='" + name.getText().toString().replace("'", "") + "', PLACES='" + floor_id + "',VISIBLES='" +visi+ "' , X='" +guest+ "' WHERE id='" + Id_place + "' ");
									Getplace();
									Cursor cursor1 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
								 	if (cursor1.moveToFirst()) {
								 		do {
									 		// Namess is passed before it is set to the new name
									 		// below, so the task gets the row's name as it was
									 		// before this update.
									 		new BackUpTable(Place_Mobile.this,cursor1.getString(cursor1.getColumnIndexOrThrow("UNIQUEID")),""+Id_place,Namess).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
								 		} while (cursor1.moveToNext());
								 	}
								 	cursor1.close();
									Toast.makeText(getApplicationContext(),getResources().getString(R.string.savechange),Toast.LENGTH_LONG).show();
									Namess = name.getText().toString().replace("'", "");
								}else{
									String visi="0",guest="0";
									if(visible.isChecked()){
										visi="1";
									}
									if(guests.isChecked()){
										guest="1";
									}
									// The insert binds its values as parameters. Namess is ""
									// after the new-row button, so the task below gets an empty
									// previous name.
									mydb.execSQL("insert into PLACES (NAME, PLACES,VISIBLES,X) values(?,?,?,?);", new String[]{name.getText().toString().replace("'", ""),floor_id+"",(visi)+"",guest});
								 	Cursor cursor1 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
								 	if (cursor1.moveToFirst()) {
								 		do {
									 		// getMaxId gives the highest id compared as integers,
									 		// so this takes the row just inserted to hold the
									 		// largest id.
									 		new BackUpTable(Place_Mobile.this,cursor1.getString(cursor1.getColumnIndexOrThrow("UNIQUEID")),getMaxId(),Namess).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
								 		} while (cursor1.moveToNext());
								 	}
								 	cursor1.close();
								 	myListView.setSelection(myListView.getCount() - 1);
									Getplace();	
									// After an insert the form switches to edit mode on the new row.
									isEdite = 1;
									Id_place = Integer.parseInt(getMaxId());
									Toast.makeText(getApplicationContext(),getResources().getString(R.string.savechange),Toast.LENGTH_LONG).show();
									listplace.setVisibility(View.VISIBLE);
									litemsplace.setVisibility(View.GONE);
								}	
							}
				}
		});
		
		newfloor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ISOpened = true;
				// Opens the floor dialog at the screen height less 50 pixels, e.g. 1870 on a
				// 1920-pixel screen. On dismiss, Floors rebuilds the spinner so floors changed in
				// the dialog appear.
				final Floors_Mobile dlg = new Floors_Mobile(Place_Mobile.this);
						dlg.setTitle(getResources().getString(R.string.floors));
				        dlg.show();
				        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				        Display display = getWindowManager().getDefaultDisplay();
				        Point size = new Point();
				        display.getSize(size);
				        int height = size.y;
				        lp.copyFrom(dlg.getWindow().getAttributes());
				        lp.height = height -50;
				        dlg.getWindow().setAttributes(lp);
				        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				              @Override
				              public void onDismiss(DialogInterface dialog) {
				            	  Floors();
				              }
				        }); 
			}
					
		});
		new_flr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ISOpened = true;
				// Opens the same dialog with the same sizing and refresh as the newfloor button.
				final Floors_Mobile dlg = new Floors_Mobile(Place_Mobile.this);
						dlg.setTitle(getResources().getString(R.string.floors));
				        dlg.show();
				        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				        Display display = getWindowManager().getDefaultDisplay();
				        Point size = new Point();
				        display.getSize(size);
				        int height = size.y;
				        lp.copyFrom(dlg.getWindow().getAttributes());
				        lp.height = height -50;
				        dlg.getWindow().setAttributes(lp);
				        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				              @Override
				              public void onDismiss(DialogInterface dialog) {
				            	  Floors();
				              }
				        }); 
			}
					
		});
		
	}
	
	/**
	 * Builds the spinner list from SALES names sorted by name, with a blank first entry for no
	 * floor. The adapter is rebuilt on each row, so after the loop it holds every name; when SALES
	 * has no rows, the spinner's adapter is left as it was.
	 */
	public void Floors(){
		Cursor cursor = mydb.rawQuery("SELECT * FROM SALES order by NAME asc ", null);
		 List<String> categories = new ArrayList<String>();
		 categories.add("");
		 if (cursor.moveToFirst()) {
		do {
			categories.add(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, categories);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
			Spinner spinner2 = (Spinner) findViewById(R.id.floors);
			spinner2.setAdapter(dataAdapter);
			} while (cursor.moveToNext());
		}
	}
	
	/**
	 * Reloads every PLACES row, sorted by name, into dataf and the list, showing the name and id
	 * on two lines. The adapter is set again for each row and ends up holding all rows; an empty
	 * table clears the adapter and leaves dataf empty.
	 */
	public void Getplace(){
		dataf.clear();
		Cursor cursor = mydb.rawQuery("SELECT * FROM PLACES ORDER BY NAME ASC ", null);
		 if (cursor.moveToFirst()) {
		do {
			Map<String, String> data1 = new HashMap<String, String>(2);
            data1.put("1",cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
            data1.put("2",cursor.getString(cursor.getColumnIndexOrThrow("id")));
            dataf.add(data1);
            SimpleAdapter adapter = new SimpleAdapter(
            	 this,
            	 dataf,
                 android.R.layout.simple_list_item_2,
                 new String [] {"1", "2"},
                 new int[] {android.R.id.text1,
                            android.R.id.text2});
            myListView.setAdapter(adapter);
			} while (cursor.moveToNext());
		}else{
			myListView.setAdapter(null);
		}
	}
	
	/**
	 * Works like Getplace but keeps only names containing the text. Apostrophes are removed so the
	 * quoted LIKE pattern stays intact; for example, "ab" becomes LIKE '%ab%'.
	 */
	public void Place_Search(String Place){
		dataf.clear();
		Cursor cursor = mydb.rawQuery("SELECT * FROM PLACES WHERE NAME like '%"+Place.toString().replace("'", "")+"%' ORDER BY NAME ASC ", null);
		 if (cursor.moveToFirst()) {
		do {
			Map<String, String> data1 = new HashMap<String, String>(2);
            data1.put("1",cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
            data1.put("2",cursor.getString(cursor.getColumnIndexOrThrow("id")));
            dataf.add(data1);
            SimpleAdapter adapter = new SimpleAdapter(
            	 this,
            	 dataf,
                 android.R.layout.simple_list_item_2,
                 new String [] {"1", "2"},
                 new int[] {android.R.id.text1,
                            android.R.id.text2});
            myListView.setAdapter(adapter);
			} while (cursor.moveToNext());
		}else{
			myListView.setAdapter(null);
		}
	}
	
	/**
	 * Loads the row at list position pid into the form by its id from dataf, setting isEdite to 1
	 * and Id_place and Namess from the row. The floor is set through getIndex on the SALES name
	 * for the row's PLACES id. When no SALES row matches, the spinner keeps its current selection.
	 * pid must be a valid index into dataf.
	 */
	public void Place_selected(int pid) {
		maps = dataf.get(pid);
		String ID = maps.get("2");
		 Cursor cursor = mydb.rawQuery("SELECT * FROM PLACES WHERE id='"+ID+"' ", null);
		 if (cursor.moveToFirst()) {
				do {
					isEdite=1;
					name.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
					Namess=cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
					Cursor cursor1 = mydb.rawQuery("SELECT * FROM SALES WHERE id='"+cursor.getString(cursor.getColumnIndexOrThrow("PLACES"))+"' ", null);
					if (cursor1.moveToFirst()) {
				    do {
				    		floors.setSelection(getIndex(floors, cursor1.getString(cursor1.getColumnIndexOrThrow("NAME"))));
						} while (cursor1.moveToNext());
					   }
					    Id_place = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
						// Any non-zero flag checks the box; only 0 clears it.
						if(cursor.getInt(cursor.getColumnIndexOrThrow("VISIBLES")) == 0){
							 visible.setChecked(false);
						}else{
							 visible.setChecked(true);	
						}
						if(cursor.getInt(cursor.getColumnIndexOrThrow("X")) == 0){
							 guests.setChecked(false);
						}else{
							 guests.setChecked(true);	
						}
			} while (cursor.moveToNext());
		}
	}
	
	/**
	 * Finds the spinner position whose text, with commas made dots, equals the name ignoring case.
	 * It returns 0, the blank entry, when none does.
	 */
	private int getIndex(Spinner spinner,String myString){
		  for (int i=0;i<spinner.getCount();i++){
			  if (spinner.getItemAtPosition(i).toString().replace(",", ".").equalsIgnoreCase(myString)){
			   return i;
		   }
		  }
		  return 0;
	}
	    
	/**
	 * Reads DEVISE from the SETTINGAPP row whose INSTALLDATE equals the active user, skipping the
	 * row with id 1. With several matches the last one wins; with none it returns 0.
	 */
	@Override
	public int roles(){
		 Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(User)});
		 int roles=0;
		 if (cursor.moveToFirst()) {
				do {
					roles=cursor.getInt(cursor.getColumnIndexOrThrow("DEVISE"));
				} while (cursor.moveToNext());
			}
		 return roles;
	}
	
	/**
	 * Sets User to the first non-empty ACTIVEUSER value; if there is none, User stays null.
	 */
	public void ActiveUsers(){
		 Cursor cursor = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
		 if (cursor.moveToFirst()) {
				do {
					User=cursor.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));
				} while (cursor.moveToNext());
			}
	}
	
	/**
	 * Returns the largest id in PLACES, compared as integers. On an empty table the SQL MAX gives
	 * NULL, so the result is null.
	 */
	public String  getMaxId(){
		 Cursor cursor = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PLACES ", null);
		 String id="";
		 if (cursor.moveToFirst()) {
				do {
					id=cursor.getString(cursor.getColumnIndexOrThrow("id"));
				} while (cursor.moveToNext());
			}
		 return id;
	}
	
	/**
	 * Reloads the list on each edit of the search field. mEditing guards against re-entry while a
	 * reload runs, and any exception is caught so the guard is always cleared.
	 */
	public class CurrencyTextWatcher implements TextWatcher  {  
	    boolean mEditing;  
	    public CurrencyTextWatcher() {  
	         mEditing = false;  
	    }       
	    public synchronized void afterTextChanged(Editable s) {  
	        if(!mEditing) {  
	            mEditing = true;  
	            try {
	            	search_place=(EditText) findViewById(R.id.search_place);	
	            	// One character or none shows the full list; two or more filter it. For
	            	// example, "a" lists all rows, while "ab" lists only names containing "ab".
	            	if(search_place.length() > 1){
	            		Place_Search(search_place.getText().toString().replace(",", "."));
	            	}else{
	            		Getplace();
	            	}
	            }catch (Exception e){}  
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
	 * Shows an Error dialog with the message and title, then turns off cancelling on it.
	 */
	public void alertbox(String Message,String title,Activity act){
		Error error = new Error(Message, title, act);
		error.show();
		error.setCancelable(false);
 }
}
