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
 * Dialog for editing kitchen note groups (KITCHENOTE) and their items (NOTEITEMS) with optional
 * per-item prices (NOTEITEMSPRICE). Id_Kitchen set to "" means the group is new and unsaved; its
 * items are then filed under the predicted MaxId.
 */
public class AddNote extends Dialog
		implements
			android.view.View.OnClickListener {

	public Activity c;
	public ListView myListView ;
	public ListView myListView2 ;
	Map<String, String> maps;
	Map<String, String> maps2;
	public Button save ;
	public Button delete ;
	public Button add ;
	public Button delete_all ;
	public Button new_items ;
	
	public EditText Kitchen_name ;
	public EditText Kitchen_note ;
	public EditText PriceNote ;
	
	public String Symbol ;
	public String Sygns ;
	
	private SQLiteDatabase mydb;
	
	private String User ;
	
	/**
	 * Holds "" while a new, unsaved group is being built and the selected group's id once one is
	 * picked in the first list. onClick and GetNote2 use it to choose between Id_Kitchen and
	 * MaxId.
	 */
	public String Id_Kitchen = null ;
	/**
	 * The id the next new group will get. Items added before the group is saved are stored under
	 * this value, so the later insert in save links to them.
	 */
	public String MaxId = "" ;
	public String Namess= "";
	/**
	 * Id of the item picked in the second list. It is reset to "0" after an edit.
	 */
	public String note;
	/**
	 * The picked item's name with the price suffix stripped. It is passed to BackUpItemsNote.
	 */
	public String Name_k ="";

	/**
	 * Default pattern, replaced by Settings() with the stored format. It also picks the
	 * placeholder price used in the add flow.
	 */
	private String money = "#0.00";
	public DecimalFormat formatter  ;
	
	
	public AddNote(Activity a) {
		super(a);
		this.c = a;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kitchen_note2);
		
		mydb = c.openOrCreateDatabase("posystem",Context.MODE_PRIVATE, null);
		setTitle(c.getResources().getString(R.string.itemsatt));
		
		ActiveUsers();
		save = (Button) findViewById(R.id.save);
		delete = (Button) findViewById(R.id.delete);
		add = (Button) findViewById(R.id.add);
		delete_all = (Button) findViewById(R.id.delete_all);
		new_items = (Button) findViewById(R.id.news);
		
		myListView = (ListView)findViewById(R.id.listView1);
		myListView2 = (ListView)findViewById(R.id.listView2);
		
		Kitchen_name = (EditText)findViewById(R.id.editText1);
		Kitchen_note = (EditText)findViewById(R.id.editText2);
		PriceNote = (EditText)findViewById(R.id.pricenote);
		Kitchen_note.setVisibility(View.GONE);
		
		// Settings must run before getCurrency, because it sets Symbol, which the currency query
		// filters on. It must also run before the formatter below is built, because it sets money.
		Settings();
		getCurrency() ;
		
		GetKitchen();
		// Starts in new-group mode, which sets Id_Kitchen to "" and computes MaxId.
		add_new();
		// Built with US symbols so the decimal separator is always '.', whatever the device
		// locale.
		formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
		
		
		save.setOnClickListener(this);
		delete.setOnClickListener(this);
		new_items.setOnClickListener(this);
		delete_all.setOnClickListener(this);
		add.setOnClickListener(this);
		
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Kitchen_note.setVisibility(View.VISIBLE);
				Kitchen_note.setText(null);
				add.setText( c.getResources().getString(R.string.addnote)) ;
				delete_all.setText(c.getResources().getString(R.string.deleteall)) ;
				add.setVisibility(View.VISIBLE) ;
				delete_all.setVisibility(View.VISIBLE) ;
				Kitchen_note.setVisibility(View.VISIBLE) ;
				delete.setVisibility(View.VISIBLE) ;
				GetNote(position);
				
				
			}
		});
		
		myListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 
				
				// Each row map holds the display text under "1" and the NOTEITEMS id under "2".
				maps2 = dataf2.get(position);
				String Id = maps2.get("2");
				String Note = maps2.get("1");
				note = Id ;
				
				Kitchen_note.setVisibility(View.VISIBLE) ;
				delete_all.setVisibility(View.VISIBLE) ;
				
				// strip the "( +price symbol )" suffix shown in the list
				Kitchen_note.setText(Note.replaceAll("\\(.*", "").replace("  ",""));
				Name_k = Note.replaceAll("\\(.*", "").replace("  ","") ;
				// For a group that is still new, the price field is left as it was.
				if(Id_Kitchen != "")
				{
					// Prices are read back rounded to 2 places, so a placeholder such as 0.001
					// reads as 0.0 and leaves the field empty.
					if(Supliment(Note.replaceAll("\\(.*", "").replaceAll("  ",""),Id_Kitchen) > .01)
					{
						PriceNote.setText(""+Supliment(Note.replaceAll("\\(.*", "").replaceAll("  ",""),Id_Kitchen));
					}
					else
					{
						PriceNote.setText(null);
					}
				}
				
				// The button text acts as the mode flag: with editnote, the add handler updates
				// the item whose id is in note instead of inserting.
				add.setText( c.getResources().getString(R.string.editnote)) ;
				delete_all.setText(c.getResources().getString(R.string.deletenote)) ;
				Kitchen_note.requestFocus();
				
			}
		});
		
		
	}
	
	/**
	 * Rows for the first list: "1" is NAME and "2" is id, kept in the same order as the list
	 * positions.
	 */
	List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	/**
	 * Reloads all groups sorted by name. When there are none, it clears the list.
	 */
	public void GetKitchen()
	{
		dataf.clear();
		String Query = "SELECT * FROM KITCHENOTE ORDER BY NAME ASC " ;
		
		Cursor pdrriver = mydb.rawQuery(Query, null);
		if (pdrriver.moveToFirst()) {
			do {
				final Map<String, String> datanum = new HashMap<String, String>(2);
				String Name = pdrriver.getString(pdrriver
						.getColumnIndexOrThrow("NAME"));
				String Id = pdrriver.getString(pdrriver
						.getColumnIndexOrThrow("id"));

				datanum.put("1", Name);
				datanum.put("2", Id);
				dataf.add(datanum);
				// The adapter is rebuilt on every row, so the one left attached after the loop
				// covers every row.
				SimpleAdapter adapter = new SimpleAdapter(this.c, dataf,
						android.R.layout.simple_list_item_2, new String[] { "1" },
						new int[] { android.R.id.text1 });
				myListView.setAdapter(adapter);
			} while (pdrriver.moveToNext());

		} else {
			 myListView.setAdapter(null);
		}
	}
	
	List<Map<String, String>> dataf2 = new ArrayList<Map<String, String>>();
	/**
	 * Selects the group at list position prod, so prod must index dataf as currently loaded. It
	 * then shows that group's items with any price suffix.
	 */
	public void GetNote(int prod)
	{
		dataf2.clear();
		
		maps = dataf.get(prod);
		String Id = maps.get("2");
		String Name = maps.get("1");
		Kitchen_name.setText(Name);
		Namess = Name ;
		
		// Setting this switches the dialog from new-group mode to edit mode for this group.
		Id_Kitchen = Id ;
		
		String Query = "SELECT * FROM NOTEITEMS  WHERE NOTE = '"+Id+"' ORDER BY NAME ASC " ;
		
		Cursor pdrriver = mydb.rawQuery(Query, null);
		if (pdrriver.moveToFirst()) {
			do {
				final Map<String, String> datanum = new HashMap<String, String>(2);
				
				if(Id_Kitchen != "")
				{
					if(Supliment(pdrriver.getString(pdrriver
							.getColumnIndexOrThrow("NAME")),Id_Kitchen) > .01)
					{
						datanum.put("1",pdrriver.getString(pdrriver
								.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(pdrriver.getString(pdrriver
										.getColumnIndexOrThrow("NAME")),Id_Kitchen))+" "+Sygns+" )");
					}
					else
					{
						datanum.put("1", pdrriver.getString(pdrriver
								.getColumnIndexOrThrow("NAME")));
					}
				}
				else
				{
					if(Supliment(pdrriver.getString(pdrriver
							.getColumnIndexOrThrow("NAME")),MaxId) > .0)
					{
						datanum.put("1",pdrriver.getString(pdrriver
								.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(pdrriver.getString(pdrriver
										.getColumnIndexOrThrow("NAME")),MaxId))+" "+Sygns+" )");
					}
					else
					{
						datanum.put("1", pdrriver.getString(pdrriver
								.getColumnIndexOrThrow("NAME")));
					}
				}
				
				
				String Id2 = pdrriver.getString(pdrriver
						.getColumnIndexOrThrow("id"));
				
				
				datanum.put("2", Id2);
				dataf2.add(datanum);
				SimpleAdapter adapter = new SimpleAdapter(this.c, dataf2,
						android.R.layout.simple_list_item_2, new String[] { "1" },
						new int[] { android.R.id.text1 });
				myListView2.setAdapter(adapter);
			} while (pdrriver.moveToNext());

		} else {
			myListView2.setAdapter(null);
		}
	}

	/**
	 * Reloads the items of the current group, or of MaxId when the group is unsaved. Unlike
	 * GetNote, it keeps the name field and the selection unchanged.
	 */
	public void GetNote2()
	{
		dataf2.clear();
		String Query ;
		if(Id_Kitchen != "")
		{
			Query =  "SELECT * FROM NOTEITEMS  WHERE NOTE = '"+Id_Kitchen+"' ORDER BY NAME ASC " ;
		}
		else
		{
			Query = "SELECT * FROM NOTEITEMS  WHERE NOTE = '"+MaxId+"' ORDER BY NAME ASC " ;
		}
		
		
		Cursor pdrriver = mydb.rawQuery(Query, null);
		if (pdrriver.moveToFirst()) {
			do {
				final Map<String, String> datanum = new HashMap<String, String>(2);
				if(Id_Kitchen != "")
				{
					if(Supliment(pdrriver.getString(pdrriver
							.getColumnIndexOrThrow("NAME")),Id_Kitchen) > .01)
					{
						datanum.put("1",pdrriver.getString(pdrriver
								.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(pdrriver.getString(pdrriver
										.getColumnIndexOrThrow("NAME")),Id_Kitchen))+" "+Sygns+" )");
					}
					else
					{
						datanum.put("1", pdrriver.getString(pdrriver
								.getColumnIndexOrThrow("NAME")));
					}
				}
				else
				{
					if(Supliment(pdrriver.getString(pdrriver
							.getColumnIndexOrThrow("NAME")),MaxId)> 0.0)
					{
						datanum.put("1",pdrriver.getString(pdrriver
								.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(pdrriver.getString(pdrriver
										.getColumnIndexOrThrow("NAME")),MaxId))+" "+Sygns+" )");
					}
					else
					{
						datanum.put("1", pdrriver.getString(pdrriver
								.getColumnIndexOrThrow("NAME")));
					}
					
				}
				
				
				String Id2 = pdrriver.getString(pdrriver
						.getColumnIndexOrThrow("id"));
				
				datanum.put("2", Id2);
				dataf2.add(datanum);
				SimpleAdapter adapter = new SimpleAdapter(this.c, dataf2,
						android.R.layout.simple_list_item_2, new String[] { "1" },
						new int[] { android.R.id.text1 });
				myListView2.setAdapter(adapter);
			} while (pdrriver.moveToNext());

		} else {
			myListView2.setAdapter(null);
		}
	}
	
	
	/**
	 * Resets to new-group mode. It clears the fields, hides the delete buttons, empties the item
	 * list, predicts the next id and sets Id_Kitchen to "".
	 */
	public void add_new()
	{
		Kitchen_name.setText(null);
		Kitchen_note.setText(null);
		delete.setVisibility(View.GONE) ;
		add.setVisibility(View.VISIBLE) ;
		PriceNote.setText(null);
		delete_all.setVisibility(View.GONE) ;
		Kitchen_note.setVisibility(View.VISIBLE);
		add.setText( c.getResources().getString(R.string.addnote)) ;
		MaxId =Max();
		myListView2.setAdapter(null);
		Id_Kitchen = "" ;
		Namess = "" ;
		Kitchen_name.requestFocus();
	}
	
	/**
	 * Returns MAX(id)+1 as text. When the table is empty, MAX is NULL, getInt gives 0, and the
	 * result is "1". When the largest id is 7, the result is "8".
	 */
	public String Max()
	{
		int vigent = 0;
		String Query = "SELECT MAX(id) as id FROM KITCHENOTE " ;
		Cursor debtors3 = mydb.rawQuery(Query, null);
		if (debtors3.moveToFirst()) {
			do {
				 vigent = debtors3.getInt(debtors3.getColumnIndexOrThrow("id"));
				 vigent = vigent + 1 ;
			} while (debtors3.moveToNext());
		}
		
		return ""+vigent ;
	}
	/**
	 * Returns DEVISE from the last SETTINGAPP row for the active user, skipping id 1. It returns 0
	 * when no row matches.
	 */
	public int roles()
	{
		int Vigent = 0 ;
		
		String query = "SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='"+User+"' AND id!='1' ";
		Cursor debtors = mydb.rawQuery(query, null);
		if (debtors.moveToFirst()) {
			do {
				Vigent = debtors.getInt(debtors.getColumnIndexOrThrow("DEVISE"));

			} while (debtors.moveToNext());
		}
		
		return Vigent ;
	}
	/**
	 * Leaves User unchanged when no non-empty ACTIVEUSER row exists.
	 */
	public void ActiveUsers()
	{
		String Table2 = "SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 " ;
		Cursor pdrriver5 = mydb.rawQuery(Table2, null);
		if (pdrriver5.moveToFirst()) {
			do {
				String name = pdrriver5.getString(pdrriver5.getColumnIndexOrThrow("ACTIVEUSER"));
				User = name;
			} while (pdrriver5.moveToNext());
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.save) {
			
			// An empty name writes nothing, but the dialog is still dismissed below.
			if(Kitchen_name.getText().length() != 0)
			{
				if(Id_Kitchen == "")
				{
					// Inserts with the predicted MaxId, so items already filed under MaxId become
					// this group's items.
					mydb.execSQL("insert into KITCHENOTE (id,NAME) values(?,?);",
							new String[] {MaxId,Kitchen_name.getText().toString().replace("'","")});

					// Cloud backup runs only when a CLOUDS row has DATEBPS '1'. LIMIT 1 starts at
					// most one background task.
					String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
					Cursor pdrriver10 = mydb.rawQuery(Query10, null);
					if (pdrriver10.moveToFirst()) {
						do {
							String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
							new BackUpKitchenNote(c,comp_id,getMaxId(),Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}  while (pdrriver10.moveToNext());
					}pdrriver10.close();
				}
				else
				{
					mydb.execSQL("UPDATE KITCHENOTE SET NAME='"+Kitchen_name.getText().toString().replace("'","")+"' WHERE id='"+Id_Kitchen+"'") ;
					
					String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
					Cursor pdrriver10 = mydb.rawQuery(Query10, null);
					if (pdrriver10.moveToFirst()) {
						do {
							String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
							new BackUpKitchenNote(c,comp_id,Id_Kitchen,Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}  while (pdrriver10.moveToNext());
					}pdrriver10.close();
				}
				
				GetKitchen() ;
				add_new();
			}
			
			dismiss();
		}

		if (id == R.id.delete) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle(c.getResources().getString(R.string.kitchennote));
			builder.setMessage(c.getResources().getString(R.string.deletenote2));
			builder.setPositiveButton(c.getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// Removes the group with its items and prices. PRODUCTSNOTE links are
							// matched by group name, not id, so the name field must still hold the
							// name the group was saved under.
							mydb.execSQL("DELETE FROM KITCHENOTE WHERE id='"+Id_Kitchen+"' ");
							mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"+Id_Kitchen+"' ");
							mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' ");
							mydb.execSQL("DELETE FROM PRODUCTSNOTE  WHERE NOTE='"+Kitchen_name.getText().toString().replace("'","")+"' ");
							
							String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
							Cursor pdrriver10 = mydb.rawQuery(Query10, null);
							if (pdrriver10.moveToFirst()) {
								do {
									String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
									new DeleteNoteItems(c,comp_id,"",Id_Kitchen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}  while (pdrriver10.moveToNext());
							}pdrriver10.close();
							GetKitchen();
							add_new();
							Kitchen_note.setText(null) ;
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(c.getResources().getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
						}
					});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		if (id == R.id.add) {
			
			// With no price entered, the user is asked whether to print the modifier. "Yes" stores
			// a placeholder price, while "No" keeps the field empty before saving.
			if(PriceNote.getText().toString().length() == 0)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(c);
				builder.setTitle(c.getResources().getString(R.string.confirm));
				builder.setMessage(c.getResources().getString(R.string.printmodifiers));
				builder.setPositiveButton(c.getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// price below the display precision of the money format
								if(money.equalsIgnoreCase("#0.00"))
								{
									PriceNote.setText("0.001");
								}
								else if(money.equalsIgnoreCase("#0.0"))
								{
									PriceNote.setText("0.01");
								}
								else if(money.equalsIgnoreCase("#0.000"))
								{
									PriceNote.setText("0.0001");
								}
								else
								{
									PriceNote.setText("0.001");
								}
								
								if(Kitchen_note.getText().length() != 0)
								{
									if(add.getText().toString().equalsIgnoreCase(c.getResources().getString(R.string.addnote)))
									{
										if(Id_Kitchen != "")
										{
											mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
													new String[] {Kitchen_note.getText().toString().replace("'",""),Id_Kitchen});
											// Deleting and then inserting keeps a single price row
											// per (item name, group). Names have apostrophes
											// stripped both here and on insert so the keys match.
											mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' " +
													"AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'","")+"'");
											mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
													new String[] {Kitchen_note.getText().toString().replace("'",""),Id_Kitchen,PriceNote.getText().toString()});
											
											String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
											Cursor pdrriver10 = mydb.rawQuery(Query10, null);
											if (pdrriver10.moveToFirst()) {
												do {
													String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
													new BackUpItemsNote(c,comp_id,Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
												}  while (pdrriver10.moveToNext());
											}pdrriver10.close();
										}
										else
										{
											mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
													new String[] {Kitchen_note.getText().toString().replace("'",""),MaxId});
											mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' " +
													"AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'","")+"'");
											mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
													new String[] {Kitchen_note.getText().toString().replace("'",""),MaxId,PriceNote.getText().toString()});
											
											String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
											Cursor pdrriver10 = mydb.rawQuery(Query10, null);
											if (pdrriver10.moveToFirst()) {
												do {
													String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
													new BackUpItemsNote(c,comp_id,Kitchen_note.getText().toString(),MaxId,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
												}  while (pdrriver10.moveToNext());
											}pdrriver10.close();
										}
										
										
										
										GetNote2();
									}
									else
									{
										mydb.execSQL("UPDATE NOTEITEMS SET NAME='"+Kitchen_note.getText().toString().replace("'","")+"' WHERE id='"+note+"' ");
										mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+(Id_Kitchen == "" ? MaxId : Id_Kitchen)+"' " +
												"AND NOTEITEMS IN ('"+Name_k+"','"+Kitchen_note.getText().toString().replace("'","")+"')");
										mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
												new String[] {Kitchen_note.getText().toString().replace("'",""),(Id_Kitchen == "" ? MaxId : Id_Kitchen),PriceNote.getText().toString()});
										
										String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
										Cursor pdrriver10 = mydb.rawQuery(Query10, null);
										if (pdrriver10.moveToFirst()) {
											do {
												String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
												new BackUpItemsNote(c,comp_id,Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											}  while (pdrriver10.moveToNext());
										}pdrriver10.close();
										
										Kitchen_note.setText(null) ;
										add.setText( c.getResources().getString(R.string.addnote)) ;
										delete_all.setText(c.getResources().getString(R.string.deleteall)) ;
										// Clears the selected item id now that the edit is done.
										note ="0" ;
										GetNote2() ;
									}
									
									PriceNote.setText(null);
									// Refreshed after saving so the first list reflects the
									// current KITCHENOTE rows.
									GetKitchen() ;
									Kitchen_note.setText(null) ;
								}
							}
						});
				builder.setNegativeButton(c.getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if(Kitchen_note.getText().length() != 0)
									{
										if(add.getText().toString().equalsIgnoreCase(c.getResources().getString(R.string.addnote)))
										{
											if(Id_Kitchen != "")
											{
												mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
														new String[] {Kitchen_note.getText().toString().replace("'",""),Id_Kitchen});
												mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' " +
														"AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'","")+"'");
												mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
														new String[] {Kitchen_note.getText().toString().replace("'",""),Id_Kitchen,PriceNote.getText().toString()});
												
												String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
												Cursor pdrriver10 = mydb.rawQuery(Query10, null);
												if (pdrriver10.moveToFirst()) {
													do {
														String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
														new BackUpItemsNote(c,comp_id,Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
													}  while (pdrriver10.moveToNext());
												}pdrriver10.close();
											}
											else
											{
												mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
														new String[] {Kitchen_note.getText().toString().replace("'",""),MaxId});
												mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' " +
														"AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'","")+"'");
												mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
														new String[] {Kitchen_note.getText().toString().replace("'",""),MaxId,PriceNote.getText().toString()});
												
												String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
												Cursor pdrriver10 = mydb.rawQuery(Query10, null);
												if (pdrriver10.moveToFirst()) {
													do {
														String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
														new BackUpItemsNote(c,comp_id,Kitchen_note.getText().toString(),MaxId,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
													}  while (pdrriver10.moveToNext());
												}pdrriver10.close();
											}
											
											
											
											GetNote2();
										}
										else
										{
											mydb.execSQL("UPDATE NOTEITEMS SET NAME='"+Kitchen_note.getText().toString().replace("'","")+"' WHERE id='"+note+"' ");
											mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+(Id_Kitchen == "" ? MaxId : Id_Kitchen)+"' " +
													"AND NOTEITEMS IN ('"+Name_k+"','"+Kitchen_note.getText().toString().replace("'","")+"')");
											mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
													new String[] {Kitchen_note.getText().toString().replace("'",""),(Id_Kitchen == "" ? MaxId : Id_Kitchen),PriceNote.getText().toString()});
											
											String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
											Cursor pdrriver10 = mydb.rawQuery(Query10, null);
											if (pdrriver10.moveToFirst()) {
												do {
													String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
													new BackUpItemsNote(c,comp_id,Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
												}  while (pdrriver10.moveToNext());
											}pdrriver10.close();
											
											Kitchen_note.setText(null) ;
											add.setText( c.getResources().getString(R.string.addnote)) ;
											delete_all.setText(c.getResources().getString(R.string.deleteall)) ;
											note ="0" ;
											GetNote2() ;
										}
										
										PriceNote.setText(null);
										GetKitchen() ;
										Kitchen_note.setText(null) ;
									}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				if(Kitchen_note.getText().length() != 0)
				{
					if(add.getText().toString().equalsIgnoreCase(c.getResources().getString(R.string.addnote)))
					{
						if(Id_Kitchen != "")
						{
							mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
									new String[] {Kitchen_note.getText().toString().replace("'",""),Id_Kitchen});
							mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' " +
									"AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'","")+"'");
							mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
									new String[] {Kitchen_note.getText().toString().replace("'",""),Id_Kitchen,PriceNote.getText().toString()});
							
							String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
							Cursor pdrriver10 = mydb.rawQuery(Query10, null);
							if (pdrriver10.moveToFirst()) {
								do {
									String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
									new BackUpItemsNote(c,comp_id,Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}  while (pdrriver10.moveToNext());
							}pdrriver10.close();
						}
						else
						{
							mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);",
									new String[] {Kitchen_note.getText().toString().replace("'",""),MaxId});
							mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' " +
									"AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'","")+"'");
							mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
									new String[] {Kitchen_note.getText().toString().replace("'",""),MaxId,PriceNote.getText().toString()});
							
							String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
							Cursor pdrriver10 = mydb.rawQuery(Query10, null);
							if (pdrriver10.moveToFirst()) {
								do {
									String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
									new BackUpItemsNote(c,comp_id,Kitchen_note.getText().toString(),MaxId,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								}  while (pdrriver10.moveToNext());
							}pdrriver10.close();
						}
						
						
						
						GetNote2();
					}
					else
					{
						mydb.execSQL("UPDATE NOTEITEMS SET NAME='"+Kitchen_note.getText().toString().replace("'","")+"' WHERE id='"+note+"' ");
						mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+(Id_Kitchen == "" ? MaxId : Id_Kitchen)+"' " +
								"AND NOTEITEMS IN ('"+Name_k+"','"+Kitchen_note.getText().toString().replace("'","")+"')");
						mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);",
								new String[] {Kitchen_note.getText().toString().replace("'",""),(Id_Kitchen == "" ? MaxId : Id_Kitchen),PriceNote.getText().toString()});
						
						String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
						Cursor pdrriver10 = mydb.rawQuery(Query10, null);
						if (pdrriver10.moveToFirst()) {
							do {
								String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
								new BackUpItemsNote(c,comp_id,Kitchen_note.getText().toString(),Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}  while (pdrriver10.moveToNext());
						}pdrriver10.close();
						
						Kitchen_note.setText(null) ;
						add.setText( c.getResources().getString(R.string.addnote)) ;
						delete_all.setText(c.getResources().getString(R.string.deleteall)) ;
						note ="0" ;
						GetNote2() ;
					}
					
					PriceNote.setText(null);
					GetKitchen() ;
					Kitchen_note.setText(null) ;
				}
			}
			
			
		}
		
		
		if (id == R.id.delete_all) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			builder.setTitle(c.getResources().getString(R.string.kitchennote));
			builder.setMessage(c.getResources().getString(R.string.deletenote2));
			builder.setPositiveButton(c.getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// Compares against a literal, not the deletenote resource. Any other
							// button text takes the single-item branch.
							if(delete_all.getText().toString().equalsIgnoreCase("Delete All"))
							{
								// Delete All removes every item and price of the current group,
								// but keeps the group itself.
								mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"+Id_Kitchen+"' ");
								mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' ");
								
								String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
								Cursor pdrriver10 = mydb.rawQuery(Query10, null);
								if (pdrriver10.moveToFirst()) {
									do {
										String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
										new DeleteNoteItems(c,comp_id,"",Id_Kitchen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}  while (pdrriver10.moveToNext());
								}pdrriver10.close();
							}
							else
							{
								if(Id_Kitchen == "")
								{
									// Deletes one item by id within the unsaved group. Its price
									// row is matched by the name currently in the note field.
									mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"+MaxId+"' AND id='"+note+"' ");
									mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'","")+"'");
									
									String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
									Cursor pdrriver10 = mydb.rawQuery(Query10, null);
									if (pdrriver10.moveToFirst()) {
										do {
											String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
											new DeleteNoteItems(c,comp_id,Kitchen_note.getText().toString().replace("'",""),MaxId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										}  while (pdrriver10.moveToNext());
									}pdrriver10.close();
									
									Kitchen_note.setText(null) ;
									add.setText( c.getResources().getString(R.string.addnote)) ;
									delete_all.setText(c.getResources().getString(R.string.deleteall)) ;
									
								}
								else
								{
									mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"+Id_Kitchen+"' AND id='"+note+"' ");
									mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'","")+"'");
									
									String Query10 = "SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1" ;
									Cursor pdrriver10 = mydb.rawQuery(Query10, null);
									if (pdrriver10.moveToFirst()) {
										do {
											String comp_id = pdrriver10.getString(pdrriver10.getColumnIndexOrThrow("UNIQUEID"));
											new DeleteNoteItems(c,comp_id,Kitchen_note.getText().toString().replace("'",""),Id_Kitchen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										}  while (pdrriver10.moveToNext());
									}pdrriver10.close();
									
									Kitchen_note.setText(null) ;
									add.setText( c.getResources().getString(R.string.addnote)) ;
									delete_all.setText(c.getResources().getString(R.string.deleteall)) ;
								}
							}
							GetNote2() ;
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(c.getResources().getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
						}
					});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		if (id == R.id.news) {
			
			add_new();
		}
		
	}
	
	/**
	 * Reads the country key into Symbol and the money format pattern into money from SETTINGS row
	 * 1. When the row is absent, both keep their previous values.
	 */
	public void Settings()
	{
		String sql = "SELECT * FROM SETTINGS  WHERE id='1' " ;
		Cursor debtors = mydb.rawQuery(sql, null);
		if(debtors.moveToFirst())
		{
			do
			{
				Symbol = debtors.getString(debtors.getColumnIndexOrThrow("PAYS"));
				money = debtors.getString(debtors.getColumnIndexOrThrow("KITCHENIP"));
			}while(debtors.moveToNext());
		}
	}
	
	/**
	 * Sets Sygns to the currency symbol for Symbol. When nothing matches, Sygns stays as it was.
	 */
	public void getCurrency()
	{
		String Query = "SELECT * FROM CURRENCY WHERE PAYS=? " ;
		Cursor pdrriver = mydb.rawQuery(Query, new String[]{String.valueOf(Symbol)});
		if (pdrriver.moveToFirst()) {
			do {
				String Symb = pdrriver.getString(pdrriver.getColumnIndexOrThrow("SYMBOL"));
				Sygns = Symb;
			} while (pdrriver.moveToNext());
		}
		
	}
	
	/**
	 * Returns the price for the item name within a group, rounded to 2 places by SQLite. It
	 * returns 0.0 when no price row exists, and the last row when there are several.
	 */
	public Double Supliment(String Name,String Note) {
		Double Profit = 0.0;
		String Query2 = "SELECT ROUND(PRICE,2) AS PRICE FROM NOTEITEMSPRICE WHERE NOTEITEMS='"+Name+"' AND NOTE='"+Note+"' " ;
		Cursor pdrriver2 = mydb.rawQuery(Query2, null);
		if (pdrriver2.moveToFirst()) {
			do {
				 Double Profits = pdrriver2.getDouble(pdrriver2.getColumnIndexOrThrow("PRICE")) ;
				 Profit = Profits;
			} while (pdrriver2.moveToNext());
		}pdrriver2.close();
		return Profit ;
	}
	
	
	/**
	 * Casts the id so the maximum is taken numerically rather than as text. When the table is
	 * empty, MAX is NULL, so the value read is null.
	 */
	public String getMaxId() {
		String Id = "";
		String Query2 = "SELECT MAX(cast(id AS integer)) AS id FROM KITCHENOTE ";
		Cursor pdrriver2 = mydb.rawQuery(Query2, null);
		if (pdrriver2.moveToFirst()) {
			do {
				String idaa = pdrriver2
						.getString(pdrriver2.getColumnIndexOrThrow("id"));

				Id = idaa;

			} while (pdrriver2.moveToNext());

		} pdrriver2.close();

		return Id;

	}

}
