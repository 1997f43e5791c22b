/*
 * Manages kitchen notes and their items in the local SQLite database through two panels: a list of
 * notes (KITCHENOTE) and an editor with one note's name, its items (NOTEITEMS) and their optional
 * prices (NOTEITEMSPRICE). Tapping a note loads it into the editor, tapping an item loads that
 * item for editing, and onClick carries out save, add, edit and delete with direct SQL before
 * reloading the lists. Shared fields hold the editor state: Id_Kitchen is "" for a note not yet
 * saved, and its items are then filed under MaxId, the id the note gets when saved. Each write
 * path also starts a background backup or delete task when CLOUDS has a row with DATEBPS '1'.
 * Settings must run before getCurrency, because the currency lookup uses the Symbol that Settings
 * reads.
 */
package quarotra.restaurant.pos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds on the app's drawer activity: the drawer is filled through set() in onCreate, and roles()
 * is overridden below.
 */
public class Kitchen_Note_Mobile extends BaseActivity_Mobile implements
View.OnClickListener{

	// slide menu items
	private String[] navMenuTitles;
	/**
	 * Drawer titles and icons, loaded from resources and passed to set() in onCreate.
	 */
	private TypedArray navMenuIcons;

	/**
	 * myListView shows the notes (backed by dataf) and myListView2 shows the items of the open
	 * note (backed by dataf2). Each row map holds the display text under key "1" and the row id
	 * under "2".
	 */
	public ListView myListView,myListView2;
	public EditText Kitchen_note,Kitchen_name,PriceNote;
	public Button save,delete,add,delete_all,backnemu,new_items;
	private LinearLayout new_note,listnote;
	/**
	 * Id of the note open in the editor. add_new sets it to "", which marks a new, unsaved note,
	 * and GetNote sets it to the row id read from the cursor. It stays null until onCreate reaches
	 * add_new.
	 */
	public String Id_Kitchen=null;
	/**
	 * MaxId is the id the next saved note will get and the note id that items of an unsaved note
	 * are filed under. Sygns is the currency sign shown after prices, note is the id of the item
	 * being edited ("0" once an edit is done), Symbol is the country key used to find the
	 * currency, Namess is the open note's name, and Name_k is an item's name as it was when
	 * tapped, before any edit.
	 */
	public String MaxId="",Sygns,note,Symbol,Namess="",Name_k="";
	private SQLiteDatabase mydb;
	private String User;
	Map<String, String> maps,maps2;
	public DecimalFormat formatter;
	/**
	 * Number pattern for prices. Settings replaces it with the KITCHENIP column of SETTINGS, and
	 * the default keeps two decimals.
	 */
	private String money ="#0.00";
	List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	List<Map<String, String>> dataf2 = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.kitchen_notes_mobile);

		mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

		setTitle(getResources().getString(R.string.attributes));
		// Runs first so that User is already set before anything calls roles(), which filters
		// SETTINGAPP by that user.
		ActiveUsers();

		// load slide menu items
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

		// nav drawer icons from resources
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
         set(navMenuTitles,navMenuIcons);
		 
		save=(Button)findViewById(R.id.save);
		delete=(Button)findViewById(R.id.delete);
		add=(Button)findViewById(R.id.add);
		delete_all=(Button)findViewById(R.id.delete_all);
		backnemu=(Button)findViewById(R.id.backnemu);
		new_items=(Button)findViewById(R.id.news);

		myListView=(ListView)findViewById(R.id.listView1);
		myListView2=(ListView)findViewById(R.id.listView2);

		Kitchen_name=(EditText)findViewById(R.id.editText1);
		Kitchen_note=(EditText)findViewById(R.id.editText2);
		PriceNote =(EditText)findViewById(R.id.pricenote);

		Kitchen_note.setVisibility(View.GONE);

		listnote=(LinearLayout)findViewById(R.id.listnote);

		new_note=(LinearLayout)findViewById(R.id.new_note);
		// The editor panel starts hidden. GetKitchen shows it in place of the list when no note
		// exists yet.
		new_note.setVisibility(View.GONE);
		// Settings has to come before getCurrency, which needs Symbol, and before the formatter is
		// built, because it loads the money pattern. add_new then resets the editor and computes
		// MaxId.
		Settings();
		getCurrency();
		GetKitchen();
		add_new();
		// Locale.US symbols keep "." as the decimal separator whatever the device locale is, so
		// "#0.00" formats 2.5 as "2.50".
		formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

		save.setOnClickListener(this);
		delete.setOnClickListener(this);
		new_items.setOnClickListener(this);
		delete_all.setOnClickListener(this);
		backnemu.setOnClickListener(this);
		add.setOnClickListener(this);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Opens the tapped note in the editor in add mode. The add and delete_all buttons get
			// their add and delete-all labels, and onClick compares against those labels to pick
			// its branch.
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {

				Kitchen_note.setVisibility(View.VISIBLE);
				Kitchen_note.setText(null);
				add.setText(getResources().getString(R.string.addnote));
				delete_all.setText(getResources().getString(R.string.deleteall));
				add.setVisibility(View.VISIBLE);
				delete_all.setVisibility(View.VISIBLE);
				Kitchen_note.setVisibility(View.VISIBLE);
				delete.setVisibility((View.VISIBLE));
				// GetNote sets Id_Kitchen, Namess and the name field, then fills the item list,
				// before the panels are swapped.
				GetNote(position);
				listnote.setVisibility(View.GONE);
				new_note.setVisibility(View.VISIBLE);

			}

		});
		myListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {

				 // dataf2 is in the same order as the adapter rows, so position indexes it
				 // directly.
				 maps2=dataf2.get(position);

				String noteId= maps2.get("2");	
                  String name=maps2.get("1");
                  note=noteId;
                  Kitchen_note.setVisibility(View.VISIBLE);
  					delete_all.setVisibility(View.VISIBLE);
  					// Strips the price suffix that GetNote adds. For "Extra cheese  ( +2.50 $ )"
  					// the regex drops everything from "(" on, leaving "Extra cheese  ", and
  					// removing the double space gives "Extra cheese". Name_k keeps this original
  					// name so that an edit can find the old price row.
  					Kitchen_note.setText(name.replaceAll("\\(.*", "").replace("  ", ""));
  					Name_k=name.replaceAll("\\(.*", "").replace("  ", "");

  				// The price field is refilled only for a saved note, and only when the supplement
  				// is above 0.01. A stored 0.001 rounds to 0.0 in Supliment and leaves the field
  				// empty. For an unsaved note the field keeps whatever it held.
  				if(Id_Kitchen!="")
  				   if(Supliment(name.replaceAll("\\(.*", "").replaceAll("  ", ""), Id_Kitchen)>0.01) {
  				   PriceNote.setText(Supliment(name.replaceAll("\\(.*", "").replaceAll("  ", ""), Id_Kitchen)+"");
  				   }else
  				   PriceNote.setText(null);
  	
  				   // These labels switch onClick into edit mode: add then updates the item whose
  				   // id is in note, and delete_all removes only this item.
  				   add.setText(getResources().getString(R.string.editnote));
  				   delete_all.setText(getResources().getString(R.string.deletenote));
                	
  				   Kitchen_note.requestFocus();
               
			}
		
		});
	}


	/**
	 * Reloads every note, sorted by name, into dataf and myListView. A new adapter is built for
	 * each row, so after the loop it covers the whole list. With no notes the list is cleared and
	 * the editor is shown instead, so that the first note can be entered.
	 */
	public void GetKitchen(){
		dataf.clear();

		Cursor	c0 = mydb.rawQuery("SELECT * FROM KITCHENOTE ORDER BY NAME ASC ",null);

		if (c0.moveToFirst()) {	
			do {
				Map<String, String> map = new HashMap<String, String>(2);
				map.put("1", c0.getString(c0.getColumnIndexOrThrow("NAME")));
				map.put("2", c0.getString(c0.getColumnIndexOrThrow("id")));
				dataf.add(map);
				SimpleAdapter sBudgetGoal=new SimpleAdapter(this,dataf, android.R.layout.simple_list_item_2, new String[] { "1" }, new int[] { android.R.id.text1 });
				myListView.setAdapter(sBudgetGoal);

			} while (c0.moveToNext()); 
		} else {
			myListView.setAdapter(null);	
		
			listnote.setVisibility(View.GONE);
			new_note.setVisibility(View.VISIBLE);


		}	
	}

	/**
	 * position must be a valid index into dataf, so GetKitchen must have run since the notes last
	 * changed.
	 */
	public void GetNote(int position){
		dataf2.clear();

		maps=dataf.get(position);

		String id= maps.get("2");		
		String name= maps.get("1");	

		Kitchen_name.setText(name);
		Namess=name;
        Id_Kitchen=id;

		// Items are selected by note id. Each item's supplement is looked up in NOTEITEMSPRICE
		// through Supliment.
		Cursor c0 = mydb.rawQuery("SELECT * FROM NOTEITEMS  WHERE NOTE = '"+id+"' ORDER BY NAME ASC ", null);

		if (c0.moveToFirst()) {	
			do {
				Map<String, String> map2 = new HashMap<String, String>(2);

				// The label is the item name plus the formatted supplement and currency sign; for
				// example, price 2.5 with "#0.00" and sign "$" gives "Extra cheese  ( +2.50 $ )".
				// The saved-note branch shows the plain name for prices of 0.01 and below. The
				// unsaved branch adds the suffix to any rounded price above zero.
				if (Id_Kitchen!="")
					if(Supliment(c0.getString(c0.getColumnIndexOrThrow("NAME")), Id_Kitchen)>0.01) map2.put("1", c0.getString(c0.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(c0.getString(c0.getColumnIndexOrThrow("NAME")), Id_Kitchen))+" "+Sygns+" )");
					else
					map2.put("1", c0.getString(c0.getColumnIndexOrThrow("NAME")));
				else	
					if(Supliment(c0.getString(c0.getColumnIndexOrThrow("NAME")), MaxId)>0.00) map2.put("1", c0.getString(c0.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(c0.getString(c0.getColumnIndexOrThrow("NAME")), MaxId))+" "+Sygns+" )");
					else
					map2.put("1", c0.getString(c0.getColumnIndexOrThrow("NAME")));	
					
				map2.put("2", c0.getString(c0.getColumnIndexOrThrow("id")));
				dataf2.add(map2);
				SimpleAdapter sBudgetGoal2=new SimpleAdapter(this,dataf2, android.R.layout.simple_list_item_2, new String[] { "1" }, new int[] { android.R.id.text1 });
				myListView2.setAdapter(sBudgetGoal2);

			} while (c0.moveToNext()); 
		} else {
			myListView2.setAdapter(null);	

		}	
	}
	/**
	 * Reloads the item list for the note in the editor without touching the name field. It uses
	 * the saved note's id when Id_Kitchen is set, otherwise MaxId, where items of an unsaved note
	 * are filed. Each item write calls it so the list shows the change.
	 */
	public void GetNote2(){
		dataf2.clear();

		Cursor c0;
		if (Id_Kitchen!="")
		c0 = mydb.rawQuery("SELECT * FROM NOTEITEMS  WHERE NOTE = '"+Id_Kitchen+"' ORDER BY NAME ASC ", null);
		else
		c0 = mydb.rawQuery("SELECT * FROM NOTEITEMS  WHERE NOTE = '"+MaxId+"' ORDER BY NAME ASC ", null);


			if (c0.moveToFirst()) {	
				do {
					Map<String, String> map2 = new HashMap<String, String>(2);
                    
					if (Id_Kitchen!="")
						if(Supliment(c0.getString(c0.getColumnIndexOrThrow("NAME")), Id_Kitchen)>0.01) map2.put("1", c0.getString(c0.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(c0.getString(c0.getColumnIndexOrThrow("NAME")), Id_Kitchen))+" "+Sygns+" )");
						else
						map2.put("1", c0.getString(c0.getColumnIndexOrThrow("NAME")));
					else	
						if(Supliment(c0.getString(c0.getColumnIndexOrThrow("NAME")), MaxId)>0.00) map2.put("1", c0.getString(c0.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(c0.getString(c0.getColumnIndexOrThrow("NAME")), MaxId))+" "+Sygns+" )");
						else
						map2.put("1", c0.getString(c0.getColumnIndexOrThrow("NAME")));	
						
					
					
					map2.put("2", c0.getString(c0.getColumnIndexOrThrow("id")));
					dataf2.add(map2);
					SimpleAdapter sBudgetGoal2=new SimpleAdapter(this,dataf2, android.R.layout.simple_list_item_2, new String[] { "1" }, new int[] { android.R.id.text1 });
					myListView2.setAdapter(sBudgetGoal2);

				} while (c0.moveToNext()); 
			} else {
				myListView2.setAdapter(null);	

			}

	}


	/**
	 * Puts the editor into new-note mode. It clears the fields, hides the delete buttons, gives
	 * add its add label, empties the item list and marks the note unsaved with Id_Kitchen "".
	 * MaxId is recomputed here, so items added from now on are filed under the id that the later
	 * save will insert.
	 */
	public void add_new(){

		Kitchen_name.setText(null);
		Kitchen_note.setText(null);
		delete.setVisibility(View.GONE);
		add.setVisibility(View.VISIBLE);
		delete_all.setVisibility(View.GONE);
		PriceNote.setText(null);
		Kitchen_note.setVisibility(View.VISIBLE);
		add.setText(getResources().getString(R.string.addnote));
		MaxId=Max();
        myListView2.setAdapter(null);
		 Id_Kitchen="";
		 Namess="";


	}

	/**
	 * Next note id, as text: the largest id plus one. With ids 1 to 4 stored, it returns "5".
	 */
	public String Max() {		
		Cursor		c0 = mydb.rawQuery("SELECT MAX(id) as id FROM KITCHENOTE ", null);
		int mMax=0;
		if (c0.moveToFirst()) {

			do {         
				mMax = c0.getInt(c0.getColumnIndexOrThrow("id")) + 1; 

			} while (c0.moveToNext()); 
		}

		return mMax + "";

	}
	@Override
	public int roles() {		
		// Returns the DEVISE value of the SETTINGAPP row whose INSTALLDATE equals the active user,
		// skipping row id 1. The last matching row wins, and 0 is returned when no row matches.
		// ActiveUsers must have set User beforehand.
		Cursor		c0 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='"+User+"' AND id!='1' ", null);
		int mMax=0;
		if (c0.moveToFirst()) {

			do {         
				mMax = c0.getInt(c0.getColumnIndexOrThrow("DEVISE")); 

			} while (c0.moveToNext()); 
		}

		return mMax;

	}
