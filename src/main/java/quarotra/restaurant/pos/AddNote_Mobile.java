/*
 * A dialog for managing named groups of kitchen notes (table KITCHENOTE), their items (NOTEITEMS)
 * and each item's optional supplement price (NOTEITEMSPRICE). It switches between two panels:
 * listnote shows the groups, and new_note is the editor for one group and its item list. onCreate
 * loads number and currency settings, fills the group list and resets the editor. After that, list
 * taps and button clicks write to SQLite, refresh both lists through GetKitchen and GetNote2, and
 * start background backup or delete tasks when a CLOUDS row has DATEBPS '1'. The handlers share
 * the selection state in Id_Kitchen, MaxId, note and Name_k, so any change to how one handler sets
 * these fields affects the others.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class AddNote_Mobile extends Dialog implements android.view.View.OnClickListener {
	
	/**
	 * The hosting activity, used to open the database, read string resources, build alert dialogs
	 * and construct the background tasks.
	 */
	public Activity c;
	/**
	 * Opened in onCreate on the "posystem" database; every query in this class goes through it.
	 */
	private SQLiteDatabase mydb;
	public Button save,delete,add,backnemu,delete_all,new_items;
	public EditText Kitchen_name,Kitchen_note,PriceNote;
	public ListView myListView,myListView2;
	/**
	 * Symbol holds the SETTINGS.PAYS value and is the key getCurrency uses to look up Sygns, the
	 * currency sign appended to supplement prices in the item list.
	 */
	public String Sygns,Symbol;
	/**
	 * Id of the item last tapped in the second list; the edit and single-delete paths use it to
	 * find the row, and it is set to "0" after an edit is saved.
	 */
	public String note;
	/**
	 * Id_Kitchen is the selected group's id, or the empty marker that add_new sets while a new
	 * group is being built. MaxId is the id reserved for that new group. Namess is the selected
	 * group's name, and Name_k is the selected item's name with its price suffix removed.
	 */
	public String Id_Kitchen = null,MaxId="",Namess="",Name_k = "";
	/**
	 * money is the DecimalFormat pattern, "#0.00" by default, which Settings replaces with the
	 * SETTINGS.KITCHENIP value; User is filled by ActiveUsers.
	 */
	private String money = "#0.00",User;
	Map<String, String> maps;
	Map<String, String> maps2;
	  /**
	   * Built once near the end of onCreate from money; GetNote and GetNote2 use it to render
	   * supplement prices.
	   */
	  public DecimalFormat formatter;
	/**
	 * Exactly one of these panels is shown at a time: listnote for the group list and new_note for
	 * the editor.
	 */
	private LinearLayout new_note,listnote;
	/**
	 * Rows behind the first list, with key "1" holding the group name shown in the list and key
	 * "2" holding its id; positions match the list rows, so GetNote can index this list directly.
	 */
	List<Map<String,String>> dataf =
            new ArrayList<Map<String,String>>();
	/**
	 * Rows behind the second list, with key "1" holding the display text (name plus any price
	 * suffix) and key "2" holding the NOTEITEMS id.
	 */
	List<Map<String,String>> dataf2 =
            new ArrayList<Map<String,String>>();
    /**
     * Only stores the activity; the views and the database are set up in onCreate, so no other
     * method may run before the dialog is created.
     */
    public AddNote_Mobile(Activity c) {
		super(c);
	this.c = c;
		
	}

    public void onCreate(Bundle paramBundle)
	  {
	    // The steps run in this order: the database before any query, Settings before getCurrency
	    // because getCurrency needs Symbol, and the views before GetKitchen and add_new touch
	    // them.
	    super.onCreate(paramBundle);
	    setContentView(R.layout.kitchen_note_mobile);
	    mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
	    setTitle(c.getResources().getString(R.string.itemsatt));
	     // Fills User, which roles uses to filter SETTINGAPP.
	     ActiveUsers();	
	   	save = (Button) findViewById(R.id.save);
	   	delete = (Button) findViewById(R.id.delete);
	   	add = (Button) findViewById(R.id.add);
	   	delete_all = (Button) findViewById(R.id.delete_all);
	   	backnemu = (Button) findViewById(R.id.backnemu);
	   	new_items = (Button) findViewById(R.id.news);
	        myListView = (ListView)findViewById(R.id.listView1);
	        myListView2 = (ListView)findViewById(R.id.listView2);
	   	Kitchen_name = (EditText) findViewById(R.id.editText1);
	   	Kitchen_note = (EditText) findViewById(R.id.editText2);
	   	PriceNote = (EditText) findViewById(R.id.pricenote);
	   	 // add_new, called a few lines below, makes this field visible again, so the editor still
	   	 // opens with the note field shown.
	   	 Kitchen_note.setVisibility(View.GONE);
	   	listnote = (LinearLayout) findViewById(R.id.listnote);
	   	// The editor starts hidden so the group list shows first; GetKitchen shows the editor
	   	// instead when there are no groups.
	   	new_note = (LinearLayout) findViewById(R.id.new_note); new_note.setVisibility(View.GONE);
	   	Settings ();
	   	getCurrency();
	   	// GetKitchen fills the group list; add_new then clears the editor and reserves MaxId for a
	   	// possible new group.
	   	GetKitchen();add_new();
	   	// The US symbols keep the decimal separator a dot whatever the device locale; with
	   	// "#0.00", 1.5 formats as "1.50".
	   	formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
	   	
	   	save.setOnClickListener(this);
	   	delete.setOnClickListener(this);
	   	new_items.setOnClickListener(this);
	   	delete_all.setOnClickListener(this);
	   	backnemu.setOnClickListener(this);
	   	add.setOnClickListener(this);
	   	
	   	// Tapping a group switches to the editor in add mode, with the group's items loaded.
	   	myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				  @Override
				  public void onItemClick(AdapterView<?> parent, final View view,
				    int position, long id) {
					 
					  Kitchen_note.setVisibility(View.VISIBLE);
					  Kitchen_note.setText(null);
					  add.setText(c.getResources().getString(R.string.addnote));
					  delete_all.setText(c.getResources().getString(R.string.deleteall));
					  add.setVisibility(View.VISIBLE);
					  delete_all.setVisibility(View.VISIBLE);
					  Kitchen_note.setVisibility(View.VISIBLE);
					  delete.setVisibility(View.VISIBLE);
					    // GetNote sets Id_Kitchen, Namess and the name field from the tapped row,
					    // so it must run before any button handler that relies on the selected
					    // group.
					    GetNote (position);

							listnote.setVisibility(View.GONE);
							new_note.setVisibility(View.VISIBLE);
				  }
				  

				});
	   	
	  

	   	// Tapping an item loads it into the editor and puts the add and delete buttons into edit
	   	// mode for that one item.
	   	myListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			  @Override
			  public void onItemClick(AdapterView<?> parent, final View view,
			    int position, long id) {
				  
				  maps2 = dataf2.get(position);

				  // Key "2" holds the item id, which is kept in note; key "1" holds the display
				  // text, which may carry a price suffix.
				  String nomi = maps2.get("2");

				String Idlocation = maps2.get("1");
				note = nomi ;
				  Kitchen_note.setVisibility(View.VISIBLE);
				  delete_all.setVisibility(View.VISIBLE);
				  // The suffix is removed by deleting everything from the first '(' onward and
				  // then removing double spaces. For example, "Fries  ( +2.50 S )" becomes "Fries
				  // " and then "Fries". A name that itself contains '(' is cut at that point.
				  Kitchen_note.setText(Idlocation.replaceAll("\\(.*","").replace("  ", ""));
				  Name_k =Idlocation.replaceAll("\\(.*","").replace("  ", "");
				  
				  // The price is looked up only when the selection belongs to a saved group, not
				  // to the empty marker left by add_new.
				  if(Id_Kitchen != ""){
					  // The 0.01 threshold hides marker prices. Supliment rounds to two decimals,
					  // so the 0.001 marker reads back as 0.0 and the price field is left empty.
					  if(Supliment(Idlocation.replaceAll("\\(.*","").replaceAll("  ", ""), Id_Kitchen) > 0.01){
						  PriceNote.setText(""+Supliment(Idlocation.replaceAll("\\(.*","").replaceAll("  ", ""), Id_Kitchen));
						  
					  }else{
						  PriceNote.setText(null);
					  }
					  
				  }
				  // The add case in onClick treats this label as "edit the item in note" and the
				  // delete_all case treats its label as "delete one item".
				  add.setText(c.getResources().getString(R.string.editnote));
				  delete_all.setText(c.getResources().getString(R.string.deletenote));
				  Kitchen_note.requestFocus();
		  
			  }

			});
  }

	
	/**
	 * Rebuilds dataf from KITCHENOTE sorted by name and shows only key "1" in text1 of each row.
	 * With no rows, it clears the list and opens the editor so the user can create the first
	 * group.
	 */
	public void GetKitchen(){
		dataf.clear();
		Cursor localCursor = this.mydb.rawQuery("SELECT * FROM KITCHENOTE ORDER BY NAME ASC ", null);
		if (localCursor.moveToFirst())
	    do
	    {
	    	Map<String, String> datanum = new HashMap<String, String>(2);
			datanum.put("1", 
					(localCursor.getString(localCursor.getColumnIndexOrThrow("NAME"))));
			datanum.put("2", 
					(localCursor.getString(localCursor.getColumnIndexOrThrow("id"))));
			
			dataf.add(datanum);
			SimpleAdapter sAdap;
			 // A new adapter is set on every pass of the loop; the one set after the last row
			 // covers the whole list.
			 sAdap = new SimpleAdapter(c, dataf,
		                android.R.layout.simple_list_item_2,
		                new String[] {"1"}, new int[] {android.R.id.text1});
			myListView.setAdapter(sAdap);

	    }while (localCursor.moveToNext());
		else{
			myListView.setAdapter(null);
			listnote.setVisibility(View.GONE);
			new_note.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * position indexes dataf, so it must come from the first list's current adapter. The method
	 * sets Id_Kitchen, then loads that group's items in name order into dataf2.
	 */
	public void GetNote(int position){
		dataf2.clear();
		maps = dataf.get(position);

		String nomi = maps.get("2");

		String Idlocation = maps.get("1");
		Kitchen_name.setText(Idlocation);Namess=Idlocation;
		Id_Kitchen =nomi;
		Cursor localCursor1 = this.mydb.rawQuery("SELECT * FROM NOTEITEMS  WHERE NOTE = '"+nomi+"' ORDER BY NAME ASC ", null);

		if (localCursor1.moveToFirst())
	    do
	    {
	    	Map<String, String> datanum = new HashMap<String, String>(2);
	    	// With a group id, each item's price is looked up under that id and shown as a suffix
	    	// only when it is above 0.01; for example, 2.5 with "#0.00" gives "Fries  ( +2.50 S
	    	// )". Otherwise the lookup uses MaxId.
	    	if(Id_Kitchen != ""){
	    		if(Supliment(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME")), Id_Kitchen) > 0.01){
	    			
	    			datanum.put("1", 
	    					(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME")), Id_Kitchen))+" "+Sygns+" )"));
	    		}else{
	    			datanum.put("1", 
	    					(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME"))));
	    		}
	    		
	    	}else{
	    		// In the MaxId branch any rounded price above zero is shown; a 0.001 marker rounds
	    		// to 0.0 and still shows no suffix.
	    		if(Supliment(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME")), MaxId) > 00.00){
	    			datanum.put("1", 
	    					(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME")), MaxId))+" "+Sygns+" )"));
	    		}else{
	    			datanum.put("1", 
	    					(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME"))));
	    		}
	    	}
			
			datanum.put("2", 
					(localCursor1.getString(localCursor1.getColumnIndexOrThrow("id"))));
			dataf2.add(datanum);
			
			SimpleAdapter sAdap;
			 sAdap = new SimpleAdapter(c, dataf2,
		                android.R.layout.simple_list_item_2,
		                new String[] {"1"}, new int[] {android.R.id.text1});
			myListView2.setAdapter(sAdap);

	    }while (localCursor1.moveToNext());
		else{
			// With no items, the adapter is removed so that no stale rows from the previously
			// selected group remain.
			myListView2.setAdapter(null);
			
		}
	}
	
	/**
	 * Reloads the item list for the current selection without changing it. Items are read under
	 * Id_Kitchen, or under MaxId while a new group is being built, so items added before the group
	 * is saved still appear.
	 */
	public void GetNote2(){
		dataf2.clear();
		
		Cursor localCursor1;
		
		if(Id_Kitchen != ""){
		localCursor1  = this.mydb.rawQuery("SELECT * FROM NOTEITEMS  WHERE NOTE = '"+Id_Kitchen+"' ORDER BY NAME ASC ", null);}else{
			localCursor1  = this.mydb.rawQuery("SELECT * FROM NOTEITEMS  WHERE NOTE = '"+MaxId+"' ORDER BY NAME ASC ", null);
		}

		if (localCursor1.moveToFirst())
	    do
	    {
	    	Map<String, String> datanum = new HashMap<String, String>(2);
	    	if(Id_Kitchen != ""){
	    		if(Supliment(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME")), Id_Kitchen) > 0.01){
	    			datanum.put("1", 
	    					(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME")), Id_Kitchen))+" "+Sygns+" )"));
	    		}else{
	    			datanum.put("1", 
	    					(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME"))));
	    		}
	    		
	    	}else{
	    		if(Supliment(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME")), MaxId) > 00.00){
	    			datanum.put("1", 
	    					(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME")), MaxId))+" "+Sygns+" )"));
	    		}else{
	    			datanum.put("1", 
	    					(localCursor1.getString(localCursor1.getColumnIndexOrThrow("NAME"))));
	    		}
	    	}
			
			datanum.put("2", 
					(localCursor1.getString(localCursor1.getColumnIndexOrThrow("id"))));
			dataf2.add(datanum);
			
			SimpleAdapter sAdap;
			 sAdap = new SimpleAdapter(c, dataf2,
		                android.R.layout.simple_list_item_2,
		                new String[] {"1"}, new int[] {android.R.id.text1});
			myListView2.setAdapter(sAdap);

	    }while (localCursor1.moveToNext());
		else{
			myListView2.setAdapter(null);
			
		}
	}
	
	/**
	 * Puts the editor into "new group" mode: it clears all inputs, hides both delete buttons, sets
	 * the add label, reserves the next id in MaxId and sets Id_Kitchen to the empty marker that
	 * the other handlers test.
	 */
	public void add_new(){
		Kitchen_name.setText(null);
		Kitchen_note.setText(null);delete.setVisibility(View.GONE);
		add.setVisibility(View.VISIBLE);
		PriceNote.setText(null);
		   	delete_all.setVisibility(View.GONE);
		   	 Kitchen_note.setVisibility(View.VISIBLE);
		// MaxId is recomputed on every reset, so it follows any groups inserted since the last
		// reset.
		add.setText(c.getResources().getString(R.string.addnote));MaxId = Max();
		myListView2.setAdapter(null);
		Id_Kitchen = "";
		Namess = "";
		Kitchen_name.requestFocus();
	
	}
	/**
	 * Returns MAX(id)+1 from KITCHENOTE as a string; with ids 1 to 4 it returns "5". The aggregate
	 * always yields one row, so the loop runs once.
	 */
	public String Max(){
	       String mm = "";
	       Cursor localCursor = mydb.rawQuery("SELECT MAX(id) as id FROM KITCHENOTE ", null);
	       int i = 0;
	       if (localCursor.moveToFirst()) {
	        do {
	         i = localCursor.getInt(localCursor.getColumnIndexOrThrow("id"))+1;
	        } while (localCursor.moveToNext());
	       } else
	       {
	        i = 0;
	       }
	       
	       mm = ""+i;
	       return mm;
	  }
	/**
	 * Returns the DEVISE value of the last SETTINGAPP row whose INSTALLDATE equals User, excluding
	 * id 1, or 0 when no row matches.
	 */
	public int roles(){
	    int Roles =0 ;
	    Cursor  roles = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='"+User+"' AND id!='1' ", null);
		if (roles.moveToFirst()) {
		        do {            	                      	
		        	Roles = roles.getInt(roles.getColumnIndexOrThrow("DEVISE"));
		        	} while (roles.moveToNext());
		               } 
		        return Roles;
	    }
	
	/**
	 * Takes the first ACTIVEUSER row with a non-empty name; if there is none, User keeps its
	 * previous value.
	 */
	public void ActiveUsers(){
		  Cursor cac = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
		  if (cac.moveToFirst())
		   do
		   {
		    User = cac.getString(cac.getColumnIndexOrThrow("ACTIVEUSER"));
		    
		   } while (cac.moveToNext());
	}
	
	@Override
	public void onClick(View v) {
		  // Each button id routes to one action; every action that changes data ends by refreshing
		  // the lists so that dataf and dataf2 match the database again.
		  switch (v.getId()){
		  case R.id.save:
          
        	  // With an empty name nothing is written, but dismiss below still closes the dialog.
        	  if(Kitchen_name.getText().length() != 0){
        		  // The empty marker from add_new means a new group, which is inserted under the
        		  // reserved MaxId; otherwise the selected group is renamed.
        		  if(Id_Kitchen == ""){
        			  mydb.execSQL(
                          	"insert into KITCHENOTE (id,NAME) values(?,?);",
                          	new String[] {
                          		MaxId,
                              	Kitchen_name.getText().toString().replace("'", "")
                          	});
        			  
        			  // Backup runs only when CLOUDS has a row with DATEBPS '1'; LIMIT 1 means at
        			  // most one task is started.
        			  Cursor Da = mydb
		        			.rawQuery(
		        					"SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
		        					null);
		        	if (Da.moveToFirst()) {
		        		do {
		        			
		        			// getMaxId reads the largest id back after the insert, so the backup
		        			// is given the id of the group just added.
		        			BackUpKitchenNote sendsms = new BackUpKitchenNote(
		        					c, Da.getString(Da.getColumnIndexOrThrow("UNIQUEID")), getMaxId(),
		        					Namess);
		        			sendsms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		        		} while (Da.moveToNext());
		        	}
		        	Da.close();
                  	
        		  }else{
        			  mydb.execSQL(
                              "UPDATE KITCHENOTE SET NAME='"+	Kitchen_name.getText().toString().replace("'", "")+"' WHERE id='"+Id_Kitchen+"'");
        			  
        			  Cursor Da = mydb
		        			.rawQuery(
		        					"SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
		        					null);
		        	if (Da.moveToFirst()) {
		        		do {
		        			
		        			BackUpKitchenNote sendsms = new BackUpKitchenNote(
		        					c, Da.getString(Da.getColumnIndexOrThrow("UNIQUEID")), Id_Kitchen,
		        					Namess);
		        			sendsms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		        		} while (Da.moveToNext());
		        	}
		        	Da.close();
        		  }
        		
                // Refreshing and resetting here means the next edit starts from a new reserved id.
                GetKitchen();add_new();
                
        	  }
	  
            dismiss();
          
          break;
          
		  // After confirmation, the group row, its items, its item prices and its product links
		  // are removed; product links are matched by the group's name from the name field, not by
		  // id.
		  case R.id.delete: 
			  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
				 
				alertDialogBuilder.setTitle(c.getResources().getString(
						R.string.kitchennote));
				alertDialogBuilder
						.setMessage(c.getResources().getString(R.string.deletenote2));
				alertDialogBuilder.setPositiveButton(
						c.getResources().getString(R.string.yes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mydb.execSQL("DELETE FROM KITCHENOTE WHERE id='"+Id_Kitchen+"' ");	
								mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='" + Id_Kitchen + "' ");
								mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' ");	
								mydb.execSQL("DELETE FROM PRODUCTSNOTE  WHERE NOTE='"+Kitchen_name.getText().toString().replace("'", "")+"' ");
								Cursor Da = mydb
									    .rawQuery(
									    "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
									    null);
									   if (Da.moveToFirst()) {
									    do {
									    
									    // An empty item name is passed together with the group id
									    // when the whole group is deleted.
									    DeleteNoteItems deletes = new DeleteNoteItems(
									 c, Da.getString(Da
									  .getColumnIndexOrThrow("UNIQUEID")),"",Id_Kitchen);
									 deletes.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

									    } while (Da.moveToNext());
									   }
									   Da.close();
									   // The lists are rebuilt after the deletes so that no row in
									   // dataf still points to a removed group.
									   GetKitchen();add_new();
									   Kitchen_note.setText(null);
									
								dialog.dismiss();
							}
						});
				alertDialogBuilder.setNegativeButton(
						c.getResources().getString(R.string.no),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show(); 
			
			  
		      break;
		      
		  case R.id.add:
			  
			  // With an empty price, the user is asked whether the item should print as a
			  // modifier. "Yes" fills in a marker price, "No" leaves the price empty, and both
			  // answers then save the item the same way. A price that was typed in skips the
			  // question.
			  if(PriceNote.getText().toString().length() == 0){
			  
			  AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(c);
				 
				alertDialogBuilder2.setTitle(c.getResources().getString(
						R.string.confirm));
				alertDialogBuilder2
						.setMessage(c.getResources().getString(R.string.printmodifiers));
				alertDialogBuilder2.setPositiveButton(
						c.getResources().getString(R.string.yes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// a price below the display precision marks the modifier without showing a supplement
								if(money.equalsIgnoreCase("#0.00")){
									PriceNote.setText("0.001");
								}else if(money.equalsIgnoreCase("#0.0")){
									PriceNote.setText("0.01");
								}else if(money.equalsIgnoreCase("#0.000")){
									PriceNote.setText("0.0001");
								}else{
									// Any other pattern falls back to the same marker as "#0.00".
									PriceNote.setText("0.001");
								}
								// Nothing is written when the item text is empty.
								if(Kitchen_note.getText().length() != 0){	
									   		            	
									   		            	// The add button's label decides the path: the
									   		            	// addnote label inserts a new item, and any other
									   		            	// label renames the item whose id is in note.
									   		            	if(add.getText().toString().equalsIgnoreCase(c.getResources().getString(R.string.addnote))){
									   		            		
									   		            		// A saved group's items are keyed by Id_Kitchen; for
									   		            		// a group not yet saved they are keyed by MaxId, the
									   		            		// id that the save button will insert it under.
									   		            		if(Id_Kitchen != ""){
									   		            		 mydb.execSQL(
									   		                           	"insert into NOTEITEMS (NAME,NOTE) values(?,?);",
									   		                           	new String[] {
									   		                               	Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen
									   		                           	});
									   		            		 // Deleting before inserting keeps at most one price
									   		            		 // row per item name within a group, so re-adding a
									   		            		 // name replaces its price.
									   		            		 mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
										   		            		  mydb.execSQL(
										   		                           	"insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
										   		                           	new String[] {
										   		                               	Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen,PriceNote.getText().toString()
										   		                           	});
									   		            		
										   		            		Cursor Da = mydb
										   		        			.rawQuery(
										   		        					"SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
										   		        					null);
										   		        	if (Da.moveToFirst()) {
										   		        		do {
										   		        			
										   		        			// The backup task receives the item text as typed,
										   		        			// while the database holds the apostrophe-stripped
										   		        			// form.
										   		        			BackUpItemsNote sendsms = new BackUpItemsNote(
										   		        					c, Da.getString(Da.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),
										   		        					Id_Kitchen, Name_k);
										   		        			sendsms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

										   		        		} while (Da.moveToNext());
										   		        	}
										   		        	Da.close();
									   		            		}else{
									   		            		 mydb.execSQL(
									   		                           	"insert into NOTEITEMS (NAME,NOTE) values(?,?);",
									   		                           	new String[] {
									   		                               	Kitchen_note.getText().toString().replace("'", ""),MaxId
									   		                           	});
									   		            		 mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
										   		            		  mydb.execSQL(
										   		                           	"insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
										   		                           	new String[] {
										   		                               	Kitchen_note.getText().toString().replace("'", ""),MaxId,PriceNote.getText().toString()
										   		                           	});
									   		            		
										   		            		Cursor Da = mydb
										   		        			.rawQuery(
										   		        					"SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
										   		        					null);
										   		        	if (Da.moveToFirst()) {
										   		        		do {
										   		        			
										   		        			BackUpItemsNote sendsms = new BackUpItemsNote(
										   		        					c, Da.getString(Da.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),
										   		        					MaxId, Name_k);
										   		        			sendsms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

										   		        		} while (Da.moveToNext());
										   		        	}
										   		        	Da.close();
									   		            	}
										   		            // Reloads the item list so the new item and its
										   		            // price suffix appear at once.
										   		            GetNote2();	
									   		            	}else{
									   		            		
									   		            		 // The rename is done by the id saved in note when
									   		            		 // the item was tapped.
									   		            		 mydb.execSQL("UPDATE NOTEITEMS SET NAME='"+Kitchen_note.getText().toString().replace("'", "")+"' WHERE id='"+note+"' ");
									   		            		// Price rows under the item's old name and the
									   		            		// edited name are both removed before the new row
									   		            		// is stored.
									   		            		mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+(Id_Kitchen != "" ? Id_Kitchen : MaxId)+"' AND NOTEITEMS IN ('"+Name_k+"','"+Kitchen_note.getText().toString().replace("'", "")+"')");
									   		            		  mydb.execSQL(
									   		                           	"insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
									   		                           	new String[] {
									   		                               	Kitchen_note.getText().toString().replace("'", ""),(Id_Kitchen != "" ? Id_Kitchen : MaxId),PriceNote.getText().toString()
									   		                           	});
									   		            		
									   		            		Cursor Da = mydb
									   		        			.rawQuery(
									   		        					"SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
									   		        					null);
									   		        	if (Da.moveToFirst()) {
									   		        		do {
									   		        			
									   		        			BackUpItemsNote sendsms = new BackUpItemsNote(
									   		        					c, Da.getString(Da.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),
									   		        					Id_Kitchen, Name_k);
									   		        			sendsms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

									   		        		} while (Da.moveToNext());
									   		        	}
									   		        	Da.close();
									   		        	// Puts the editor back into add mode; setting note
									   		        	// to "0" leaves no item selected for a later delete.
									   		        	Kitchen_note.setText(null);add.setText(c.getResources().getString(R.string.addnote));delete_all.setText(c.getResources().getString(R.string.deleteall));   
									   		        	note="0";
									   		            	GetNote2();	
									   		        			
									   		           
									   		            	}
									   		        	// Also refreshes the group list, even though the
									   		        	// save paths above change only items and prices.
									   		        	PriceNote.setText(null);
									   		        	GetKitchen();
									   		        	Kitchen_note.setText(null);	
									   		          
									   						  		  
			            	}
							}
						});
				// "No" stores the item with the price field left empty.
				alertDialogBuilder2.setNegativeButton(
						c.getResources().getString(R.string.no),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								
								if(Kitchen_note.getText().length() != 0){	
						   		            	
						   		            	if(add.getText().toString().equalsIgnoreCase(c.getResources().getString(R.string.addnote))){
						   		            		
						   		            		if(Id_Kitchen != ""){
						   		            		 mydb.execSQL(
						   		                           	"insert into NOTEITEMS (NAME,NOTE) values(?,?);",
						   		                           	new String[] {
						   		                               	Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen
						   		                           	});
						   		            		 mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
							   		            		  mydb.execSQL(
							   		                           	"insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
							   		                           	new String[] {
							   		                               	Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen,PriceNote.getText().toString()
							   		                           	});
						   		            		
							   		            		Cursor Da = mydb
							   		        			.rawQuery(
							   		        					"SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
							   		        					null);
							   		        	if (Da.moveToFirst()) {
							   		        		do {
							   		        			
							   		        			BackUpItemsNote sendsms = new BackUpItemsNote(
							   		        					c, Da.getString(Da.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),
							   		        					Id_Kitchen, Name_k);
							   		        			sendsms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							   		        		} while (Da.moveToNext());
							   		        	}
							   		        	Da.close();
						   		            		}else{
						   		            		 mydb.execSQL(
						   		                           	"insert into NOTEITEMS (NAME,NOTE) values(?,?);",
						   		                           	new String[] {
						   		                               	Kitchen_note.getText().toString().replace("'", ""),MaxId
						   		                           	});
						   		            		 mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
							   		            		  mydb.execSQL(
							   		                           	"insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
							   		                           	new String[] {
							   		                               	Kitchen_note.getText().toString().replace("'", ""),MaxId,PriceNote.getText().toString()
							   		                           	});
						   		            		
							   		            		Cursor Da = mydb
							   		        			.rawQuery(
							   		        					"SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
							   		        					null);
							   		        	if (Da.moveToFirst()) {
							   		        		do {
							   		        			
							   		        			BackUpItemsNote sendsms = new BackUpItemsNote(
							   		        					c, Da.getString(Da.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),
							   		        					MaxId, Name_k);
							   		        			sendsms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							   		        		} while (Da.moveToNext());
							   		        	}
							   		        	Da.close();
						   		            	}
							   		            GetNote2();	
						   		            	}else{
						   		            		
						   		            		 mydb.execSQL("UPDATE NOTEITEMS SET NAME='"+Kitchen_note.getText().toString().replace("'", "")+"' WHERE id='"+note+"' ");
						   		            		mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+(Id_Kitchen != "" ? Id_Kitchen : MaxId)+"' AND NOTEITEMS IN ('"+Name_k+"','"+Kitchen_note.getText().toString().replace("'", "")+"')");
						   		            		  mydb.execSQL(
						   		                           	"insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
						   		                           	new String[] {
						   		                               	Kitchen_note.getText().toString().replace("'", ""),(Id_Kitchen != "" ? Id_Kitchen : MaxId),PriceNote.getText().toString()
						   		                           	});
						   		            		
						   		            		Cursor Da = mydb
						   		        			.rawQuery(
						   		        					"SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
						   		        					null);
						   		        	if (Da.moveToFirst()) {
						   		        		do {
						   		        			
						   		        			BackUpItemsNote sendsms = new BackUpItemsNote(
						   		        					c, Da.getString(Da.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),
						   		        					Id_Kitchen, Name_k);
						   		        			sendsms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						   		        		} while (Da.moveToNext());
						   		        	}
						   		        	Da.close();
						   		        	Kitchen_note.setText(null);add.setText(c.getResources().getString(R.string.addnote));delete_all.setText(c.getResources().getString(R.string.deleteall));   
						   		        	note="0";
						   		            	GetNote2();	
						   		        			
						   		           
						   		            	}
						   		        	PriceNote.setText(null);
						   		        	GetKitchen();
						   		        	Kitchen_note.setText(null);	
							}		   
							}
						});
				AlertDialog alertDialog2 = alertDialogBuilder2.create();
			alertDialog2.show();
			  }else{
				  // A price was entered, so the item is saved at once with that price.
				  if(Kitchen_note.getText().length() != 0){	
	   		            	
	   		            	if(add.getText().toString().equalsIgnoreCase(c.getResources().getString(R.string.addnote))){
	   		            		
	   		            		if(Id_Kitchen != ""){
	   		            		 mydb.execSQL(
	   		                           	"insert into NOTEITEMS (NAME,NOTE) values(?,?);",
	   		                           	new String[] {
	   		                               	Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen
	   		                           	});
	   		            		 mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
		   		            		  mydb.execSQL(
		   		                           	"insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
		   		                           	new String[] {
		   		                               	Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen,PriceNote.getText().toString()
		   		                           	});
	   		            		
		   		            		Cursor Da = mydb
		   		        			.rawQuery(
		   		        					"SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
		   		        					null);
		   		        	if (Da.moveToFirst()) {
		   		        		do {
		   		        			
		   		        			BackUpItemsNote sendsms = new BackUpItemsNote(
		   		        					c, Da.getString(Da.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),
		   		        					Id_Kitchen, Name_k);
		   		        			sendsms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		   		        		} while (Da.moveToNext());
		   		        	}
		   		        	Da.close();
	   		            		}else{
	   		            		 mydb.execSQL(
	   		                           	"insert into NOTEITEMS (NAME,NOTE) values(?,?);",
	   		                           	new String[] {
	   		                               	Kitchen_note.getText().toString().replace("'", ""),MaxId
	   		                           	});
	   		            		 mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
		   		            		  mydb.execSQL(
		   		                           	"insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
		   		                           	new String[] {
		   		                               	Kitchen_note.getText().toString().replace("'", ""),MaxId,PriceNote.getText().toString()
		   		                           	});
	   		            		
		   		            		Cursor Da = mydb
		   		        			.rawQuery(
		   		        					"SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
		   		        					null);
		   		        	if (Da.moveToFirst()) {
		   		        		do {
		   		        			
		   		        			BackUpItemsNote sendsms = new BackUpItemsNote(
		   		        					c, Da.getString(Da.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),
		   		        					MaxId, Name_k);
		   		        			sendsms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		   		        		} while (Da.moveToNext());
		   		        	}
		   		        	Da.close();
	   		            	}
		   		            GetNote2();	
	   		            	}else{
	   		            		
	   		            		 // Here the edited row is renamed in place; the price row is then
	   		            		 // replaced under whichever of Id_Kitchen and MaxId is current.
	   		            		 mydb.execSQL("UPDATE NOTEITEMS SET NAME='"+Kitchen_note.getText().toString().replace("'", "")+"' WHERE id='"+note+"' ");
	   		            		mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+(Id_Kitchen != "" ? Id_Kitchen : MaxId)+"' AND NOTEITEMS IN ('"+Name_k+"','"+Kitchen_note.getText().toString().replace("'", "")+"')");
	   		            		  mydb.execSQL(
	   		                           	"insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
	   		                           	new String[] {
	   		                               	Kitchen_note.getText().toString().replace("'", ""),(Id_Kitchen != "" ? Id_Kitchen : MaxId),PriceNote.getText().toString()
	   		                           	});
	   		            		
	   		            		Cursor Da = mydb
	   		        			.rawQuery(
	   		        					"SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
	   		        					null);
	   		        	if (Da.moveToFirst()) {
	   		        		do {
	   		        			
	   		        			BackUpItemsNote sendsms = new BackUpItemsNote(
	   		        					c, Da.getString(Da.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(),
	   		        					Id_Kitchen, Name_k);
	   		        			sendsms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	   		        		} while (Da.moveToNext());
	   		        	}
	   		        	Da.close();
	   		        	Kitchen_note.setText(null);add.setText(c.getResources().getString(R.string.addnote));delete_all.setText(c.getResources().getString(R.string.deleteall));   
	   		        	note="0";
	   		            	GetNote2();	
	   		        			
	   		           
	   		            	}
	   		        	PriceNote.setText(null);
	   		        	GetKitchen();
	   		        	Kitchen_note.setText(null);	
							
				  
			  }
			}
			break;
			
		  // After confirmation, the delete button's label is compared, ignoring case, with the
		  // literal "Delete All". A match removes every item and price of the selected group; any
		  // other label removes only the item in note.
		  case R.id.delete_all:
			  AlertDialog.Builder alertDialogBuilder3 = new AlertDialog.Builder(c);
				 
			  alertDialogBuilder3.setTitle(c.getResources().getString(
						R.string.kitchennote));
				alertDialogBuilder3
						.setMessage(c.getResources().getString(R.string.deletenote2));
				alertDialogBuilder3.setPositiveButton(
						c.getResources().getString(R.string.yes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
								if(delete_all.getText().toString().equalsIgnoreCase("Delete All")){
									mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"+Id_Kitchen+"' ");	
									mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' ");	
										Cursor Da = mydb
										    .rawQuery(
										    "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
										    null);
										   if (Da.moveToFirst()) {
										    do {
										    
										    DeleteNoteItems deletes = new DeleteNoteItems(
										 c, Da.getString(Da
										  .getColumnIndexOrThrow("UNIQUEID")),"",Id_Kitchen);
										 deletes.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

										    } while (Da.moveToNext());
										   }
										   Da.close();
								}else{
									// While the group is still unsaved, its items live under
									// MaxId, so the single-item delete targets that id.
									if(Id_Kitchen == ""){
										 mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"+MaxId+"' AND id='"+note+"' ");	
											// The price row is matched by the text currently in
											// the note field, which the item tap filled with the
											// suffix-free name.
											mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
											
											Cursor Da = mydb
												    .rawQuery(
												    "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
												    null);
												   if (Da.moveToFirst()) {
												    do {
												    
												    DeleteNoteItems deletes = new DeleteNoteItems(
												 c, Da.getString(Da
												  .getColumnIndexOrThrow("UNIQUEID")),Kitchen_note.getText().toString().replace("'", ""),MaxId);
												 deletes.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

												    } while (Da.moveToNext());
												   }
												   Da.close();
											// Resets the editor to add mode after a single item is
											// removed.
											Kitchen_note.setText(null);add.setText(c.getResources().getString(R.string.addnote));delete_all.setText(c.getResources().getString(R.string.deleteall));
									}else{
										 mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"+Id_Kitchen+"' AND id='"+note+"' ");	
											mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
										
											Cursor Da = mydb
												    .rawQuery(
												    "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1",
												    null);
												   if (Da.moveToFirst()) {
												    do {
												    
												    DeleteNoteItems deletes = new DeleteNoteItems(
												 c, Da.getString(Da
												  .getColumnIndexOrThrow("UNIQUEID")),Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen);
												 deletes.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

												    } while (Da.moveToNext());
												   }
												   Da.close();
												   Kitchen_note.setText(null);add.setText(c.getResources().getString(R.string.addnote));delete_all.setText(c.getResources().getString(R.string.deleteall));   
									}
									
								}
								// Runs on every confirmed path so that the second list matches the
								// database.
								GetNote2();
								
								dialog.dismiss();
							}
						});
				alertDialogBuilder3.setNegativeButton(
						c.getResources().getString(R.string.no),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog3 = alertDialogBuilder3.create();
			alertDialog3.show(); 
			break;
			
		  // Starts a fresh group: the editor is reset and shown in place of the list.
		  case R.id.news:
			  add_new();listnote.setVisibility(View.GONE);
				new_note.setVisibility(View.VISIBLE);
			break;
		  // Returns to the group list and reloads the settings, the currency sign and the groups;
		  // formatter keeps the pattern it was built with in onCreate.
		  case R.id.backnemu:
			  listnote.setVisibility(View.VISIBLE);
			  new_note.setVisibility(View.GONE);
			  	Settings ();
			   	getCurrency();
			   	GetKitchen();add_new();
			break;
		  }
		
	}
	
	/*Format Number*/
	public void Settings ()
	  {
	    // Reads the SETTINGS row with id 1: PAYS becomes Symbol and KITCHENIP becomes the number
	    // pattern; if there is no such row, both keep their current values.
	    Cursor localCursor = this.mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
	    if (localCursor.moveToFirst())
	      do
	      {
	    	Symbol = (localCursor.getString(localCursor.getColumnIndexOrThrow("PAYS")));
	    	money = (localCursor.getString(localCursor.getColumnIndexOrThrow("KITCHENIP")));
	      }
	      while (localCursor.moveToNext());
	   
	  }
	
	public void getCurrency ()
	  {
	    // Looks up the currency sign whose PAYS column matches Symbol; if several rows match, the
	    // last one read wins.
	    Cursor localCursor = this.mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
	    if (localCursor.moveToFirst())
	      do
	      {
	    	  Sygns = (localCursor.getString(localCursor.getColumnIndexOrThrow("SYMBOL")));
	      }
	      while (localCursor.moveToNext());
	   
	  }
	
	/**
	 * Returns an item's supplement within a group, rounded by SQLite to two decimals, or 0.0 when
	 * there is no price row; for example, 1.456 becomes 1.46 and 0.001 becomes 0.0. If more than
	 * one row matches, the last one read is returned.
	 */
	public Double Supliment(String item,String id)
	  {
		 Double Da = 0.0;
	    Cursor localCursor = this.mydb.rawQuery("SELECT ROUND(PRICE,2) AS PRICE FROM NOTEITEMSPRICE WHERE NOTEITEMS='"+item+"' AND NOTE='"+id+"' ", null);
	    if (localCursor.moveToFirst())
	      do
	      {
	    	 Da = localCursor.getDouble(localCursor.getColumnIndexOrThrow("PRICE"));
	      }
	      while (localCursor.moveToNext());
	    localCursor.close();
	   return Da;
	  }
	
	/**
	 * Returns the largest group id after casting to integer, so ids stored as text compare as
	 * numbers ("10" above "9"). It returns "" when the query yields no row.
	 */
	public String getMaxId(){
	       String mm = "";
	       Cursor localCursor = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM KITCHENOTE ", null);
	       if (localCursor.moveToFirst()) {
	        do {
	         mm = localCursor.getString(localCursor.getColumnIndexOrThrow("id"));
	        } while (localCursor.moveToNext());
	       }
	       
	       localCursor.close();
	       return mm;
	  }
	
}
