/*
 * An Android screen that edits records in the local SQLite database "posystem": named groups in
 * KITCHENOTE, the items under each group in NOTEITEMS, and an optional extra price per item in
 * NOTEITEMSPRICE. The left list is filled by GetKitchen. Clicking a group runs GetNote, which
 * loads the group's name into the header and its items into the right list. Clicking an item fills
 * the item editors, and the buttons run SQL and then reload the lists. The fields Id_Kitchen,
 * MaxId, note and Name_k are shared across every handler and decide which group and item a write
 * targets. After each write, a backup or delete task is started if a CLOUDS row with DATEBPS='1'
 * exists.
 */
package quarotra.restaurant.pos;

import android.app.AlertDialog;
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
 * Holds both lists, the editor fields and the selection state. The flow depends on Id_Kitchen
 * being set either by GetNote (an existing group) or by add_new/onCreate (a group not yet saved,
 * which uses MaxId instead).
 */
public class Kitchen_Note extends BaseActivity {
	public ListView myListView,myListView2;
	/**
	 * Backing rows for the group list. In each map, key "1" is the shown name and key "2" is the
	 * KITCHENOTE id. List positions match indexes here because the adapter is built from this
	 * list.
	 */
	List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	/**
	 * Backing rows for the item list. Key "1" is the label, possibly with a price suffix, and key
	 * "2" is the NOTEITEMS id that the item-click handler copies into note.
	 */
	List<Map<String, String>> dataf2 = new ArrayList<Map<String, String>>();
	Map<String, String> maps,maps2;
	private SQLiteDatabase mydb; 
	public EditText Kitchen_name,Kitchen_note,PriceNote;
	public Button add,save,delete,new_items,delete_all;
	/**
	 * Id_Kitchen is the selected group's id, or the "" literal for a new group. MaxId is the id
	 * the next new group will get. Namess is the group name as loaded. Name_k and note are the
	 * selected item's name and id. Sygns is the currency symbol shown in labels.
	 */
	public String Id_Kitchen=null,note,MaxId="",Namess="",Name_k="",Sygns,Symbol;
	private String IsNote="";
	private TypedArray navMenuIcons;
	private String[] navMenuTitles;
	public DecimalFormat formatter;
	/**
	 * DecimalFormat pattern. It is replaced by Settings and also picks the placeholder price in
	 * the add handler.
	 */
	private String money = "#0.00";
	private String User;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.kitchen_note);
	    getIntent();
		// Opens the app database privately, creating it if absent. Every query in this class goes
		// through this one handle.
		mydb=this.openOrCreateDatabase("posystem", MODE_PRIVATE,null);
		
		this.setTitle(getResources().getString(R.string.attributes)); 
		
		// ActiveUsers must run first, because roles() filters SETTINGAPP by the User it sets.
		ActiveUsers();
		SetUsers(User);
		// roles() queries the database again on each test. A result of 1, 2 or 3 picks the
		// matching drawer arrays, and any other value, including 0 when no row matches, falls back
		// to the default arrays.
		if (roles()==1) {
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
	    	navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
	    	set(navMenuTitles, navMenuIcons);
	    } else if (roles()==2) {
	    	navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
	    	navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
	    	set(navMenuTitles, navMenuIcons);
	    } else if (roles()==3){
	    	navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
	    	navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
	    	set(navMenuTitles, navMenuIcons);
	    } else {
	    	navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
	    	navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
	    	set(navMenuTitles, navMenuIcons);
	    }
		
		save=(Button) findViewById(R.id.save);
		delete=(Button) findViewById(R.id.delete);
		add=(Button) findViewById(R.id.add);
		delete_all=(Button) findViewById(R.id.delete_all);
		PriceNote=(EditText) findViewById(R.id.pricenote);
		new_items=(Button) findViewById(R.id.news);
		myListView=(ListView) findViewById(R.id.listView1);
		myListView2=(ListView) findViewById(R.id.listView2);
		Kitchen_name=(EditText) findViewById(R.id.editText1);
		Kitchen_note=(EditText) findViewById(R.id.editText2);
		Kitchen_note.setVisibility(View.GONE);
		
		// Settings must run before getCurrency, which looks up CURRENCY by the Symbol that
		// Settings reads. It must also run before the formatter is built from money.
		Settings();
		getCurrency();
		GetKitchen();
		Kitchen_name.setText(null);
		Kitchen_note.setText(null);
		delete.setVisibility(View.GONE);
		add.setVisibility(View.VISIBLE);
		PriceNote.setText(null);
		delete_all.setVisibility(View.GONE);
		Kitchen_note.setVisibility(View.VISIBLE);
		add.setText(getResources().getString(R.string.addnote));
		// Reserves the id for a group typed into the empty form. Items added before saving are
		// stored under this id.
		MaxId=Max();
		myListView2.setAdapter(null);
		Id_Kitchen="";
		// Built after Settings, so it uses the configured pattern. Locale.US fixes '.' as the
		// decimal separator, for example 1.5 becomes "1.50" with "#0.00".
		formatter  = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US)); 
		
		// Deletes the selected group after confirmation, together with its items, its prices and
		// its PRODUCTSNOTE links.
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Kitchen_Note.this);
	    		builder.setTitle(getResources().getString(R.string.kitchennote));
	    		builder.setMessage(getResources().getString(R.string.deletenote2));
	    		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				// Removes the group row and every child row keyed by its id, so no items
	    				// or prices are left pointing at a missing group.
	    				mydb.execSQL("DELETE FROM KITCHENOTE WHERE id='"+Id_Kitchen+"' ");
	    				
	    				mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"+Id_Kitchen+"' ");
	    				
	    				mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' ");
	    				
	    				// PRODUCTSNOTE is matched by group name, which is read from the name field
	    				// that GetNote filled. This must run before add_new clears that field.
	    				mydb.execSQL("DELETE FROM PRODUCTSNOTE  WHERE NOTE='"+Kitchen_name.getText().toString().replace("'","")+"' ");
	    				
	    				// LIMIT 1 means the loop body runs at most once, so at most one remote
	    				// task starts per delete.
	    				Cursor cr=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
	    		    	if (cr.moveToFirst()) {        
	    		    		do {
	    		    			// The empty item argument goes with a group id. This differs from
	    		    			// the single-item deletes below, which pass the item's name.
	    		    			new DeleteNoteItems(Kitchen_Note.this,cr.getString(cr.getColumnIndexOrThrow("UNIQUEID")), "", Id_Kitchen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    		    		} while (cr.moveToNext());
	    		        }                		  
	    		        cr.close();
	    				
	    				// Reloads the group list without the removed row, then resets the form to
	    				// the new-group state.
	    				GetKitchen();
	    				add_new();
	    				Kitchen_note.setText(null);
	    				
	    				dialog.dismiss();
	    			}
	    		});
	    		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			}
	    		});
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    		
			}
		});
		
		// Deletes either all items of the group or only the selected item, depending on the button
		// label and on whether the group has been saved.
		delete_all.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Kitchen_Note.this);
	    		builder.setTitle(getResources().getString(R.string.kitchennote));
	    		builder.setMessage(getResources().getString(R.string.deletenote2));
	    		builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				// The bulk branch runs only when the label reads "Delete All", with case
	    				// ignored. After an item click the label is switched to
	    				// R.string.deletenote, so the code drops into the single-item branches.
	    				if (delete_all.getText().toString().equalsIgnoreCase("Delete All")) {
	    					// Removes the items and prices of the selected group, but keeps the
	    					// KITCHENOTE row itself.
	    					mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"+Id_Kitchen+"' ");
	    					
	    					mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' ");
	    					
	    					Cursor cr=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
	    			    	if (cr.moveToFirst()) {        
	    			    		do {
	    			    			new DeleteNoteItems(Kitchen_Note.this,cr.getString(cr.getColumnIndexOrThrow("UNIQUEID")), "", Id_Kitchen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    			    		} while (cr.moveToNext());
	    			        }                		  
	    			        cr.close();
	    					
	    				} else if (Id_Kitchen=="" ) {
	    					// The group is not saved yet, so the item lives under MaxId. It is
	    					// matched by the id that the item click stored in note.
	    					mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"+MaxId+"' AND id='"+note+"' ");
	    					
	    					// The price row is keyed by item name. The name field holds the
	    					// stripped name set by the item click, so it matches the name stored
	    					// at insert.
	    					mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
	    					
	    					Cursor cr=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
	    			    	if (cr.moveToFirst()) {        
	    			    		do {
	    			    			new DeleteNoteItems(Kitchen_Note.this,cr.getString(cr.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString().replace("'", ""), MaxId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    			    		} while (cr.moveToNext());
	    			        }                		  
	    			        cr.close();
	    					
	    					Kitchen_note.setText(null);
	    					add.setText(getResources().getString(R.string.addnote));
	    					delete_all.setText(getResources().getString(R.string.deleteall));
	    					
	    				} else {
	    					// Same removal as above, for a saved group identified by Id_Kitchen.
	    					mydb.execSQL("DELETE FROM NOTEITEMS WHERE NOTE='"+Id_Kitchen+"' AND id='"+note+"' ");
	    					
	    					mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
	    					
	    					Cursor cr=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
	    			    	if (cr.moveToFirst()) {        
	    			    		do {
	    			    			new DeleteNoteItems(Kitchen_Note.this,cr.getString(cr.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString().replace("'", ""), Id_Kitchen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    			    		} while (cr.moveToNext());
	    			        }                		  
	    			        cr.close();
	    			        
	    			        Kitchen_note.setText(null);
	    					add.setText(getResources().getString(R.string.addnote));
	    					delete_all.setText(getResources().getString(R.string.deleteall));
	    				}
	    				
	    				// Reloads the item list for whichever group is now current, either
	    				// Id_Kitchen or MaxId.
	    				GetNote2();
	    				
	    				dialog.dismiss();
	    			}
	    		});
	    		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			}
	    		});
	    		AlertDialog alert = builder.create();
	    		alert.show();
	    		
			}
		});
		
		// Inserts a new group or renames the selected one, mirrors the change remotely when a
		// CLOUDS row exists, then resets the form.
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty name does nothing at all, and the form is left untouched.
				if (Kitchen_name.getText().length()!=0) {
					if (Id_Kitchen=="" ) {
						
						// The new row takes the reserved MaxId, so items already added under MaxId
						// belong to it from now on. Single quotes are removed from the name before
						// it is stored.
						mydb.execSQL("insert into KITCHENOTE (id,NAME) values(?,?);", new String[]{MaxId,Kitchen_name.getText().toString().replace("'", "")});
						
						Cursor cr2=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
				    	if (cr2.moveToFirst()) {        
				    		do {
				    			// getMaxId() is read after the insert, so it returns the id of the
				    			// row just created. Namess is "" for a brand-new note (add_new).
				    			new BackUpKitchenNote(Kitchen_Note.this,cr2.getString(cr2.getColumnIndexOrThrow("UNIQUEID")),getMaxId(),Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				    		} while (cr2.moveToNext());
				        }                		  
				        cr2.close();
					
					} else {
						
						// Renames in place by id, so items and prices keyed by Id_Kitchen stay
						// attached.
						mydb.execSQL("UPDATE KITCHENOTE SET NAME='"+Kitchen_name.getText().toString().replace("'", "")+"' WHERE id='"+Id_Kitchen+"'");
						
						Cursor cr2=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
				    	if (cr2.moveToFirst()) {        
				    		do {
				    			// Namess still holds the name loaded by GetNote, so the task
				    			// receives both the group id and the name as it was before this
				    			// edit.
				    			new BackUpKitchenNote(Kitchen_Note.this,cr2.getString(cr2.getColumnIndexOrThrow("UNIQUEID")),Id_Kitchen,Namess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				    		} while (cr2.moveToNext());
				        }                		  
				        cr2.close();
					}
					// add_new recomputes MaxId, so after an insert the next new group gets the
					// following id.
					GetKitchen();
					add_new();
				}
			}
		});
		
		// Clears the form and reserves a fresh MaxId without saving anything.
		new_items.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				add_new();
			}
		});
		
		// Adds or edits an item of the current group. An empty price first opens a yes/no dialog,
		// and both answers go on to save the item.
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only an empty price field triggers the dialog. A typed price skips straight to
				// the else branch.
				if (PriceNote.getText().toString().length()==0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Kitchen_Note.this);
					builder.setTitle(getResources().getString(R.string.confirm));
					builder.setMessage(getResources().getString(R.string.printmodifiers));
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// "Yes" stores a placeholder price below the display threshold. For
							// example, with "#0.00" the value is 0.001, which ROUND(...,2) in
							// Supliment turns into 0.0, so no price suffix is shown in the list.
							if (money.equalsIgnoreCase("#0.00")) {
								PriceNote.setText("0.001");
							} else if (money.equalsIgnoreCase("#0.0")) {
								PriceNote.setText("0.01");
							} else if (money.equalsIgnoreCase("#0.000")) {
								PriceNote.setText("0.0001");
							} else {
								PriceNote.setText("0.001");
							}
							
							// An empty item text saves nothing, and the price field keeps whatever
							// placeholder was just set.
							if (Kitchen_note.getText().length()!=0) {
								// The add label means a new item. The edit label, set by an item
								// click, means a rename of the item whose id is in note.
								if (add.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addnote))) {
									// A saved group stores items under Id_Kitchen. Otherwise the
									// else branch uses MaxId.
									if (Id_Kitchen!="" ) {
										
										mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen});
										
										// Deleting any existing price row for this name before
										// inserting keeps a single price per item name within the
										// group.
										mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
										
										mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen,PriceNote.getText().toString()});
										
										Cursor cr2=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
								    	if (cr2.moveToFirst()) {        
								    		do {
								    			new BackUpItemsNote(Kitchen_Note.this,cr2.getString(cr2.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(), Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								    		} while (cr2.moveToNext());
								        }                		  
								        cr2.close();
									} else {
										
										// An unsaved group puts the item under MaxId. Once save
										// inserts the group with that same id, the item becomes
										// part of it.
										mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),MaxId});
										
										mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
										
										mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),MaxId,PriceNote.getText().toString()});
										
										Cursor cr2=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
								    	if (cr2.moveToFirst()) {        
								    		do {
								    			new BackUpItemsNote(Kitchen_Note.this,cr2.getString(cr2.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(), MaxId,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								    		} while (cr2.moveToNext());
								        }                		  
								        cr2.close();
									}
									
									// Shows the new item with its price suffix if the price rounds
									// above the threshold.
									GetNote2();
								} else {
								
									//UPDATE
											mydb.execSQL("UPDATE NOTEITEMS SET NAME='"+Kitchen_note.getText().toString().replace("'", "")+"' WHERE id='"+note+"' ");
											
											// Clears price rows under both the old name (Name_k)
											// and the new name. The single insert that follows
											// then leaves exactly one price row for the renamed
											// item.
											mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+(Id_Kitchen=="" ? MaxId : Id_Kitchen)+"' AND NOTEITEMS IN ('"+Name_k+"','"+Kitchen_note.getText().toString().replace("'", "")+"')");
											
											// The target group is Id_Kitchen for a saved group and
											// MaxId for one not yet saved, the same choice as in
											// the delete.
											mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),(Id_Kitchen=="" ? MaxId : Id_Kitchen),PriceNote.getText().toString()});
											
											Cursor cr2=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
									    	if (cr2.moveToFirst()) {        
									    		do {
									    			new BackUpItemsNote(Kitchen_Note.this,cr2.getString(cr2.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(), Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									    		} while (cr2.moveToNext());
									        }                		  
									        cr2.close();
									        
									        Kitchen_note.setText(null);
									        add.setText(getResources().getString(R.string.addnote));
									        delete_all.setText(getResources().getString(R.string.deleteall));
									        // Drops the item selection so that a later delete or
									        // edit does not act on this item id.
									        note="0";
									        GetNote2();
								}
								
								// Clears the price and item editors and reloads the group list,
								// leaving the form ready for the next item of the same group.
								PriceNote.setText(null);
								GetKitchen();
								Kitchen_note.setText(null);
							}
						}
					});
					
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// "No" dismisses first and then runs the same save steps as "yes", but
							// without a placeholder, so the stored price is the empty text.
							if (Kitchen_note.getText().length()!=0) {
								if (add.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addnote))) {
									if (Id_Kitchen!="" ) {
										
										mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen});
										
										mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
										
										mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen,PriceNote.getText().toString()});
										
										Cursor cr2=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
								    	if (cr2.moveToFirst()) {        
								    		do {
								    			new BackUpItemsNote(Kitchen_Note.this,cr2.getString(cr2.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(), Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								    		} while (cr2.moveToNext());
								        }                		  
								        cr2.close();
									} else {
										
										mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),MaxId});
										
										mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
										
										mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),MaxId,PriceNote.getText().toString()});
										
										Cursor cr2=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
								    	if (cr2.moveToFirst()) {        
								    		do {
								    			new BackUpItemsNote(Kitchen_Note.this,cr2.getString(cr2.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(), MaxId,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								    		} while (cr2.moveToNext());
								        }                		  
								        cr2.close();
									}
									
									GetNote2();
								} else {
								
									//UPDATE
											mydb.execSQL("UPDATE NOTEITEMS SET NAME='"+Kitchen_note.getText().toString().replace("'", "")+"' WHERE id='"+note+"' ");
											
											mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+(Id_Kitchen=="" ? MaxId : Id_Kitchen)+"' AND NOTEITEMS IN ('"+Name_k+"','"+Kitchen_note.getText().toString().replace("'", "")+"')");
											
											mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),(Id_Kitchen=="" ? MaxId : Id_Kitchen),PriceNote.getText().toString()});
											
											Cursor cr2=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
									    	if (cr2.moveToFirst()) {        
									    		do {
									    			new BackUpItemsNote(Kitchen_Note.this,cr2.getString(cr2.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(), Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									    		} while (cr2.moveToNext());
									        }                		  
									        cr2.close();
									        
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
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// A price was typed, so the item is saved with that price straight away,
					// through the same steps as the dialog branches.
					if (Kitchen_note.getText().length()!=0) {
						if (add.getText().toString().equalsIgnoreCase(getResources().getString(R.string.addnote))) {
							if (Id_Kitchen!="" ) {
								
								mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen});
								
								mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+Id_Kitchen+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
								
								mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),Id_Kitchen,PriceNote.getText().toString()});
								
								Cursor cr2=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
						    	if (cr2.moveToFirst()) {        
						    		do {
						    			new BackUpItemsNote(Kitchen_Note.this,cr2.getString(cr2.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(), Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						    		} while (cr2.moveToNext());
						        }                		  
						        cr2.close();
							} else {
								
								mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),MaxId});
								
								mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+MaxId+"' AND NOTEITEMS='"+Kitchen_note.getText().toString().replace("'", "")+"'");
								
								mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),MaxId,PriceNote.getText().toString()});
								
								Cursor cr2=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
						    	if (cr2.moveToFirst()) {        
						    		do {
						    			new BackUpItemsNote(Kitchen_Note.this,cr2.getString(cr2.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(), MaxId,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						    		} while (cr2.moveToNext());
						        }                		  
						        cr2.close();
							}
							
							GetNote2();
						} else {
						
							//UPDATE
									mydb.execSQL("UPDATE NOTEITEMS SET NAME='"+Kitchen_note.getText().toString().replace("'", "")+"' WHERE id='"+note+"' ");
									
									mydb.execSQL("DELETE FROM NOTEITEMSPRICE WHERE NOTE='"+(Id_Kitchen=="" ? MaxId : Id_Kitchen)+"' AND NOTEITEMS IN ('"+Name_k+"','"+Kitchen_note.getText().toString().replace("'", "")+"')");
									
									mydb.execSQL("insert into NOTEITEMSPRICE (NOTEITEMS,NOTE,PRICE) values(?,?,?);", new String[]{Kitchen_note.getText().toString().replace("'", ""),(Id_Kitchen=="" ? MaxId : Id_Kitchen),PriceNote.getText().toString()});
									
									Cursor cr2=mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);							
							    	if (cr2.moveToFirst()) {        
							    		do {
							    			new BackUpItemsNote(Kitchen_Note.this,cr2.getString(cr2.getColumnIndexOrThrow("UNIQUEID")), Kitchen_note.getText().toString(), Id_Kitchen,Name_k).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							    		} while (cr2.moveToNext());
							        }                		  
							        cr2.close();
							        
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
			}
		});
		
		// Selects a group. Every item control is shown and reset to add mode before GetNote loads
		// the group and its items.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		        Kitchen_note.setVisibility(View.VISIBLE);
		        Kitchen_note.setText(null);
		        add.setText(getResources().getString(R.string.addnote));
		        delete_all.setText(getResources().getString(R.string.deleteall));
		        add.setVisibility(View.VISIBLE);
		        delete_all.setVisibility(View.VISIBLE);
		        Kitchen_note.setVisibility(View.VISIBLE);
		        delete.setVisibility(View.VISIBLE);
		        // Must follow the reset above, because GetNote overwrites the name field,
		        // Id_Kitchen and Namess.
		        GetNote(position);
		        IsNote = ""+position;
		      }
		 });
		
		// Selects an item. Its id and name are copied into the editors and the buttons switch to
		// edit/delete-one mode.
		myListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	        // Relies on dataf2 being the list the current adapter was built from, so the clicked
	        // position indexes the same row.
	        maps2 = dataf2.get(position);
			String Ke=maps2.get("2");
			String N=maps2.get("1");
			note=Ke;
			Kitchen_note.setVisibility(View.VISIBLE);
			delete_all.setVisibility(View.VISIBLE);
			// Strips the price suffix. For example, "Fries  ( +1.50 $ )" becomes "Fries  " after
			// the regex and "Fries" once the double spaces are removed, which matches the name
			// stored in NOTEITEMS.
			Name_k=N.replaceAll("\\(.*", "").replace("  ","");
			Kitchen_note.setText(N.replaceAll("\\(.*", "").replace("  ",""));
			// The price is loaded only for a saved group. For a group still under MaxId, the price
			// field keeps its previous content.
			if (Id_Kitchen!="") {
				
				// 0.01 or less counts as no price, so the placeholder prices stored by the "yes"
				// answer leave the field empty.
				if (Supliment(N.replaceAll("\\(.*", "").replaceAll("  ", ""), Id_Kitchen)>0.01) {
					PriceNote.setText(""+Supliment(N.replaceAll("\\(.*", "").replaceAll("  ", ""), Id_Kitchen));
				} else {
					PriceNote.setText(null);
				}
			}
			// These labels are what the add and delete-all handlers test to choose edit or
			// single-item delete.
			add.setText(getResources().getString(R.string.editnote));
	        delete_all.setText(getResources().getString(R.string.deletenote));
	      }
	 });
	
	}
	
	/**
	 * Rebuilds the group list from KITCHENOTE, sorted by name, into dataf.
	 */
	public void GetKitchen() {
		dataf.clear();
		// The name order here sets the positions that GetNote later uses to index dataf.
		Cursor cr=mydb.rawQuery("SELECT * FROM KITCHENOTE ORDER BY NAME ASC ", null);
		if (cr.moveToFirst()) {        
	        do {
	        	Map<String, String> map = new HashMap<String, String>(2);
	  		    map.put("1", cr.getString(cr.getColumnIndexOrThrow("NAME")));
	  		    map.put("2", cr.getString(cr.getColumnIndexOrThrow("id")));
	  		    dataf.add(map);
	  			// The adapter is rebuilt after each row. The final one covers all rows, so the end
	  			// result is the same as building it once after the loop.
	  			SimpleAdapter adapter = new SimpleAdapter(this, dataf,android.R.layout.simple_list_item_2,new String[] { "1" },
					new int[] {android.R.id.text1});
	  			myListView.setAdapter(adapter);
		    } while (cr.moveToNext());        
	    } else {
	    	// No groups at all: the adapter is removed so the list shows nothing.
	    	myListView.setAdapter(null);
	    }
	}
	
	/**
	 * Loads the group at list position posi into the header fields and fills the item list with
	 * its items. It also sets Id_Kitchen and Namess for later saves.
	 */
	public void GetNote(int posi) {
		dataf2.clear();
		maps = dataf.get(posi);
		String Ke=maps.get("2");
		String N=maps.get("1");
		Kitchen_name.setText(N);
		// From here on, writes target this saved group rather than MaxId.
		Id_Kitchen=Ke;
		Namess=N;
		// Items are sorted by name, and dataf2 positions follow this order.
		Cursor cr=mydb.rawQuery("SELECT * FROM NOTEITEMS  WHERE NOTE = '"+Ke+"' ORDER BY NAME ASC ", null);
		if (cr.moveToFirst()) {        
			do {
				Map<String, String> map = new HashMap<String, String>(2);
				if (Id_Kitchen!="") {
					if (Supliment(cr.getString(cr.getColumnIndexOrThrow("NAME")),Id_Kitchen)>0.01) {
						// Label example: an item "Fries" with price 1.5, the pattern "#0.00" and
						// Sygns "$" gives "Fries  ( +1.50 $ )". The two spaces before "(" are what
						// the item click strips.
						map.put("1", cr.getString(cr.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(cr.getString(cr.getColumnIndexOrThrow("NAME")),Id_Kitchen))+" "+Sygns+" )");
					} else {
						map.put("1", cr.getString(cr.getColumnIndexOrThrow("NAME")));
					}
				} else {
					// This branch uses a threshold of 0 instead of 0.01. Only the price's sign
					// decides whether the suffix is shown.
					if (Supliment(cr.getString(cr.getColumnIndexOrThrow("NAME")),MaxId)>0) {
						map.put("1", cr.getString(cr.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(cr.getString(cr.getColumnIndexOrThrow("NAME")),MaxId))+" "+Sygns+" )");
					} else {
						map.put("1", cr.getString(cr.getColumnIndexOrThrow("NAME")));
					}
				}
				// The row id is kept so that item edits and deletes can target NOTEITEMS by id.
				map.put("2", cr.getString(cr.getColumnIndexOrThrow("id")));
				dataf2.add(map);
				SimpleAdapter adapter = new SimpleAdapter(this, dataf2,android.R.layout.simple_list_item_2,new String[] { "1" },
			    new int[] {android.R.id.text1});
				myListView2.setAdapter(adapter);
			} while (cr.moveToNext());        
		} else {
			myListView2.setAdapter(null);
		}
	}
	
	/**
	 * Reloads the item list for the current group without changing the header fields. It is used
	 * after item writes.
	 */
	public void GetNote2() {
		dataf2.clear();
		Cursor cr;
		// Reads under Id_Kitchen for a saved group, otherwise under the reserved MaxId.
		if (Id_Kitchen!="") {
	        cr=mydb.rawQuery("SELECT * FROM NOTEITEMS  WHERE NOTE = '"+Id_Kitchen+"' ORDER BY NAME ASC ", null);
		} else {
	        cr=mydb.rawQuery("SELECT * FROM NOTEITEMS  WHERE NOTE = '"+MaxId+"' ORDER BY NAME ASC ", null);
		}
		if (cr.moveToFirst()) {
	        do {
	        	Map<String, String> map = new HashMap<String, String>(2);
	        	if (Id_Kitchen!="") {
		        	if (Supliment(cr.getString(cr.getColumnIndexOrThrow("NAME")),Id_Kitchen)>0.01) {
		        		map.put("1", cr.getString(cr.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(cr.getString(cr.getColumnIndexOrThrow("NAME")),Id_Kitchen))+" "+Sygns+" )");
					} else {
						map.put("1", cr.getString(cr.getColumnIndexOrThrow("NAME")));
					}
	        	} else {
	        		if (Supliment(cr.getString(cr.getColumnIndexOrThrow("NAME")),MaxId)>0) {
	  		    		map.put("1", cr.getString(cr.getColumnIndexOrThrow("NAME"))+"  ( +"+formatter.format(Supliment(cr.getString(cr.getColumnIndexOrThrow("NAME")),MaxId))+" "+Sygns+" )");
					} else {
						map.put("1", cr.getString(cr.getColumnIndexOrThrow("NAME")));
					}
	        	}
	  		    map.put("2", cr.getString(cr.getColumnIndexOrThrow("id")));
	  		    dataf2.add(map);
	  			SimpleAdapter adapter = new SimpleAdapter(this, dataf2,android.R.layout.simple_list_item_2,new String[] { "1" },
				new int[] {android.R.id.text1});
	  			myListView2.setAdapter(adapter);
		    } while (cr.moveToNext());        
	    } else {
	    	myListView2.setAdapter(null);
	    }
	}
	
	/**
	 * Returns the form to the new-group state: fields are cleared, item list emptied, buttons set
	 * for adding, and a fresh MaxId reserved.
	 */
	public void add_new() {
		Kitchen_name.setText(null);
		Kitchen_note.setText(null);
		delete.setVisibility(View.GONE);
		add.setVisibility(View.VISIBLE);
		PriceNote.setText(null);
		delete_all.setVisibility(View.GONE);
		Kitchen_note.setVisibility(View.VISIBLE);
		add.setText(getResources().getString(R.string.addnote));
		// Reserved now, so that items added before saving and the group row saved later share this
		// id.
		MaxId=Max();
		myListView2.setAdapter(null);
		// Marks the form as an unsaved group. Every handler then routes writes to MaxId.
		Id_Kitchen="";
		Namess="";
		Kitchen_name.requestFocus();
	}
	
	/**
	 * Returns one more than the highest KITCHENOTE id as text. For example, with ids 3 and 7 it
	 * returns "8".
	 */
	public String Max() {
		int Max=0;
		Cursor cr=mydb.rawQuery("SELECT MAX(id) as id FROM KITCHENOTE ", null);
		if (cr.moveToFirst()) {
	        do {
	        	Max=cr.getInt(cr.getColumnIndexOrThrow("id"))+1;
		    } while (cr.moveToNext());
	    }
	    return ""+Max;
	}
	
	/**
	 * Returns the DEVISE value of the last SETTINGAPP row matching the active user, excluding id
	 * 1. It returns 0 when nothing matches.
	 */
	@Override
	public int roles() {
		int dev=0;
		Cursor cr=mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='" + User+"' AND id!='1' ", null);
		if (cr.moveToFirst()) {        
	        do {
	        	dev=cr.getInt(cr.getColumnIndexOrThrow("DEVISE"));
	        } while (cr.moveToNext());        
	    }
		return dev;
	}
	
	/**
	 * Sets User from the first ACTIVEUSER row whose value is not empty. If there is no such row,
	 * User is left unchanged.
	 */
	public void ActiveUsers() {
		Cursor crs=mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
		if (crs.moveToFirst()) {
			do {
				User=crs.getString(crs.getColumnIndexOrThrow("ACTIVEUSER"));
			} while (crs.moveToNext());        
		}
	}
	
	/**
	 * Reads row 1 of SETTINGS: PAYS goes into Symbol and KITCHENIP into money, which becomes the
	 * number pattern. If the row is missing, the defaults stay.
	 */
	public void Settings(){
		Cursor crr=mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
		if (crr.moveToFirst()) {
	       do {
	    	   Symbol=crr.getString(crr.getColumnIndexOrThrow("PAYS"));
	    	   money=crr.getString(crr.getColumnIndexOrThrow("KITCHENIP"));
	       } while (crr.moveToNext());        
	    }
	}
	
	/**
	 * Sets Sygns to the SYMBOL of the CURRENCY row matching Symbol. The last matching row wins.
	 */
	public void getCurrency() {
		Cursor cr=mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
		if (cr.moveToFirst()) {
	        do {
	        	Sygns=cr.getString(cr.getColumnIndexOrThrow("SYMBOL"));
	        } while (cr.moveToNext());        
	    }
	}
	
	/**
	 * Returns the stored price of an item within a group, rounded to two places, or 0.0 when there
	 * is no row. Names are matched by exact text, so the quote-stripped stored names must be
	 * passed.
	 */
	public Double Supliment(String product,String note) {
		Cursor cr;
		Double price=0.0;
		// Rounding happens in SQL, so the value 0.001 comes back as 0.0 and 0.0001 as 0.0.
		cr=mydb.rawQuery("SELECT ROUND(PRICE,2) AS PRICE FROM NOTEITEMSPRICE WHERE NOTEITEMS='"+product+"' AND NOTE='"+note+"' ", null);
		if (cr.moveToFirst()) {
	        do {
	        	price=cr.getDouble(cr.getColumnIndexOrThrow("PRICE"));
	        } while (cr.moveToNext());        
	    }
		cr.close();
		return price;
	}
	
	/**
	 * Returns the highest KITCHENOTE id as text. The cast compares ids as numbers, and unlike
	 * Max() no 1 is added. Save reads it just after an insert to get the new row's id.
	 */
	public String getMaxId() {
		Cursor cr;
		String max="";
        cr=mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM KITCHENOTE ", null);
		if (cr.moveToFirst()) {
	        do {
	        	max=cr.getString(cr.getColumnIndexOrThrow("id"));
	        } while (cr.moveToNext());        
	    }
		cr.close();
		return max;
	}
	
	/**
	 * The empty body without a call to super means the Back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}
	
}