/**
 * Stores the first non-empty ACTIVEUSER value in User. With no such row, User keeps its value,
 * which is null on the first call.
 */
public void ActiveUsers() {		
		
	Cursor		c0 = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
			if (c0.moveToFirst()) {	
				do {		
					User=c0.getString(c0.getColumnIndexOrThrow("ACTIVEUSER"));
				  } while (c0.moveToNext()); 
			}


	}
	@Override
	public void onClick(View vv) {

		// Dispatches on the button id. The add and delete_all branches read the buttons' current
		// labels to tell adding from editing, so the labels set by add_new and the list click
		// handlers are part of the editor state.
		switch ( vv.getId() ) {
		case R.id.save: 
			// A note name is required; with an empty name the save button does nothing.
			if(Kitchen_name.getText().length()!=0)
			{
				
			// A new note is inserted under MaxId, the same id its items were filed under while it
			// was unsaved, so those items stay attached after the save.
			if(Id_Kitchen=="") {
			
				// Apostrophes are removed from typed text throughout this class, because several
				// statements paste values directly inside quoted SQL literals.
				mydb.execSQL("insert into KITCHENOTE (id,NAME) values(?,?);",
						new String[] { MaxId,Kitchen_name.getText().toString().replace("'","") });
				
				// LIMIT 1 means at most one backup task starts. It receives the cloud UNIQUEID,
				// the new note's id read back by getMaxId, and Namess.
				Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
				if (c0.moveToFirst()) {	
					do {
	
					new BackUpKitchenNote(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")),getMaxId(),Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
					} while (c0.moveToNext());
				}
				c0.close();
			

				
				} else
				{

					// An existing note keeps its id, and only its name changes.
					mydb.execSQL("UPDATE KITCHENOTE SET NAME='"
							+ Kitchen_name.getText().toString().replace("'","")
							+ "' WHERE id='" + Id_Kitchen + "'");
					
					Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
					if (c0.moveToFirst()) {	
						do {
		
						new BackUpKitchenNote(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")),Id_Kitchen,Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					

						} while (c0.moveToNext());
					}
					c0.close();


				}
			// After a save the note list is reloaded and shown, settings and currency are read
			// again, and add_new resets the editor with a fresh MaxId for the next note.
			GetKitchen();
			listnote.setVisibility(View.VISIBLE);
			new_note.setVisibility(View.GONE);
			Settings();
			getCurrency();
			GetKitchen();
			add_new();
			}
			
			break;
			
		case R.id.delete: 
			
			// After the user confirms, this removes the note, all of its items and prices, and the
			// PRODUCTSNOTE links. The PRODUCTSNOTE links are matched by the note's name rather
			// than its id.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(getResources().getString(R.string.kitchennote));
	        builder.setMessage(getResources().getString(R.string.deletenote2));           
	       	
	       	builder.setPositiveButton(getResources().getString(R.string.yes),  new DialogInterface.OnClickListener() {                      
	          	  public void onClick(DialogInterface dialog, int which)
	          	{                    	
	          	mydb.execSQL("DELETE FROM KITCHENOTE WHERE id='"
						+ Id_Kitchen + "' ");
					
					mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"
							+ Id_Kitchen + "' ");
					
					mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
							+ Id_Kitchen + "' ");
					
					
					mydb.execSQL("DELETE FROM PRODUCTSNOTE  WHERE NOTE='"
							+ Kitchen_name.getText().toString().replace("'","") + "' ");
					
					Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
					if (c0.moveToFirst()) {	
						do {
		
						// The item-name argument is empty here. The single-item delete further
						// down passes the item's name instead.
						new DeleteNoteItems(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")),"",Id_Kitchen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					

						} while (c0.moveToNext());
					}
					c0.close();


	               // Order matters: add_new sets Id_Kitchen to "" and recomputes MaxId before
	               // GetNote2 runs, so the item list is reloaded for the fresh id and no longer
	               // shows the deleted note's items.
	               GetKitchen();
	  			add_new();
	  			GetNote2();
	  			Kitchen_note.setText(null);
	               dialog.dismiss();    
	          	 }               
	       	});       
	        builder.setNegativeButton(getResources().getString(R.string.no),  new DialogInterface.OnClickListener() {                      
	           public void onClick(DialogInterface dialog, int which) {              
	        	   dialog.dismiss();
	           }               
	      });       
	        builder.create().show();
			
		break;
		case R.id.add: 
			
			// An empty price first asks for confirmation. The dialog does not block, so the whole
			// save is repeated inside both of its buttons: yes writes a small default price into
			// the field first, and no saves the empty text as the price.
			if(PriceNote.getText().toString().length()==0)
			{		
				

				AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
		        confirmBuilder.setTitle(getResources().getString(R.string.confirm));
		        confirmBuilder.setMessage(getResources().getString(R.string.printmodifiers));           
		       	
		       	confirmBuilder.setPositiveButton(getResources().getString(R.string.yes),  new DialogInterface.OnClickListener() {                      
		          	  public void onClick(DialogInterface dialog, int which)
		          	{   
		          			// tiny placeholder price, below the shown precision
		          			if(money.equalsIgnoreCase("#0.00")) PriceNote.setText("0.001");
		          			else if(money.equalsIgnoreCase("#0.0")) PriceNote.setText("0.01");
		          			else if(money.equalsIgnoreCase("#0.000")) PriceNote.setText("0.0001");
		          			else PriceNote.setText("0.001");

		          	

					// An empty item text saves nothing. With "#0.00" the default 0.001 rounds to
					// 0.0 in Supliment, so the item is listed without a supplement.
					if(Kitchen_note.getText().length()!=0)
					{
					
			
						// In add mode, set by a note click or add_new, a new item is inserted.
						// Otherwise the item whose id was stored in note by the item click is
						// updated.
						if(add.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addnote)))
						{


				// A saved note files the item under Id_Kitchen, and an unsaved one files it under
				// MaxId.
				if(Id_Kitchen!="")
					{
					
					mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
							new String[] { Kitchen_note.getText().toString().replace("'",""),Id_Kitchen});
					
					// Deleting before inserting keeps one price row per note and item name, so
					// adding an existing name again replaces its price instead of adding a second
					// one.
					mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
							+ Id_Kitchen + "' AND NOTEITEMS='"+ Kitchen_note.getText().toString().replace("'","") + "'");
					
					
					
					mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
							new String[] { Kitchen_note.getText().toString().replace("'",""),Id_Kitchen,PriceNote.getText().toString()});
				
					
					Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
					if (c0.moveToFirst()) {	
						do {
		
						new BackUpItemsNote(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					

						} while (c0.moveToNext());
					}
					c0.close();
					}
				else
				
					{
					
					
					mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
							new String[] { Kitchen_note.getText().toString().replace("'",""),MaxId});

					mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
							+ MaxId + "' AND NOTEITEMS='"+ Kitchen_note.getText().toString().replace("'","") + "'");
					
					mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
							new String[] { Kitchen_note.getText().toString().replace("'",""),MaxId,PriceNote.getText().toString()});
				
					
					
					Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
					if (c0.moveToFirst()) {	
						do {
		
						new BackUpItemsNote(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),MaxId,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					

						} while (c0.moveToNext());
					}
					c0.close();
					}
				
				 GetNote2();
			
				}
				else
				
				{

					
					// The update is keyed by note, the id captured when the item was tapped in the
					// second list. The price rows, however, are keyed by item name, so the rows of
					// the old and the new name are replaced by one under the name in the text box.
					mydb.execSQL("UPDATE NOTEITEMS SET NAME='"
							+ Kitchen_note.getText().toString().replace("'","")
							+ "' WHERE id='" + note + "' ");
					
					mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
							+ (Id_Kitchen!="" ? Id_Kitchen : MaxId) + "' AND NOTEITEMS IN ('"+ Name_k + "','"+ Kitchen_note.getText().toString().replace("'","") + "')");
					
					mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
							new String[] { Kitchen_note.getText().toString().replace("'",""),(Id_Kitchen!="" ? Id_Kitchen : MaxId),PriceNote.getText().toString()});
				
					Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
					if (c0.moveToFirst()) {	
						do {
		
						new BackUpItemsNote(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					

						} while (c0.moveToNext());
					}
					c0.close();
					
					// After an edit the editor returns to add mode, and note is set to "0" so the
					// next item tap chooses the item again.
					Kitchen_note.setText(null);
					add.setText(getResources().getString(R.string.addnote));
					delete_all.setText(getResources().getString(R.string.deleteall));
					note="0";

					GetNote2();	
				
				}
				// Every path in this handler ends by clearing the price and item fields and
				// reloading the note list.
				PriceNote.setText(null);	
				GetKitchen();
			Kitchen_note.setText(null);
		
			    }
					
		            
		          	 }               
		       	});       
		        confirmBuilder.setNegativeButton(getResources().getString(R.string.no),  new DialogInterface.OnClickListener() {                      
		           public void onClick(DialogInterface dialog, int which) {              
		        	   dialog.dismiss();

		        		   // Same steps as the yes button, except that no default price is
		        		   // written, so the price row stores the empty text.
		        		   if(Kitchen_note.getText().length()!=0)
		   					{
		   					
		   			
		   						if(add.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addnote)))
		   						{


		   				if(Id_Kitchen!="")
		   					{
		   					
		   					mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
		   							new String[] { Kitchen_note.getText().toString().replace("'",""),Id_Kitchen});
		   					
		   					mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
		   							+ Id_Kitchen + "' AND NOTEITEMS='"+ Kitchen_note.getText().toString().replace("'","") + "'");
		   					
		   					mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
		   							new String[] { Kitchen_note.getText().toString().replace("'",""),Id_Kitchen,PriceNote.getText().toString()});
		   				
		   					
		   					Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
		   					if (c0.moveToFirst()) {	
		   						do {
		   		
		   						new BackUpItemsNote(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		   					

		   						} while (c0.moveToNext());
		   					}
		   					c0.close();
		   					
		   					}
		   				else
		   				
		   					{
		   					
		   					mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
		   							new String[] { Kitchen_note.getText().toString().replace("'",""),MaxId});

		   					mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
		   							+ MaxId + "' AND NOTEITEMS='"+ Kitchen_note.getText().toString().replace("'","") + "'");
		   					
		   					mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
		   							new String[] { Kitchen_note.getText().toString().replace("'",""),MaxId,PriceNote.getText().toString()});
		   				
		   					
		   					
		   					Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
		   					if (c0.moveToFirst()) {	
		   						do {
		   		
		   						new BackUpItemsNote(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),MaxId,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		   					

		   						} while (c0.moveToNext());
		   					}
		   					c0.close();
		   					
		   					}
		   				
		   				 GetNote2();
		   			
		   				}
		   				else
		   				
		   				{

		   					
		   					mydb.execSQL("UPDATE NOTEITEMS SET NAME='"
		   							+ Kitchen_note.getText().toString().replace("'","")
		   							+ "' WHERE id='" + note + "' ");
		   					
		   					mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
		   							+ (Id_Kitchen!="" ? Id_Kitchen : MaxId) + "' AND NOTEITEMS IN ('"+ Name_k + "','"+ Kitchen_note.getText().toString().replace("'","") + "')");
		   					
		   					mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
		   							new String[] { Kitchen_note.getText().toString().replace("'",""),(Id_Kitchen!="" ? Id_Kitchen : MaxId),PriceNote.getText().toString()});
		   				
		   					Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
		   					if (c0.moveToFirst()) {	
		   						do {
		   		
		   						new BackUpItemsNote(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		   					

		   						} while (c0.moveToNext());
		   					}
		   					c0.close();
		   					
		   					Kitchen_note.setText(null);
		   					add.setText(getResources().getString(R.string.addnote));
		   					delete_all.setText(getResources().getString(R.string.deleteall));
		   					note="0";

		   					GetNote2();	
		   				
		   				}
		   				PriceNote.setText(null);	
		   				GetKitchen();
		   			Kitchen_note.setText(null);
		   		
		   			    }
		        	   
		        	   
		           }               
		      });       
		        confirmBuilder.create().show();
			}
			else
		{
			
			// With a price typed in, the item is saved at once, using the same steps as the dialog
			// buttons.
			if(Kitchen_note.getText().length()!=0)
			{
			
	
				if(add.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addnote)))
				{


		if(Id_Kitchen!="")
			{
			
			mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
					new String[] { Kitchen_note.getText().toString().replace("'",""),Id_Kitchen});
			
			mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
					+ Id_Kitchen + "' AND NOTEITEMS='"+ Kitchen_note.getText().toString().replace("'","") + "'");
			
			mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
					new String[] { Kitchen_note.getText().toString().replace("'",""),Id_Kitchen,PriceNote.getText().toString()});
		
			
			Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
			if (c0.moveToFirst()) {	
				do {

				new BackUpItemsNote(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			

				} while (c0.moveToNext());
			}
			c0.close();
			}
		else
		
			{
			
			
			mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
					new String[] { Kitchen_note.getText().toString().replace("'",""),MaxId});

			mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
					+ MaxId + "' AND NOTEITEMS='"+ Kitchen_note.getText().toString().replace("'","") + "'");
			
			mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
					new String[] { Kitchen_note.getText().toString().replace("'",""),MaxId,PriceNote.getText().toString()});
		
			
			Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
			if (c0.moveToFirst()) {	
				do {

				new BackUpItemsNote(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),MaxId,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			

				} while (c0.moveToNext());
			}
			c0.close();
			}
		
		 GetNote2();
	
		}
		else
		
		{

			
			mydb.execSQL("UPDATE NOTEITEMS SET NAME='"
					+ Kitchen_note.getText().toString().replace("'","")
					+ "' WHERE id='" + note + "' ");
			
			mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
					+ (Id_Kitchen!="" ? Id_Kitchen : MaxId) + "' AND NOTEITEMS IN ('"+ Name_k + "','"+ Kitchen_note.getText().toString().replace("'","") + "')");
			
			mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
					new String[] { Kitchen_note.getText().toString().replace("'",""),(Id_Kitchen!="" ? Id_Kitchen : MaxId),PriceNote.getText().toString()});
		
			Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
			if (c0.moveToFirst()) {	
				do {

				new BackUpItemsNote(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			

				} while (c0.moveToNext());
			}
			c0.close();
			
			Kitchen_note.setText(null);
			add.setText(getResources().getString(R.string.addnote));
			delete_all.setText(getResources().getString(R.string.deleteall));
			note="0";

			GetNote2();	
		
		}
		PriceNote.setText(null);	
		GetKitchen();
	Kitchen_note.setText(null);

    }
		
        }
		
		break;
		case R.id.delete_all: 
			
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle(getResources().getString(R.string.kitchennote));
			builder2.setMessage(getResources().getString(R.string.deletenote2));           
	       	
	       	builder2.setPositiveButton(getResources().getString(R.string.yes),  new DialogInterface.OnClickListener() {                      
	          	  public void onClick(DialogInterface dialog, int which)
	          	{  
	        	   
	               // The branch depends on the label. Only when it reads exactly "Delete All"
	               // (after commas become dots) are all items and prices of Id_Kitchen removed.
	               // Otherwise the single item whose id is in note is deleted, together with the
	               // price row under its current text.
	               if(delete_all.getText().toString().replace(",", ".").equalsIgnoreCase("Delete All"))
	               {           	           
					mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"
							+ Id_Kitchen + "' ");	
					
					mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
							+ Id_Kitchen + "' ");	
					
					Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
					if (c0.moveToFirst()) {	
						do {
		
						new DeleteNoteItems(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")),"",Id_Kitchen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					

						} while (c0.moveToNext());
					}
					c0.close();
					
					
	               }
	               else
	               {
	            	   // For an unsaved note the item and its price are filed under MaxId.
	            	   if(Id_Kitchen=="")
	               {
	               mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"
						+ MaxId + "' AND id='"+ note + "' ");	
				
				mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
						+ MaxId + "' AND NOTEITEMS='"+ Kitchen_note.getText().toString().replace("'","") + "'");			
				
				Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
				if (c0.moveToFirst()) {	
					do {
	
					new DeleteNoteItems(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")),Kitchen_note.getText().toString().replace("'",""),MaxId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				

					} while (c0.moveToNext());
				}
				c0.close();
				// The text box is cleared after the backup task has taken the item name.
				Kitchen_note.setText(null);
				add.setText(getResources().getString(R.string.addnote));
				delete_all.setText(getResources().getString(R.string.deleteall));
				
				
			
					}
	             else
	             { 
	            	 mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"
	     					+ Id_Kitchen + "' AND id='"+ note + "' ");	
	     			
	     			mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"
		   							+ Id_Kitchen + "' AND NOTEITEMS='"+ Kitchen_note.getText().toString().replace("'","") + "'");
	     			
	     			Cursor		c0 = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
	     			if (c0.moveToFirst()) {	
	     				do {
	     
	     				new DeleteNoteItems(Kitchen_Note_Mobile.this, c0.getString(c0.getColumnIndexOrThrow("UNIQUEID")),Kitchen_note.getText().toString().replace("'",""),Id_Kitchen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	     			

	     				} while (c0.moveToNext());
	     			}
	     			c0.close();
					Kitchen_note.setText(null);
					add.setText(getResources().getString(R.string.addnote));
					delete_all.setText(getResources().getString(R.string.deleteall));

	            }
	               }

	               // Reloads the items of whichever note is open, for both branches.
	               GetNote2();	 
	              
	               PriceNote.setText(null);
	               dialog.dismiss();       
	           }               
	        });       
	        builder2.setNegativeButton(getResources().getString(R.string.no),  new DialogInterface.OnClickListener() {                      
	           public void onClick(DialogInterface dialog, int which) {              
	        	   dialog.dismiss();
	           }               
	      });       
	        builder2.create().show();
		break;
		
		// Starts a new note in the editor panel.
		case R.id.news: 
			
			add_new();	
			listnote.setVisibility(View.GONE);
			new_note.setVisibility(View.VISIBLE);
			
			
		break;
		
		// Returns to the note list. Settings and currency are read again first so that the pattern
		// and sign follow any change, and then the editor is reset.
		case R.id.backnemu: 
			listnote.setVisibility(View.VISIBLE);
			new_note.setVisibility(View.GONE);
			Settings();
		 getCurrency();
			GetKitchen();
			add_new();	

			break;
		}
	}	


	/**
	 * Reads the country key from PAYS and the price pattern from KITCHENIP in the SETTINGS row
	 * with id 1. If that row is missing, both keep their previous values.
	 */
	public void Settings() {

		Cursor		c0 = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
		if (c0.moveToFirst()) {					
			do {

				
				 Symbol=c0.getString(c0.getColumnIndexOrThrow("PAYS"));
				 money=c0.getString(c0.getColumnIndexOrThrow("KITCHENIP"));

			} while (c0.moveToNext());					
		}

	}
	/**
	 * Looks up the currency sign for Symbol, and the last matching row wins. If Symbol is still
	 * null, String.valueOf turns it into the text "null". With no match, Sygns keeps its previous
	 * value.
	 */
	public void getCurrency() {

		Cursor		c0 = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
		if (c0.moveToFirst()) {					
			do {

				
				 Sygns=c0.getString(c0.getColumnIndexOrThrow("SYMBOL"));

			} while (c0.moveToNext());					
		}

	}

	/**
	 * Returns the item's price in the given note, rounded to two decimals by SQLite, or 0.0 when
	 * no price row exists; for example, a stored 0.001 gives 0.0 and 2.499 gives 2.5. The last row
	 * wins if there are several. Each call runs its own query.
	 */
	public Double Supliment(String name,String id) {		
		
		Cursor		c0 = mydb.rawQuery("SELECT ROUND(PRICE,2) AS PRICE FROM NOTEITEMSPRICE WHERE NOTEITEMS='"+name+"' AND NOTE='"+id+"' ", null);
		Double mMax=0.0;
		if (c0.moveToFirst()) {

			do {         
				mMax = c0.getDouble(c0.getColumnIndexOrThrow("PRICE")); 

			} while (c0.moveToNext()); 
		}
		c0.close();
		return mMax ;

	}
	
	/**
	 * Returns the largest note id, compared as integers, as text. It is called right after a note
	 * is inserted, so the backup task receives that note's id.
	 */
	public String getMaxId() {		
		Cursor		c0 = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM KITCHENOTE ", null);
		String mMax="";
		if (c0.moveToFirst()) {

			do {         
				mMax = c0.getString(c0.getColumnIndexOrThrow("id")); 

			} while (c0.moveToNext()); 
		}
		c0.close();
		return mMax;

	}

	 /**
	  * Empty override, so the system back key does nothing here. The backnemu button is how the
	  * editor returns to the list.
	  */
	 @Override
	public void onBackPressed() {
	}


}
