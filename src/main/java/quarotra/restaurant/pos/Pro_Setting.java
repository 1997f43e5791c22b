/*
 * Settings screen for the point-of-sale app, backed by the private SQLite database "posystem".
 * Each section (shop, ticket head, printers, payments, access, cloud restore) is a panel whose
 * visibility and highlight colour are switched by a click listener on its header. Many checkboxes
 * and buttons write their state straight into small flag or single-row tables such as TAXST,
 * REQUERED, VAT, CURANCYPOS, NEWROLE and MULTIDEVICE, and reader methods (Settings, Requered,
 * GetShop, TabBars, PrinterWidth, GetLogos and others) load those tables back into the widgets.
 * Choosing a receipt logo runs as a chain: permission check, gallery pick, copy into a temporary
 * JPEG, crop screen, then the path waits in imgDecodableString until save_printer stores it in
 * LOGOS. The multi-device switch and cloud restore call a remote service, the first synchronously
 * from the click handler.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pro_Setting extends BaseActivity{

	/**
	 * Database handle opened once in onCreate and shared by every listener and reader method in
	 * this class.
	 */
	private SQLiteDatabase mydb;
	private EditText change_bars,change_curry,adresse,phone,tin,shop_name,currency,symcode,dpm;
	   private Button save,taxes,newprinter,reset_sales,remove_pic,resetn,save_printer,save_change;
	   private CheckBox loginreq,nologinreq,dshop,dadres,dtel,dtin,dtax,dttaxe,multi,usepin,dokitchen,dbar,dliv;
	   private ListView myListView,pmnlist;
	   private LinearLayout printers,access,shop,payments,shopname,secur,printer,deactive,ticket,pay,cloud_res,cloud_restorations,head;
	   private TextView acc,onlyw,erreur;
	   private Spinner Pays,taxitem,kitchenip,position_currency;
	   private boolean Restore_printer=false;
	   /**
	    * Default picture folder; loadImagefromGallery and the permission callback replace it with
	    * the app-specific Pictures folder on API 29 and up, then create it if it is missing.
	    */
	   private File mPathR=new File(Environment.getExternalStorageDirectory()+"//RESTAUPOS_PICTURE//");
	   /**
	    * Payment-method edit state: SelectedP is 1 while a method picked from pmnlist is being
	    * renamed and 0 when save_pmn should insert a new one. PName holds the name that the rename
	    * and delete statements match on.
	    */
	   public  int SelectedP=0;
	   public  String PName="";
	    /**
	     * Request code for the gallery pick; onActivityResult routes it to the copy-then-crop
	     * step.
	     */
	    private static final int RESULT_LOAD_IMG = 3;
		private EditText nextticket;
		/**
		 * Request code for the crop screen. It is also passed to requestPermissions in the
		 * cloud-restore handler, and since it has the same value 6 as RESULT_PERMISSIONCLOUD, that
		 * grant is handled by the RESULT_PERMISSIONCLOUD case of onRequestPermissionsResult;
		 * changing either value separates the two paths.
		 */
		public static final int REQUEST_CODE_CROP_IMAGE = 6;
	    private ImageView imgView;
	    /**
	     * Target file for the picked image, set to a fresh UUID-named JPEG just before each
	     * gallery pick. onActivityResult copies the picked content into it, and the crop screen
	     * and logo preview both read this same path.
	     */
	    private File mFileTemp;
	    Map<String, String> maps;
	    /**
	     * Currency symbol loaded by Settings from SETTINGS.SYMBOL; getCurrancyposition builds its
	     * two labels from it, so Settings has to run first.
	     */
	    public  String symbol="";
		private Button save_pmn,delete_pmn;
		private EditText pmn;
	    /**
	     * Rows behind pmnlist, one map per payment method with the name under key "1"; list
	     * position equals index here, which the item-click listener relies on.
	     */
	    List<Map<String, String>> datapmn=new ArrayList<Map<String, String>>();
	    private Map<String, String> mapspmn;
	    private TypedArray navMenuIcons; 
	    private CheckBox restor_product,restor_modif,restor_sale,restor_users, restore_printer;
		private String[] navMenuTitles;
		private Button save_cloud;
	    private int SelectedPrinter=0;
	    /**
	     * Request code for the gallery permission; the callback resumes the pick preparation under
	     * this case.
	     */
	    private static final int RESULT_PERMISSION = 5;
		private static final int RESULT_PERMISSIONCLOUD = 6;
	    /**
	     * Active user name filled by ActiveUsers; roles() compares it against
	     * SETTINGAPP.INSTALLDATE. It stays null when no non-empty ACTIVEUSER row exists.
	     */
	    private String User;
	    private RadioButton radioButtonwidth58,radioButtonwidth80;
	    /**
	     * Receipt width, 58 or 80, loaded by PrinterWidth; it chooses which default logo drawable
	     * is shown. The width radio buttons save a new width but do not change this field, so it
	     * reflects the value read at the last PrinterWidth call.
	     */
	    private int printerwirdth = 80;
	    /**
	     * Path of the chosen logo file, or null while a default drawable is shown. save_printer
	     * writes LOGOS only when this is non-null, and the width radio buttons swap the preview
	     * only when it is null.
	     */
	    String imgDecodableString=null;
	    /**
	     * Rows behind myListView: key "1" is the printer name, key "2" its IP or the notconfig
	     * text.
	     */
	    List<Map<String, String>> dataf=new ArrayList<Map<String, String>>();
	    /**
	     * Builds the screen in an order the readers depend on: the active user is loaded before
	     * roles(), GetLogos runs after PrinterWidth because it needs printerwirdth, Settings runs
	     * after Pays and getRound because it selects items in the spinners they fill, and
	     * getCurrancyposition runs after Settings because it needs symbol.
	     */
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.pro_setting);
	        setTitle(getResources().getString(R.string.settings));
	    	mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);  
			   // User must be loaded before roles(), which filters SETTINGAPP by it.
			   ActiveUsers();
			   SetUsers(User);
			   // Roles 1, 2 and 3 choose the full, manager and waiter drawer arrays; any other
			   // value, including 0 when no matching row exists, falls back to the full menu.
			   if(roles()==1){
				   navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
				   navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
				   set(navMenuTitles,navMenuIcons);
			   }else if(roles()==2){
				   navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
				   navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
				   set(navMenuTitles,navMenuIcons);
			   }else if(roles()==3){
				   navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
				   navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
				   set(navMenuTitles,navMenuIcons);
			   }else{
				   navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
				   navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
				   set(navMenuTitles,navMenuIcons);
			   }
			   dbar=(CheckBox)findViewById(R.id.dbar);
				dliv=(CheckBox)findViewById(R.id.dliv);
	    	imgView=(ImageView)findViewById(R.id.imgView);
	    	radioButtonwidth58 = findViewById(R.id.radiowidth58);
			radioButtonwidth80 = findViewById(R.id.radiowidth80);
			remove_pic= (Button) findViewById(R.id.remove_pic);
			resetn= (Button) findViewById(R.id.resetn);
			save_change=findViewById(R.id.save_change);
	    	pmn=(EditText)findViewById(R.id.pmn);
	    	nextticket=(EditText)findViewById(R.id.nextticketid);
			symcode=(EditText)findViewById(R.id.symcode);
			change_bars=(EditText)findViewById(R.id.bars);
			change_curry=(EditText)findViewById(R.id.carryout);
	    	pmnlist=(ListView)findViewById(R.id.pmnlist);
	    	save_pmn=(Button)findViewById(R.id.save_pmn);
	    	delete_pmn=(Button)findViewById(R.id.delete_pmn);
	    	onlyw=(TextView)findViewById(R.id.onlyw);
	    	erreur=(TextView)findViewById(R.id.erreur);
	    
	    	// Shows the onlyw hint only while the sign field has focus; save also hides it after a
	    	// successful write.
	    	symcode.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus==true){
						onlyw.setVisibility(View.VISIBLE);
					}else{
						onlyw.setVisibility(View.GONE);
					}
					
				}
			});
	    	// Picking a payment method copies its name into pmn and switches save_pmn into rename
	    	// mode by setting SelectedP to 1 and remembering the old name in PName.
	    	pmnlist.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
				mapspmn=datapmn.get(position);
				pmn.setText(mapspmn.get("1"));
				PName=mapspmn.get("1");
				SelectedP=1;
			pmn.requestFocus();
				}
			});
			// After confirmation this empties TICKETS and shows 1 as the next number, which
			// matches NextNumber's rule of row count plus one on an empty table.
			resetn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Pro_Setting.this);
					alertBuilder.setTitle(getResources().getString(R.string.confirm));
					alertBuilder.setMessage(getResources().getString(R.string.confirmchange));
					
					    // add the buttons
					    alertBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	mydb.execSQL("DELETE FROM TICKETS ");
					        	nextticket.setText("1");
					           
					        }
					    });
					    alertBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					    // create and show the alert dialog
					    AlertDialog alertDialog = alertBuilder.create();
					    alertDialog.show();

					
				}	
			});
			
	        
			
			save_pmn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Single quotes are removed from the entered name before it is placed in the
					// SQL, so "Chef's card" is stored and compared as "Chefs card". Any row
					// already holding that name blocks both insert and rename and shows the nameex
					// error instead.
					Cursor cEXC=mydb.rawQuery("SELECT * FROM MODEPAYMENT WHERE NAME='"+pmn.getText().toString().replace("'", "")+"' ",null);
					   if (cEXC.moveToFirst()) {
						   do
						   {
							   erreur.setText(getResources().getString(R.string.nameex));
							   erreur.setVisibility(View.VISIBLE);
						   }while (cEXC.moveToNext());	
					   }else{
						   
						   erreur.setVisibility(View.GONE);
						   // SelectedP 1 renames the row named PName; otherwise a new row is
						   // inserted. Both branches reload the list through GetPayment, which
						   // also resets SelectedP to 0, and clear the input.
						   if(SelectedP==1){
							   erreur.setText(null);
							   mydb.execSQL("UPDATE MODEPAYMENT SET NAME='"+pmn.getText().toString().replace("'", "")+"' WHERE NAME='"+PName+"' ");
							   GetPayment(); 
							   SelectedP=0;
							   pmn.setText(null);
							   Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
						   }else{
							   erreur.setText(null);
							   mydb.execSQL("insert into MODEPAYMENT (NAME) values(?);", new String[]{pmn.getText().toString().replace("'", "")});
							   GetPayment();
							   SelectedP=0;
							   pmn.setText(null);
							   Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
						   }
					   }
					   
				}
			});
			
			// Deletion matches on PName, the name remembered from the last list click; after a
			// delete PName is cleared so a second delete without a new selection only matches rows
			// with an empty name.
			delete_pmn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Pro_Setting.this);
					    alertBuilder.setTitle(getResources().getString(R.string.confirm));
					    alertBuilder.setMessage(getResources().getString(R.string.dpmn));
					    // add the buttons
					    alertBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	mydb.execSQL("DELETE FROM MODEPAYMENT WHERE NAME='"+PName+"' ");
					        	GetPayment();
					        	PName="";
					        	pmn.setText(null);
					        }
					    });
					    alertBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					    AlertDialog alertDialog = alertBuilder.create();
					    alertDialog.show();
					
				}
			});
			
			// Width is read before the logo because GetLogos picks the default drawable from
			// printerwirdth; TabBars and NewRoles fill the tab-name fields and the dbar and dliv
			// boxes.
			PrinterWidth();
			GetLogos();
			TabBars();
			NewRoles();
			
			// Reverts the preview to the default drawable for the current width, forgets the
			// pending path and empties LOGOS at once, without waiting for save_printer.
			remove_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(printerwirdth==80){
						imgView.setImageResource(R.drawable.logo_80);
					}
					if(printerwirdth==58){
						imgView.setImageResource(R.drawable.logo_58);
					}
					imgDecodableString=null;

					mydb.execSQL("DELETE FROM LOGOS");
					
				}
			});
			// Both radio buttons are set explicitly so that exactly one is checked when
			// UpdatePrinterWidth reads them; the preview changes only if no custom logo is
			// pending.
			radioButtonwidth58.setOnClickListener(new OnClickListener(){
    			
				@Override
				public void onClick(View v) {
					if(imgDecodableString==null){
						imgView.setImageResource(R.drawable.logo_58);
					}
		            radioButtonwidth58.setChecked(true);
		            radioButtonwidth80.setChecked(false);
					UpdatePrinterWidth();
		    				   
				}

			});
	   
	        // our click listener for the radio button
			radioButtonwidth80.setOnClickListener(new OnClickListener(){
   			
				@Override
				public void onClick(View v) {
            		if(imgDecodableString==null){
						imgView.setImageResource(R.drawable.logo_80);
					}
            		radioButtonwidth58.setChecked(false);
            		radioButtonwidth80.setChecked(true);		
					UpdatePrinterWidth();
				}
			});
			save_printer=(Button)findViewById(R.id.save_printer);
			// Saves the ticket-head section. A pending logo path replaces the single LOGOS row,
			// and dpm is stored as one TAXST row prefixed with DOM, so "Thanks" becomes
			// "DOMThanks"; GetShop strips the prefix when reading it back. An empty dpm just
			// deletes that row.
			save_printer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
					
					if(imgDecodableString!=null){
						mydb.execSQL("DELETE FROM LOGOS");
						mydb.execSQL("insert into LOGOS (LOGO) values(?);", new String[]{imgDecodableString});
					}
					if(!dpm.getText().toString().isEmpty()){
						mydb.execSQL("DELETE FROM TAXST WHERE DVALUE LIKE 'DOM%' ");
						mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DOM"+dpm.getText().toString().replace("'","")});
					}else{
						
						mydb.execSQL("DELETE FROM TAXST WHERE DVALUE LIKE 'DOM%' ");
						
					}
					
				}
			});
	    
	    
	        
	         myListView=(ListView)findViewById(R.id.listView1);
	         Pays=(Spinner)findViewById(R.id.spinner_currency);
	         position_currency=(Spinner)findViewById(R.id.position_currency);
	         taxitem=(Spinner)findViewById(R.id.taxitem);
	        currency=(EditText)findViewById(R.id.editText6);
	        shop_name=(EditText)findViewById(R.id.editText1);
	        phone=(EditText)findViewById(R.id.editText3);
	        tin=(EditText)findViewById(R.id.tinnumb);
	        dpm=(EditText)findViewById(R.id.dpm);
	        adresse=(EditText)findViewById(R.id.editText2);
	        taxes=(Button)findViewById(R.id.setting_taxe);
	        kitchenip=(Spinner)findViewById(R.id.kitchenip);
	        
	        reset_sales=(Button)findViewById(R.id.resets);
	        newprinter=(Button)findViewById(R.id.newprinter);
	        save=(Button)findViewById(R.id.save);
	        loginreq=(CheckBox)findViewById(R.id.loginreq);
	        nologinreq=(CheckBox)findViewById(R.id.nologinreq);
	        usepin=(CheckBox)findViewById(R.id.usepin);
	        multi=(CheckBox)findViewById(R.id.multi);
	        dokitchen=(CheckBox)findViewById(R.id.dokitchen);
	        restore_printer=(CheckBox)findViewById(R.id.restore_printer);
	        dshop=(CheckBox)findViewById(R.id.dcheckBox1);
	        dadres=(CheckBox)findViewById(R.id.dcheckBox2);
	        dtel=(CheckBox)findViewById(R.id.dcheckBox3);
	        dtin=(CheckBox)findViewById(R.id.dcheckBox4);
	        dtax=(CheckBox)findViewById(R.id.dcheckBox5);
	        dttaxe=(CheckBox)findViewById(R.id.dttaxe);
	        shop=(LinearLayout)findViewById(R.id.shop);
	        acc=(TextView)findViewById(R.id.acc);
	        printers=(LinearLayout)findViewById(R.id.printers);
	        payments=(LinearLayout)findViewById(R.id.payments);
	        access=(LinearLayout)findViewById(R.id.access);
	        shopname=findViewById(R.id.shopname);
	        secur=(LinearLayout)findViewById(R.id.secur);
	        printer=(LinearLayout)findViewById(R.id.printer);
	        deactive=(LinearLayout)findViewById(R.id.deactivate);
	        ticket=(LinearLayout)findViewById(R.id.ticket);
	        pay=(LinearLayout)findViewById(R.id.pay);
	        cloud_res=(LinearLayout)findViewById(R.id.cloudsrestore);
			cloud_restorations=(LinearLayout)findViewById(R.id.cloud_restorations);
			restor_product=(CheckBox)findViewById(R.id.restor_product);
			restor_modif=(CheckBox)findViewById(R.id.restor_modif);
			restor_sale=(CheckBox)findViewById(R.id.restor_sale);
			restor_users=(CheckBox)findViewById(R.id.restor_users);
			save_cloud=(Button)findViewById(R.id.save_cloud);
	        head=(LinearLayout)findViewById(R.id.head);
	        // Starts on the shop section: the other panels are hidden and shopname takes focus.
	        loginreq.setVisibility(View.GONE);
	        nologinreq.setVisibility(View.GONE);
	        acc.setVisibility(View.GONE);
	        secur.setVisibility(View.GONE);
	        printer.setVisibility(View.GONE);
	        pay.setVisibility(View.GONE);
	        ticket.setVisibility(View.GONE);
	        cloud_res.setVisibility(View.GONE);
	        shopname.requestFocus();
			// Ticking product restore asks for confirmation; No unticks it again and Confirm keeps
			// it. Unticking needs no confirmation.
			restor_product.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(restor_product.isChecked()==true){
						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Pro_Setting.this);
						    alertBuilder.setTitle(getResources().getString(R.string.confirm));
						    alertBuilder.setMessage(getResources().getString(R.string.wdrc));
						    // add the buttons
						    alertBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog, int which) {
						        	 restor_product.setChecked(true);
						        }
						    });
						    alertBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								    restor_product.setChecked(false); 
								    dialog.dismiss();
								}
							});
						    AlertDialog alertDialog = alertBuilder.create();
						    alertDialog.show();
					}
				}
			});
			
	        // The click has already toggled the box, so unchecked means the user just disabled it:
	        // an Admin row with role dbar is added to NEWROLE and NewRoles later reads any such
	        // row as disabled. Checking it deletes every dbar row, so repeated disables are all
	        // undone by one enable.
	        dbar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dbar.isChecked()==false){
						mydb.execSQL("insert into NEWROLE (USERNAME,ROLE) values(?,?);", new String[]{"Admin","dbar"});
						 alertbox(change_bars.getText().toString()+" "+getResources().getString(R.string.wasdisable), getResources().getString(R.string.app_name), Pro_Setting.this);
					}
					else{
						mydb.execSQL("DELETE FROM NEWROLE WHERE ROLE='dbar'");
						 alertbox(change_bars.getText().toString()+" "+getResources().getString(R.string.enablednow), getResources().getString(R.string.app_name), Pro_Setting.this);
					}
					
				}
			});
	        // Same scheme as dbar under the role dliv, with the alert text taken from the
	        // change_curry field.
	        dliv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dliv.isChecked()==false){
						mydb.execSQL("insert into NEWROLE (USERNAME,ROLE) values(?,?);", new String[]{"Admin","dliv"});
						 alertbox(change_curry.getText().toString()+" "+getResources().getString(R.string.wasdisable), getResources().getString(R.string.app_name), Pro_Setting.this);
					}
					else{
						mydb.execSQL("DELETE FROM NEWROLE WHERE ROLE='dliv'");
						 alertbox(change_curry.getText().toString()+" "+getResources().getString(R.string.enablednow), getResources().getString(R.string.app_name), Pro_Setting.this);
					}
					
				}
			});
	        // Checking the box asks the server through SendDevices, which may untick it again;
	        // unchecking simply empties MULTIDEVICE, which getCldMulti reads as off.
	        multi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(multi.isChecked()==true){
						SendDevices();
					}
					else{
					mydb.execSQL("DELETE FROM MULTIDEVICE");
					}
					
					
				}
			});
			getCldMulti();
	        // Any extras on the launching intent open the printers section directly instead of the
	        // shop section.
	        if(getIntent().getExtras()!=null){
	        	shopname.setVisibility(View.GONE);
	        	loginreq.setVisibility(View.GONE);
		        nologinreq.setVisibility(View.GONE);
		        acc.setVisibility(View.GONE);
		        secur.setVisibility(View.GONE);
		        printer.setVisibility(View.VISIBLE);
		        pay.setVisibility(View.GONE);
				cloud_res.setVisibility(View.GONE);
				cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf"));
	        	printers.setBackgroundColor(Color.parseColor("#44a7d4"));
		        shop.setBackgroundColor(Color.parseColor("#f6f5f5"));
		        access.setBackgroundColor(Color.parseColor("#f6f5f5"));
		        payments.setBackgroundColor(Color.parseColor("#f6f5f5"));
		        GetPrinters();
		        GetPrinters();
	        }
			// Cloud restore goes through checks in order: the storage permission for the running
			// API level, at least one restore box ticked, a non-empty activation code from getCld,
			// and GetPeriodClouds above zero. Only when all pass does GetBackUpSyn run on the
			// thread pool.
			save_cloud.setOnClickListener(new OnClickListener() {
		       	    
					@Override
					public void onClick(View v) {

						// API 23 through 32 use WRITE_EXTERNAL_STORAGE. TIRAMISU is API 33, so the
						// next branch covers 33 and up with READ_MEDIA_IMAGES. Below 23 no runtime
						// request is made.
						if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M & Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ) {
							// A missing permission only starts the request; the restore continues
							// in onRequestPermissionsResult once it is granted, since this request
							// code lands in the RESULT_PERMISSIONCLOUD case.
							if (ContextCompat.checkSelfPermission(Pro_Setting.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(
										Pro_Setting.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_CROP_IMAGE);

							}else if(restore_printer.isChecked()==false & restor_product.isChecked()==false & restor_modif.isChecked()==false & restor_sale.isChecked()==false & restor_users.isChecked()==false){
								alertbox(getResources().getString(R.string.chooserestore), getResources().getString(R.string.app_name), Pro_Setting.this);
							}
							else if (getCld().equalsIgnoreCase("")){

								// An empty activation code sends the user to the Cloud screen and
								// closes this one.
								Intent i = new Intent(Pro_Setting.this,Cloud.class);
								startActivity(i);
								finish();

							}else if (GetPeriodClouds()>0){

								// The flags are passed in the order product, modif, sale, users,
								// printer.
								GetBackUpSyn openConnections=new GetBackUpSyn(Pro_Setting.this,getCld(),restor_product.isChecked(),restor_modif.isChecked(),restor_sale.isChecked(),restor_users.isChecked(),restore_printer.isChecked());
								openConnections.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

							}else{
								alertbox(getResources().getString(R.string.cloudexpire), getResources().getString(R.string.app_name), Pro_Setting.this);
							}
						}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							if (ContextCompat.checkSelfPermission(Pro_Setting.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(
										Pro_Setting.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES},REQUEST_CODE_CROP_IMAGE);

							}else if(restore_printer.isChecked()==false & restor_product.isChecked()==false & restor_modif.isChecked()==false & restor_sale.isChecked()==false & restor_users.isChecked()==false){
								alertbox(getResources().getString(R.string.chooserestore), getResources().getString(R.string.app_name), Pro_Setting.this);
							}
							else if (getCld().equalsIgnoreCase("")){

								Intent i = new Intent(Pro_Setting.this,Cloud.class);
								startActivity(i);
								finish();

							}else if (GetPeriodClouds()>0){

								GetBackUpSyn openConnections=new GetBackUpSyn(Pro_Setting.this,getCld(),restor_product.isChecked(),restor_modif.isChecked(),restor_sale.isChecked(),restor_users.isChecked(),restore_printer.isChecked());
								openConnections.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

							}else{
								alertbox(getResources().getString(R.string.cloudexpire), getResources().getString(R.string.app_name), Pro_Setting.this);
							}
						}else {
							// Below API 23 no runtime request is needed, so the same checks start
							// straight after the restore boxes.
							if(restore_printer.isChecked()==false & restor_product.isChecked()==false & restor_modif.isChecked()==false & restor_sale.isChecked()==false & restor_users.isChecked()==false){
								alertbox(getResources().getString(R.string.chooserestore), getResources().getString(R.string.app_name), Pro_Setting.this);
							}
							else if (getCld().equalsIgnoreCase("")){

								Intent i = new Intent(Pro_Setting.this,Cloud.class);
								startActivity(i);
								finish();

							}else if (GetPeriodClouds()>0){

								GetBackUpSyn openConnections=new GetBackUpSyn(Pro_Setting.this,getCld(),restor_product.isChecked(),restor_modif.isChecked(),restor_sale.isChecked(),restor_users.isChecked(),restore_printer.isChecked());
								openConnections.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

							}else{
								alertbox(getResources().getString(R.string.cloudexpire), getResources().getString(R.string.app_name), Pro_Setting.this);
							}
						}
					}
	 	                    
				});
	        
	        // Fills the tax spinner and selects the stored VAT mode before its listener is
	        // attached below.
	        ItemTex();
	       
	        // Opens Printers with the tapped row's name, quotes removed, as NAME; newprinter below
	        // passes an empty NAME.
	        myListView.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
				
					maps=dataf.get(position);
					
					Intent Wi = new Intent(getBaseContext(),
							Printers.class);
					Wi.putExtra("NAME", maps.get("1").toString().replace("'", ""));
					
					startActivity(Wi);
					
					
				}
			});
	        
	        newprinter.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
						Intent Wi = new Intent(getBaseContext(),
								Printers.class);
						Wi.putExtra("NAME", "");
						
						startActivity(Wi);
					
					
				}
			});
	        
	        
	        
	        // Opens the Deactivate screen; this header is only visible when SETTINGAPP has an
	        // active row.
	        deactive.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Pro_Setting.this, Deactivate.class);
					startActivity(i);
					
				}
			});
	        
	      
	        
	        // Each of these receipt checkboxes keeps one TAXST flag row (DSHOP, DADRES, DTEL,
	        // DTIN, DTAX, DTTAX) while ticked; unticking deletes it. GetShop ticks a box for every
	        // flag row it finds.
	        dshop.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dshop.isChecked()==false){
						mydb.execSQL("DELETE FROM TAXST WHERE DVALUE='DSHOP' ");
					}
					else{
						mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DSHOP"});
					}
				}
			});
	        
	        // DOKITCHEN is stored the other way round: a row means the box is off. Unticking
	        // deletes any earlier row before inserting, so at most one remains, and GetShop ticks
	        // the box when no row exists.
	        dokitchen.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dokitchen.isChecked()==false){
						mydb.execSQL("DELETE FROM TAXST WHERE DVALUE='DOKITCHEN' ");
						mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DOKITCHEN"});
					}
					else{
						mydb.execSQL("DELETE FROM TAXST WHERE DVALUE='DOKITCHEN' ");
					}
					
				}
			});
	        
	        dadres.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dadres.isChecked()==false){
						mydb.execSQL("DELETE FROM TAXST WHERE DVALUE='DADRES' ");
					}
					else{
						mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DADRES"});
					}
				}
			});
	        
	        dtel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dtel.isChecked()==false){
						mydb.execSQL("DELETE FROM TAXST WHERE DVALUE='DTEL' ");
					}
					else{
						mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DTEL"});
					}
					
				}
			});
	        
	        dtin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dtin.isChecked()==false){
						mydb.execSQL("DELETE FROM TAXST WHERE DVALUE='DTIN' ");
					}
					else{
						mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DTIN"});
					}
				}
			});
	        
	        dtax.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dtax.isChecked()==false){
						mydb.execSQL("DELETE FROM TAXST WHERE DVALUE='DTAX' ");
					}
					else{
						mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DTAX"});
					}
					
				}
			});
	        
	        dttaxe.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dttaxe.isChecked()==false){
						mydb.execSQL("DELETE FROM TAXST WHERE DVALUE='DTTAX' ");
					}
					else{
						mydb.execSQL("insert into TAXST (DVALUE) values(?);", new String[]{"DTTAX"});
					}
					
				}
			});
	        
	        // REQUERED holds a single row whose STATUS is 1 for login, 2 for PIN and 0 for no
	        // login; the three checkboxes are kept mutually exclusive by hand and Requered reads
	        // the row back.
	        loginreq.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginreq.setChecked(true);
					nologinreq.setChecked(false);
					usepin.setChecked(false);
					 alertbox(getResources().getString(R.string.gouser), getResources().getString(R.string.app_name), Pro_Setting.this);
					mydb.execSQL("DELETE FROM REQUERED ");
					mydb.execSQL("insert into REQUERED (STATUS) values(?);", new String[]{"1"});
				}
			});
	        
	        // PIN mode stores STATUS 2 and shows the saccess alert after replacing the row.
	        usepin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginreq.setChecked(false);
					nologinreq.setChecked(false);
					usepin.setChecked(true);
					 alertbox(getResources().getString(R.string.gouser), getResources().getString(R.string.saccess), Pro_Setting.this);
					mydb.execSQL("DELETE FROM REQUERED ");
					mydb.execSQL("insert into REQUERED (STATUS) values(?);", new String[]{"2"});
					
				}
			});
	        
	        // No-login mode stores STATUS 0; Requered also falls back to this state when the table
	        // is empty.
	        nologinreq.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loginreq.setChecked(false);
					nologinreq.setChecked(true);
					usepin.setChecked(false);
					mydb.execSQL("DELETE FROM REQUERED ");
					mydb.execSQL("insert into REQUERED (STATUS) values(?);", new String[]{"0"});
					
				}
			});
	        
	        // Shows only the cloud-restore panel and highlights its header; the other headers
	        // return to the plain background.
	        cloud_restorations.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cloud_res.setVisibility(View.VISIBLE);
					loginreq.setVisibility(View.GONE);
					nologinreq.setVisibility(View.GONE);
					usepin.setVisibility(View.GONE);
					acc.setVisibility(View.GONE);
					secur.setVisibility(View.GONE);
					printer.setVisibility(View.GONE);
					pay.setVisibility(View.GONE);
					cloud_restorations.setBackgroundColor(Color.parseColor("#44a7d4"));
					payments.setBackgroundColor(Color.parseColor("#f6f5f5"));
					printers.setBackgroundColor(Color.parseColor("#f6f5f5"));
					access.setBackgroundColor(Color.parseColor("#f6f5f5"));
					head.setBackgroundColor(Color.parseColor("#f6f5f5"));
					shop.setBackgroundColor(Color.parseColor("#f6f5f5"));
					shopname.setVisibility(View.GONE);
					ticket.setVisibility(View.GONE);
					
				}
			});
			
	        // Reopening the shop section reloads the multi-device state and the tab names so the
	        // fields match the tables.
	        shop.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getCldMulti();
					TabBars();
					shopname.setVisibility(View.VISIBLE);
					loginreq.setVisibility(View.GONE);
					nologinreq.setVisibility(View.GONE);
					usepin.setVisibility(View.GONE);
					acc.setVisibility(View.GONE);
					secur.setVisibility(View.GONE);
					printer.setVisibility(View.GONE);
					pay.setVisibility(View.GONE);
					shop.setBackgroundColor(Color.parseColor("#44a7d4"));
					payments.setBackgroundColor(Color.parseColor("#f6f5f5"));
					printers.setBackgroundColor(Color.parseColor("#f6f5f5"));
					access.setBackgroundColor(Color.parseColor("#f6f5f5"));
					head.setBackgroundColor(Color.parseColor("#f6f5f5"));
					cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf"));
					cloud_res.setVisibility(View.GONE);
					ticket.setVisibility(View.GONE);
				}
			});
	        
	        // The printers section reloads its list each time it opens, so printers added or
	        // edited in the Printers screen appear.
	        printers.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shopname.setVisibility(View.GONE);
					loginreq.setVisibility(View.GONE);
					nologinreq.setVisibility(View.GONE);
					usepin.setVisibility(View.GONE);
					acc.setVisibility(View.GONE);
					secur.setVisibility(View.GONE);
					printer.setVisibility(View.VISIBLE);
					pay.setVisibility(View.GONE);
					printers.setBackgroundColor(Color.parseColor("#44a7d4"));
					shop.setBackgroundColor(Color.parseColor("#f6f5f5"));
					access.setBackgroundColor(Color.parseColor("#f6f5f5"));
					payments.setBackgroundColor(Color.parseColor("#f6f5f5"));
					head.setBackgroundColor(Color.parseColor("#f6f5f5"));
					ticket.setVisibility(View.GONE);
					cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf"));
					cloud_res.setVisibility(View.GONE);
					GetPrinters();
				}
			});
	        // The payments section resets any pending rename, clears the input and error, and
	        // reloads the list.
	        payments.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shopname.setVisibility(View.GONE);
					loginreq.setVisibility(View.GONE);
					nologinreq.setVisibility(View.GONE);
					usepin.setVisibility(View.GONE);
					acc.setVisibility(View.GONE);
					secur.setVisibility(View.GONE);
					printer.setVisibility(View.GONE);
					pay.setVisibility(View.VISIBLE);
					SelectedP=0;
					pmn.setText(null);
					erreur.setVisibility(View.GONE);
					GetPayment();
					payments.setBackgroundColor(Color.parseColor("#44a7d4"));
					shop.setBackgroundColor(Color.parseColor("#f6f5f5"));
					printers.setBackgroundColor(Color.parseColor("#f6f5f5"));
					access.setBackgroundColor(Color.parseColor("#f6f5f5"));
					head.setBackgroundColor(Color.parseColor("#f6f5f5"));
					ticket.setVisibility(View.GONE);
					cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf"));
					cloud_res.setVisibility(View.GONE);
				}
			});
	        // The access section is the only one that shows the three login checkboxes and their
	        // labels.
	        access.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shopname.setVisibility(View.GONE);
					loginreq.setVisibility(View.VISIBLE);
					nologinreq.setVisibility(View.VISIBLE);
					usepin.setVisibility(View.VISIBLE);
					acc.setVisibility(View.VISIBLE);
					secur.setVisibility(View.VISIBLE);
					printer.setVisibility(View.GONE);
					pay.setVisibility(View.GONE);
					access.setBackgroundColor(Color.parseColor("#44a7d4"));
					shop.setBackgroundColor(Color.parseColor("#f6f5f5"));
					printers.setBackgroundColor(Color.parseColor("#f6f5f5"));
					payments.setBackgroundColor(Color.parseColor("#f6f5f5"));
					head.setBackgroundColor(Color.parseColor("#f6f5f5"));
					ticket.setVisibility(View.GONE);
					cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf"));
					cloud_res.setVisibility(View.GONE);
				}
			});
	        
	        // The ticket-head section reloads width first, then the logo that depends on it, then
	        // the receipt flags and footer text from TAXST.
	        head.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shopname.setVisibility(View.GONE);
					loginreq.setVisibility(View.GONE);
					nologinreq.setVisibility(View.GONE);
					usepin.setVisibility(View.GONE);
					acc.setVisibility(View.GONE);
					secur.setVisibility(View.GONE);
					printer.setVisibility(View.GONE);
					pay.setVisibility(View.GONE);
					access.setBackgroundColor(Color.parseColor("#f6f5f5"));
					shop.setBackgroundColor(Color.parseColor("#f6f5f5"));
					printers.setBackgroundColor(Color.parseColor("#f6f5f5"));
					payments.setBackgroundColor(Color.parseColor("#f6f5f5"));
					head.setBackgroundColor(Color.parseColor("#44a7d4"));
					ticket.setVisibility(View.VISIBLE);
					cloud_restorations.setBackgroundColor(Color.parseColor("#6ab8cf"));
					cloud_res.setVisibility(View.GONE);
					PrinterWidth();
					GetLogos();
					GetShop();
				}
			});
	        
	        // After confirmation, clears every sales-related table and then seeds SEQUENCE with
	        // number 1 and the current time plus a matching CASHIN row for sequence 1, before
	        // restarting through Splash.
	        reset_sales.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					
					
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Pro_Setting.this);
					alertBuilder.setTitle(getResources().getString(R.string.confirm));
					alertBuilder.setMessage(getResources().getString(R.string.delettesales));
					
					    // add the buttons
					    alertBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog, int which) {
					        	
					//clear all sales data
					        	
					mydb.execSQL("DELETE FROM DELEVRY ");
					mydb.execSQL("DELETE FROM QUICKTABLE ");
				mydb.execSQL("DELETE FROM TAKEAWAY ");
				mydb.execSQL("DELETE FROM KITCHEN ");
				mydb.execSQL("DELETE FROM STOCK ");
				mydb.execSQL("DELETE FROM TICKETS ");
				mydb.execSQL("DELETE FROM RECIEPT ");
				mydb.execSQL("DELETE FROM PAIEMENT ");
				mydb.execSQL("DELETE FROM CUSTOMER_SALES ");
				mydb.execSQL("DELETE FROM TABLES_SALES ");
				mydb.execSQL("DELETE FROM SEQUENCE");
		     	mydb.execSQL("DELETE FROM COVERS ");
				mydb.execSQL("DELETE FROM CASHIN ");
				mydb.execSQL("DELETE FROM ORDERS ");
				mydb.execSQL("DELETE FROM ORDERS_TICKET ");
				mydb.execSQL("DELETE FROM SUPLIMENTPRICES ");
				mydb.execSQL("DELETE FROM VOID ");
		     	// Locale.US keeps the timestamp digits and format fixed whatever the device
		     	// language.
		     	String sDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		     	mydb.execSQL("insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);", new String[]{"1",sDate});
		     	mydb.execSQL("insert into CASHIN (SEQUENCE) values(?);", new String[]{"1"});
		     	Intent i = new Intent(Pro_Setting.this, Splash.class);
	    		startActivity(i);
					           
					        }
					    });
					    alertBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					    AlertDialog alertDialog = alertBuilder.create();
					    alertDialog.show();
					
					
				}
			});
	       
	        // Pays must fill the country spinner and getRound the format spinner before Settings
	        // selects the stored items in them.
	        Pays();
	        getRound();
	        Settings();
	        Requered();
	        getCurrancyposition();
	         // The deactivate header is shown only when SETTINGAPP has at least one row with
	         // ACTIVE equal to 1.
	         Cursor cEXC=mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='1' ",null);
			   if (cEXC.moveToFirst()) {
				   do
				   {
					   deactive.setVisibility(View.VISIBLE);
				   }while (cEXC.moveToNext());	
			   }else{
				   deactive.setVisibility(View.GONE);
			   }
		setTitle(getResources().getString(R.string.settings));
	        
	        
	        // Position 0 stores VAT "0" and position 1 stores "1", always as the only row; ItemTex
	        // reads it back.
	        taxitem.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					if (taxitem.getSelectedItemPosition() == 0) {
						
						mydb.execSQL("DELETE FROM VAT");
						mydb.execSQL("insert into VAT (VAT) values(?);", new String[]{"0"});
					} 
					
					if (taxitem.getSelectedItemPosition() == 1) {
						
						mydb.execSQL("DELETE FROM VAT");
						mydb.execSQL("insert into VAT (VAT) values(?);", new String[]{"1"});
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
	        
	        
	        // Looks up CURRENCY by the chosen country, with commas turned into dots, and fills the
	        // symbol and sign fields. An unknown country clears only the symbol and leaves the
	        // sign as it was.
	        Pays.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
				Cursor cur_sales=mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? LIMIT 1", new String[]{Pays.getSelectedItem().toString().replace(",", ".")});
				if (cur_sales.moveToFirst()) {
				      do { 
				    	  	currency.setText(cur_sales.getString(cur_sales.getColumnIndexOrThrow("SYMBOL")));
				    	  	symcode.setText(cur_sales.getString(cur_sales.getColumnIndexOrThrow("SIGNS")));
				    	  
				      } while (cur_sales.moveToNext());
				    }else{
				    	currency.setText(null);
				    }
				}


				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
	        
	        
	        // Position 0 is the choosecountry prompt, so it blocks saving the shop row and marks
	        // the spinner red. The currency position and tab names below are saved either way.
	        save.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Pays.getSelectedItemPosition()==0){
						Pays.requestFocus();
				         Pays.setBackgroundColor(Color.RED);
				        alertbox(getResources().getString(R.string.selectp), getResources().getString(R.string.country), Pro_Setting.this);
					}else{
						// This UPDATE has no WHERE, so it writes every SETTINGS row. The TIN is
						// kept in BARIP and the decimal format from kitchenip in KITCHENIP, which
						// is where Settings reads them back; KITCHENPORT, BARPORT and LOGO get
						// fixed values.
						mydb.execSQL("UPDATE SETTINGS SET PAYS=?, NAME =?, ADRESSE =?, PHONE =?, KITCHENIP =?, KITCHENPORT ='1', BARIP =?, BARPORT ='NOT', LOGO ='NOT', SYMBOL =?", new Object[]{Pays.getSelectedItem().toString(), shop_name.getText().toString().replace("'", ""), adresse.getText().toString().replace("'", ""), phone.getText().toString(), kitchenip.getSelectedItem().toString(), tin.getText().toString().replace("'", ""), currency.getText().toString()});	
						// With an empty sign field the CURRENCY update targets rows whose PAYS is
						// empty rather than the selected country.
						if(symcode.getText().toString().isEmpty()){
						mydb.execSQL("UPDATE CURRENCY SET SYMBOL='"+currency.getText().toString().replace("'","")+"',SIGNS='"+symcode.getText().toString().replace("'","")+"'  WHERE PAYS='' ");
						}else{
							mydb.execSQL("UPDATE CURRENCY SET SYMBOL='"+currency.getText().toString().replace("'","")+"',SIGNS='"+symcode.getText().toString().replace("'","")+"'  WHERE PAYS=? ", new String[]{Pays.getSelectedItem().toString()});
						}	
						Settings();
						Pays.setBackgroundColor(Color.WHITE);
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
						onlyw.setVisibility(View.GONE);
					}
					// Position 0 means the symbol before the amount ("$ 0.00"), 1 after it;
					// getCurrancyposition uses the stored number directly as the spinner index.
					if(position_currency.getSelectedItemPosition()==0){
		        		mydb.execSQL("DELETE FROM CURANCYPOS");
		    			mydb.execSQL("INSERT INTO CURANCYPOS (CURANCYPOS) values ('0')");
		        	}else{
		        		mydb.execSQL("DELETE FROM CURANCYPOS");
		    			mydb.execSQL("INSERT INTO CURANCYPOS (CURANCYPOS) values ('1')");
		        	}
					
					 
					   // An empty name field leaves the stored name for that type unchanged; type
					   // 1 is the bar tab and type 2 the take-away tab.
					   if(!change_bars.getText().toString().isEmpty()){
					   mydb.execSQL("DELETE FROM TABARS WHERE type ='1' ");
					   mydb.execSQL("INSERT INTO TABARS (TABARS,type) values ('"+change_bars.getText().toString().replace("'", "")+"','1')");
					   }
					   if(!change_curry.getText().toString().isEmpty()){
						   mydb.execSQL("DELETE FROM TABARS WHERE type ='2' ");
						   mydb.execSQL("INSERT INTO TABARS (TABARS,type) values ('"+change_curry.getText().toString().replace("'", "")+"','2')");
						   }
						 TabBars();
					 
					
				}
			});
	        
	        // Tax rates are edited in the Taxes dialog rather than on this screen.
	        taxes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Taxes dd=new Taxes(Pro_Setting.this);
					dd.setTitle(getResources().getString(R.string.stax));
					dd.show();
					
					
				}
			});
	    }
	 /**
	  * Returns SETTINGAPP.DEVISE for the row whose INSTALLDATE equals the active user, skipping id
	  * 1. With several matches the last row read wins; no match gives 0.
	  */
	 @Override
		 public int roles(){
		   int user_role=0;
   	   Cursor cEXC=mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='"+User+"' AND id!='1' ",null);
		   if (cEXC.moveToFirst()) {
			   do
			   {
				   user_role=cEXC.getInt(cEXC.getColumnIndexOrThrow("DEVISE"));
			   }while (cEXC.moveToNext());	
		   }else{
			   user_role=0;
		   }
		   return user_role;
		}
	 
	 /**
	  * Takes the first non-empty ACTIVEUSER value; with no such row User keeps its previous value.
	  */
	 public  void ActiveUsers(){
		 Cursor cEXC=mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ",null);
		   if (cEXC.moveToFirst()) {
			   do
			   {
				   User=cEXC.getString(cEXC.getColumnIndexOrThrow("ACTIVEUSER"));
				   
			   }while (cEXC.moveToNext());	
		   }
	 }
	 
	
	 
	 /**
	  * The spinner has two fixed entries; a stored VAT of "1" selects the second, while any other
	  * value or an empty table selects the first.
	  */
	 public void ItemTex(){
		 List<String> list = new ArrayList<String>();
		 list.add(getResources().getString(R.string.diit));
		 list.add(getResources().getString(R.string.diet));
	  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
	  dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
	  Spinner sp1 = (Spinner)findViewById(R.id.taxitem);
	  sp1.setAdapter(dataAdapter);
	    
	  Cursor cur_sales=mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);
		if (cur_sales.moveToFirst()) {
		      do { 
		    
		    	  if(cur_sales.getString(cur_sales.getColumnIndexOrThrow("VAT")).equalsIgnoreCase("1")){
		    		  taxitem.setSelection(1);
		    	  }else{
		    		  taxitem.setSelection(0); 
		    	  }
		      } while (cur_sales.moveToNext());
		  }else{
			  taxitem.setSelection(0); 
		  }cur_sales.close();
		
	 }
	 
	 /**
	  * The prompt is added at index 0 so save can tell that no country was chosen. The adapter is
	  * rebuilt after each row, so the last assignment holds the full sorted list; with an empty
	  * CURRENCY table no adapter is set.
	  */
	 public void Pays(){
		  Cursor cur_sales=mydb.rawQuery("SELECT * FROM CURRENCY order by PAYS asc ", null);
		  
		  List<String> list = new ArrayList<String>();
		  list.add(getResources().getString(R.string.choosecountry));
		  if (cur_sales.moveToFirst()) {
		      do { 
		    	  list.add(cur_sales.getString(cur_sales.getColumnIndexOrThrow("PAYS")));
		    	  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
		  		  dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		  		  Spinner sp1 = (Spinner)findViewById(R.id.spinner_currency);
		  		  sp1.setAdapter(dataAdapter);
		    	  
		      } while (cur_sales.moveToNext());
		  }
		  
	 }
	 
	 /**
	  * Reads row id 1 of SETTINGS into the fields and sets symbol for getCurrancyposition. Stored
	  * country and format text are mapped back to spinner positions through getIndex.
	  */
	 public void Settings(){
		 Cursor cur_sales=mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ",null);
		  
		  if (cur_sales.moveToFirst()) {
		      do { 
		    	 
		    	  symbol=cur_sales.getString(cur_sales.getColumnIndexOrThrow("SYMBOL")); 
		    	  Pays.setSelection(getIndex(Pays, cur_sales.getString(cur_sales.getColumnIndexOrThrow("PAYS")))); 
		    	  currency.setText(cur_sales.getString(cur_sales.getColumnIndexOrThrow("SYMBOL")));
		    	  shop_name.setText(cur_sales.getString(cur_sales.getColumnIndexOrThrow("NAME")));
		    	  phone.setText(cur_sales.getString(cur_sales.getColumnIndexOrThrow("PHONE"))); 
		    	  adresse.setText(cur_sales.getString(cur_sales.getColumnIndexOrThrow("ADRESSE")));
		    	  tin.setText(cur_sales.getString(cur_sales.getColumnIndexOrThrow("BARIP")));
		    	  kitchenip.setSelection(getIndex(kitchenip, cur_sales.getString(cur_sales.getColumnIndexOrThrow("KITCHENIP"))));
		      } while (cur_sales.moveToNext());
		  }
		  
	 }
	 
		 /**
		  * Linear search for the first item whose text, with commas changed to dots, equals the
		  * value ignoring case; an item "1,5" matches "1.5". A value not found returns 0, which
		  * for Pays is the prompt.
		  */
		 private int getIndex(Spinner spinner,String myString)
		   {
		       int index=0;

		      for (int i=0;i<spinner.getCount();i++){
		           if (spinner.getItemAtPosition(i).toString().replace(",", ".").equalsIgnoreCase(myString)){
		               index=i;
		               break;
		           }
		       }
		      return index;
		   }

		 /**
		  * With symbol "€" the items are "€ 0.00" and "0.00 €". The stored CURANCYPOS number is
		  * used directly as the selection, so only 0 and 1 map to an item.
		  */
		 public void getCurrancyposition(){
			 List<String> list = new ArrayList<String>();
			  
			  list.add(symbol+" 0.00");
			  list.add("0.00"+" "+symbol);
			 
			  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
			  dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
			  position_currency.setAdapter(dataAdapter);
			  
			  Cursor cEXC=mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1",null);
			   if (cEXC.moveToFirst()) {
				   do
				   {
					   position_currency.setSelection(cEXC.getInt(cEXC.getColumnIndexOrThrow("CURANCYPOS")));
				   }while (cEXC.moveToNext());	
			   }else{
				   position_currency.setSelection(0);
			   }
		 }
		 
		 /**
		  * Four decimal-format patterns, from three decimals down to none; the selected text is
		  * what save writes to SETTINGS.KITCHENIP.
		  */
		 public void getRound(){
			 List<String> list = new ArrayList<String>();
			  
			  list.add("#0.000");
			  list.add("#0.00");
			  list.add("#0.0");
			  list.add("#0");
			  
			  ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
			  dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
			  Spinner sp = (Spinner)findViewById(R.id.kitchenip);
			  sp.setAdapter(dataAdapter);
		 }
		 
		 /**
		  * STATUS "1" ticks login, "2" ticks PIN, and any other value or an empty table ticks
		  * no-login, so exactly one box ends up checked.
		  */
		 public void Requered(){
			 Cursor cEXC=mydb.rawQuery("SELECT * FROM REQUERED ",null);
			   if (cEXC.moveToFirst()) {
				   do
				   {
					   if(cEXC.getString(cEXC.getColumnIndexOrThrow("STATUS")).contentEquals("1")){
					   loginreq.setChecked(true);
					   nologinreq.setChecked(false);
					   usepin.setChecked(false);
					   }else{
						   if(cEXC.getString(cEXC.getColumnIndexOrThrow("STATUS")).contentEquals("2")){
							   loginreq.setChecked(false);
							   nologinreq.setChecked(false);
							   usepin.setChecked(true);  
						   }else{
							   loginreq.setChecked(false);
							   nologinreq.setChecked(true);
							   usepin.setChecked(false);
						   }
					   }
				   }while (cEXC.moveToNext());	
			   }else{
				   loginreq.setChecked(false);
				   nologinreq.setChecked(true);
				   usepin.setChecked(false);
			   }
			   
		 }
		 
		 /**
		  * Rebuilds the printer list from PRINTERS in ID order; a row with an empty IP shows the
		  * notconfig text, and an empty table clears the adapter.
		  */
		 public void GetPrinters(){
			 dataf.clear();
			 SelectedPrinter=0;
			 Cursor CR=mydb.rawQuery("SELECT * FROM PRINTERS ORDER BY ID ASC ", null);
			   if (CR.moveToFirst()) {
				   do
				   {
					   Map<String, String> datanum1 = new HashMap<String, String>(2);
					   datanum1.put("1", CR.getString(CR.getColumnIndexOrThrow("NAME")));  
					   if(CR.getString(CR.getColumnIndexOrThrow("IP")).toString().length()!=0){
					   datanum1.put("2", CR.getString(CR.getColumnIndexOrThrow("IP")));  
					   }else{
						   datanum1.put("2", getResources().getString(R.string.notconfig));
					   }
					   dataf.add(datanum1);
					   SimpleAdapter adapternum1 = new SimpleAdapter(Pro_Setting.this, dataf,
				    		    android.R.layout.simple_list_item_2, new String[] {"1","2"},
				    		    new int[] {android.R.id.text1,android.R.id.text2});
					   myListView.setAdapter(adapternum1);
				   }while (CR.moveToNext());	
			   }else{
				   myListView.setAdapter(null);  
			   }
		 }
		 
		 /**
		  * If any PRINTERWIDTH row exists, the checked width is written to row id 1; otherwise a
		  * row is inserted. When neither radio is checked nothing is written.
		  */
		 public void UpdatePrinterWidth(){
			 Cursor CR=mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1", null);
			  if (CR.moveToFirst())
			    {
					   do
					   {
			    	if(radioButtonwidth58.isChecked()){
				    	  mydb.execSQL("UPDATE PRINTERWIDTH SET PWIDTH='58' WHERE id='1'");
				    }
				    if(radioButtonwidth80.isChecked()){
				    	  mydb.execSQL("UPDATE PRINTERWIDTH SET PWIDTH='80' WHERE id='1'");
				    }
					   }while (CR.moveToNext());	
			    }else{
			    	if(radioButtonwidth58.isChecked()){
				    	  mydb.execSQL("INSERT INTO PRINTERWIDTH (PWIDTH) VALUES('58')");
				    }
				    if(radioButtonwidth80.isChecked()){
				    	  mydb.execSQL("INSERT INTO PRINTERWIDTH (PWIDTH) VALUES('80')");
				    }
			    }
		 }
		 /**
		  * PWIDTH is read as a number; 58 or 80 set both the radio buttons and printerwirdth,
		  * other values change nothing. With no row the 80 button is checked while printerwirdth
		  * keeps its current value.
		  */
		 public void PrinterWidth(){
			 Cursor CR=mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1 ", null);
			  if (CR.moveToFirst())
			    {
				   do
				   {  if(CR.getInt(CR.getColumnIndexOrThrow("PWIDTH"))==58){
					   printerwirdth=58;
					   radioButtonwidth58.setChecked(true);
					   radioButtonwidth80.setChecked(false);
				   }
				  if(CR.getInt(CR.getColumnIndexOrThrow("PWIDTH"))==80){
					  printerwirdth=80;
					   radioButtonwidth58.setChecked(false);
					   radioButtonwidth80.setChecked(true);
				   }

				   }while (CR.moveToNext());
			    }else{
			    	radioButtonwidth58.setChecked(false);
				   radioButtonwidth80.setChecked(true);
			    }
		 }
		 /**
		  * The stored logo is shown only when dir_exists confirms the file is there and the
		  * storage permission is granted; otherwise the default drawable for the width is shown
		  * and imgDecodableString goes back to null, so save_printer will not rewrite LOGOS.
		  */
		 public void GetLogos(){
			 Cursor CR=mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1", null);
			  if (CR.moveToFirst())
			    {
				   do
				   { 
					   if(CR.getString(CR.getColumnIndexOrThrow("LOGO")) !=null){
		    			   imgDecodableString=CR.getString(CR.getColumnIndexOrThrow("LOGO"));
		    			   File file = new File(imgDecodableString);
			    			int file_size = Integer.parseInt(String.valueOf(file.length()/1024));
			    			// dir_exists also returns false when the permission is missing, so
			    			// without it a stored logo is treated as absent.
			    			if(dir_exists(imgDecodableString)){
		    			   if(!file.getAbsolutePath().equalsIgnoreCase("/null")){
			    			   Bitmap bitmap=BitmapFactory.decodeFile(imgDecodableString);				
			    			   imgView.setImageBitmap(bitmap);
		    			   }
			    			}else{
			    				if(printerwirdth==80){
						    		imgView.setImageResource(R.drawable.logo_80);
						    	}
			    				if(printerwirdth==58){
						    		imgView.setImageResource(R.drawable.logo_58);
						    	}
			    				imgDecodableString=null;
			    			}
		    		   }else{
		    			   if(printerwirdth==80){
		    					imgView.setImageResource(R.drawable.logo_80);
		    				}
		    				if(printerwirdth==58){
		    					imgView.setImageResource(R.drawable.logo_58); 
		    				}
		    				imgDecodableString=null;
		    		   }
				   
				   }while (CR.moveToNext());	
			    }else{
		    		if(printerwirdth==80){
		    			imgView.setImageResource(R.drawable.logo_80);
		    		}
		    		if(printerwirdth==58){
		    			imgView.setImageResource(R.drawable.logo_58); 
		    		}
		    		imgDecodableString=null;
			    }CR.close();
		 }
		 /**
		  * Returns false for a null path or a missing storage permission, and otherwise whether
		  * the file or folder exists.
		  */
		 public   boolean dir_exists(String dir_path)
		 {
		     boolean ret = false;
		     if (dir_path != null) {
		         boolean permission = checkWriteExternalPermission();

		           if (permission == true) {
		                        File dir = new File(dir_path);
		                        ret = dir.exists();
		                    }
		                }
		         return ret;
		            }
		 /**
		  * The permission chosen follows the same API split as the request code: 23 through 32 use
		  * write storage, 33 and up use media images.
		  */
		 private boolean checkWriteExternalPermission()
		    {
		        String permission;
		        
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ) {
		            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		            permission = Manifest.permission.READ_MEDIA_IMAGES;
		        } else {
		            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		        }
		        int res = checkCallingOrSelfPermission(permission);
		        return (res == PackageManager.PERMISSION_GRANTED);
		    }
		/**
		 * Needs the storage permission for the API level before picking; if it is missing the
		 * request uses RESULT_PERMISSION and the callback repeats this preparation. It then
		 * prepares the picture folder and a new UUID JPEG target and starts a gallery pick for any
		 * image type.
		 */
		public void loadImagefromGallery(View view) {
	    	
	    	if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M & Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ){
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(
							this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},RESULT_PERMISSION);

				}else{
					String externalStorageState = Environment.getExternalStorageState();

					// API 29 and up use the app's own Pictures folder, older versions the shared
					// storage root.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						mPathR =new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//");
					} else {
						mPathR =new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//");
					}

					if (!mPathR.exists()) {
						mPathR.mkdirs();
					}

					// When external storage is not mounted, the target falls back to the internal
					// files folder.
					if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							mFileTemp = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
						} else {
							mFileTemp = new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//",UUID.randomUUID().toString() + ".jpg");
						}
					} else {
						mFileTemp = new File(getFilesDir() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
					}

					Intent i = new Intent(Intent.ACTION_PICK);
					i.setType("image/*");
					startActivityForResult(i, RESULT_LOAD_IMG);
				}
	    	}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(
							this, new String[]{Manifest.permission.READ_MEDIA_IMAGES},RESULT_PERMISSION);

				}else{

					String externalStorageState = Environment.getExternalStorageState();

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						mPathR =new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//");
					} else {
						mPathR =new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//");
					}

					if (!mPathR.exists()) {
						mPathR.mkdirs();
					}

					if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
							mFileTemp = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
						} else {
							mFileTemp = new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//",UUID.randomUUID().toString() + ".jpg");
						}
					} else {
						mFileTemp = new File(getFilesDir() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
					}

					Intent i = new Intent(Intent.ACTION_PICK);
					i.setType("image/*");
					startActivityForResult(i, RESULT_LOAD_IMG);
				}
			}else{
				String externalStorageState = Environment.getExternalStorageState();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					mPathR =new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//");
				} else {
					mPathR =new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//");
				}

				if (!mPathR.exists()) {
					mPathR.mkdirs();
				}

				if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						mFileTemp = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
					} else {
						mFileTemp = new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//",UUID.randomUUID().toString() + ".jpg");
					}
				} else {
					mFileTemp = new File(getFilesDir() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
				}

				Intent i = new Intent(Intent.ACTION_PICK);
				i.setType("image/*");
				startActivityForResult(i, RESULT_LOAD_IMG);
			}
		}


		/**
		 * Each granted permission in the result triggers its own follow-up; denied permissions
		 * trigger nothing. The cloud case repeats the checks of save_cloud, and the gallery case
		 * repeats the preparation in loadImagefromGallery.
		 */
		@Override
	    public void onRequestPermissionsResult(int requestCode,
	                                           String permissions[], int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


			switch (requestCode) {
				case RESULT_PERMISSIONCLOUD:
					for (int i = 0; i < permissions.length; i++) {
						String permission = permissions[i];
						int grantResult = grantResults[i];
						if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES) && grantResult == PackageManager.PERMISSION_GRANTED) {
							if(restore_printer.isChecked()==false & restor_product.isChecked()==false & restor_modif.isChecked()==false & restor_sale.isChecked()==false & restor_users.isChecked()==false){
								alertbox(getResources().getString(R.string.chooserestore), getResources().getString(R.string.app_name), Pro_Setting.this);
							}
							else if (getCld().equalsIgnoreCase("")){

								Intent i2 = new Intent(Pro_Setting.this,Cloud.class);
								startActivity(i2);
								finish();

							}else if (GetPeriodClouds()>0){

								GetBackUpSyn openConnections=new GetBackUpSyn(Pro_Setting.this,getCld(),restor_product.isChecked(),restor_modif.isChecked(),restor_sale.isChecked(),restor_users.isChecked(),restore_printer.isChecked());
								openConnections.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

							}else{
								alertbox(getResources().getString(R.string.cloudexpire), getResources().getString(R.string.app_name), Pro_Setting.this);
							}

						}
						if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED) {

							if(restore_printer.isChecked()==false & restor_product.isChecked()==false & restor_modif.isChecked()==false & restor_sale.isChecked()==false & restor_users.isChecked()==false){
								alertbox(getResources().getString(R.string.chooserestore), getResources().getString(R.string.app_name), Pro_Setting.this);
							}
							else if (getCld().equalsIgnoreCase("")){

								Intent i2 = new Intent(Pro_Setting.this,Cloud.class);
								startActivity(i2);
								finish();

							}else if (GetPeriodClouds()>0){

								GetBackUpSyn openConnections=new GetBackUpSyn(Pro_Setting.this,getCld(),restor_product.isChecked(),restor_modif.isChecked(),restor_sale.isChecked(),restor_users.isChecked(),restore_printer.isChecked());
								openConnections.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

							}else{
								alertbox(getResources().getString(R.string.cloudexpire), getResources().getString(R.string.app_name), Pro_Setting.this);
							}
						}
					}
					break;
				case RESULT_PERMISSION:
					for (int i = 0; i < permissions.length; i++) {
						String permission = permissions[i];
						int grantResult = grantResults[i];
						if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED) {

							String externalStorageState = Environment.getExternalStorageState();

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
								mPathR =new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//");
							} else {
								mPathR =new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//");
							}

							if (!mPathR.exists()) {
								mPathR.mkdirs();
							}

							if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
									mFileTemp = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
								} else {
									mFileTemp = new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//",UUID.randomUUID().toString() + ".jpg");
								}
							} else {
								mFileTemp = new File(getFilesDir() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
							}

							Intent i2 = new Intent(Intent.ACTION_PICK);
							i2.setType("image/*");
							startActivityForResult(i2, RESULT_LOAD_IMG);

						}
						if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES) && grantResult == PackageManager.PERMISSION_GRANTED) {

							String externalStorageState = Environment.getExternalStorageState();

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
								mPathR =new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//");
							} else {
								mPathR =new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//");
							}

							if (!mPathR.exists()) {
								mPathR.mkdirs();
							}

							if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
									mFileTemp = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
								} else {
									mFileTemp = new File(Environment.getExternalStorageDirectory() + "//RESTAUPOS_PICTURE//",UUID.randomUUID().toString() + ".jpg");
								}
							} else {
								mFileTemp = new File(getFilesDir() + "//RESTAUPOS_PICTURE//", UUID.randomUUID().toString() + ".jpg");
							}

							Intent i2 = new Intent(Intent.ACTION_PICK);
							i2.setType("image/*");
							startActivityForResult(i2, RESULT_LOAD_IMG);

						}
					}
			}
    
	    }
    /**
     * Sends the copied image to the crop screen with a 4:2 aspect for the 80 width and 3:1
     * otherwise; the result returns under REQUEST_CODE_CROP_IMAGE.
     */
    private void startCropImage() {

		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);
		if(radioButtonwidth80.isChecked()){
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 2);
		}else{
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 1);
		}
	    
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
		
	}
    
    /**
     * Copies in 1 KB chunks until read returns -1; the streams are left open and closed by the
     * caller.
     */
    public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
    
    
    /**
     * resultCode is not checked: a cancelled pick delivers null data, getData then throws inside
     * the try, and the user sees the sww toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    	switch (requestCode) {
		case RESULT_LOAD_IMG:
			try {
				// The picked content is copied into mFileTemp first so the crop screen works on a
				// local file path.
				InputStream inputStream = getContentResolver().openInputStream(
						data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(
						mFileTemp);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
				startCropImage();
			} catch (Exception e) {

				Toast.makeText(this, getResources().getString(R.string.sww), Toast.LENGTH_LONG)
						.show();
			}
			break;
			
		case REQUEST_CODE_CROP_IMAGE:
			try {
				// A missing image-path extra returns at once, skipping the super call at the end.
				String path = data.getStringExtra("image-path");
				if (path == null) {

					return;
				}

				// The preview is decoded from mFileTemp, the file the crop screen was given, not
				// from the returned extra.
				Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
				// display cropped image here
				imgDecodableString=mFileTemp.getPath().toString();
				// The path is only confirmed as the pending logo when the file exists and the
				// permission is granted; the logoprob alert is then shown.
				if(dir_exists(imgDecodableString)){
		    		 if(!imgDecodableString.equalsIgnoreCase("/null")){
		    			imgView.setImageBitmap(bitmap);
		    			 alertbox(getString(R.string.logoprob), getResources().getString(R.string.reciptprint), Pro_Setting.this);
		    		 }else{
		    			 imgDecodableString="";
		    			 imgView.setImageResource(R.drawable.no_image);
		    		 }
				}
			} catch (Exception e) {

				Toast.makeText(this, getResources().getString(R.string.sww), Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
    					super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Scans every TAXST row: known flag names tick their boxes, a DOKITCHEN row unticks the
     * kitchen box, and any other row is taken as the footer text with DOM removed, so "DOMThank
     * you" fills dpm with "Thank you".
     */
    public void GetShop(){
    	boolean dokitchenRow=false;
       
    	Cursor cEXC=mydb.rawQuery("SELECT DVALUE FROM TAXST",null);
		   if (cEXC.moveToFirst()) {
			   do
			   {
				   if(cEXC.getString(cEXC.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP")){
					   dshop.setChecked(true);   
				   }else{
					   if(cEXC.getString(cEXC.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DOKITCHEN")){
						   dokitchenRow=true;
						  dokitchen.setChecked(false);
					   }
					   else if(cEXC.getString(cEXC.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES"))
					   {
						   dadres.setChecked(true);  
					   }
					   else if(cEXC.getString(cEXC.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL")){
						    dtel.setChecked(true);   
					   } else if(cEXC.getString(cEXC.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN")){
						    dtin.setChecked(true);   
					   } else if(cEXC.getString(cEXC.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")){
						    dtax.setChecked(true);   
					   } else if(cEXC.getString(cEXC.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")){
						    dttaxe.setChecked(true);   
					   }
					   else{
						    dpm.setText(cEXC.getString(cEXC.getColumnIndexOrThrow("DVALUE")).replace("DOM", ""));
					   }
				   }
				
					  
			   }while (cEXC.moveToNext());	
		   }
		   // No DOKITCHEN row means the kitchen option is on.
		   if(!dokitchenRow){
			   dokitchen.setChecked(true); 
		   }
		   
		   cEXC.close();  
    }
    
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	
    	
    	
    	
    }
    
    
   
    
    /**
     * Returns the ACTIVATECODE of the last DEVISE_APP row read, or an empty string when the table
     * is empty, which callers treat as not registered.
     */
    public  String getCld(){
    	String Key="";
    	Cursor cc=mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
	    if (cc.moveToFirst()) {
	    	do {
	    	Key=cc.getString(cc.getColumnIndexOrThrow("ACTIVATECODE"));
	    	}while (cc.moveToNext());
	    }
	    cc.close();
	    return Key;
	}
    
    /**
     * Shows an Error dialog for the given texts and activity, then makes it non-cancelable so it
     * has to be closed by its own controls.
     */
    public  void alertbox(String title, String mymessage, Activity myac)
    {
    	Error Error=new Error(title,mymessage,myac);
    	Error.show();
    	Error.setCancelable(false);
    }
    
    /**
     * Runs the multi-device check synchronously on the calling thread after StrictMode is relaxed
     * to allow network access there. It posts the activation code, reads the reply as ISO-8859-1
     * lines, parses a JSON array and keeps the "multi" value of its last element. A value above 1
     * stores the MULTIDEVICE row and ticks the box; anything else turns the feature off and shows
     * the monodevice alert.
     */
    public void SendDevices(){
		   new Pseudo_ID();
		   InputStream is = null;
		   
		   try{
			   
			   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			   .permitAll().build();
			   StrictMode.setThreadPolicy(policy);  
			   String procotol="https";
			   // API 22 and below use plain http, newer versions https.
			   if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){procotol ="http"; } 
			   if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){procotol ="http"; } 
			   
			   
			   RequestBody body = new FormBody.Builder()
				   .add("ACTIVECODE",getCld())
				   .build();
			   OkHttpClient client = new OkHttpClient();
			   Request request = new Request.Builder()
			   .url(procotol+"://www.pos-cloud.example/getcloud/getmultidevice.php")
			   .post(body)
			   .build();
			   Response response =client.newCall(request).execute();
			   is = response.body().byteStream();
		   }catch(Exception e){   
			   Log.e("log_tag", "Error in http connection "+e.toString());
		   }
		   String responpayment = "";
		   try{
			   // On a failed connection is stays null, this read throws and is logged, and
			   // responpayment remains empty.
			   BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
			   StringBuilder sb = new StringBuilder();
			   String line = null;
			   while ((line = reader.readLine()) != null){
				   sb.append(line + "\n");
			   }
			   is.close();
			   responpayment = sb.toString();
		   }catch(Exception e){
			   Log.e("log_tag", "Error converting result "+e.toString());
		   }
		   // An empty or invalid reply makes the JSONArray constructor throw, so a network failure
		   // ends in the same single-device branch as a reply of 1.
		   int datavalue=0;
		   
		   try{
			   JSONArray jArray = new JSONArray(responpayment);
			   JSONObject json_data = null;
			   for(int i=0;i<jArray.length();i++){
				   json_data = jArray.getJSONObject(i);
				   
				   datavalue=json_data.getInt("multi");
				
			   }
			   
			// For a reply [{"multi":3}] datavalue is 3 and multi-device is enabled; [{"multi":1}]
			// or an empty array leaves 0 or 1 and disables it.
			if(datavalue>1){
				mydb.execSQL("DELETE FROM MULTIDEVICE");
				mydb.execSQL("INSERT INTO MULTIDEVICE (MULTI) VALUES ('1') ");
				 multi.setChecked(true);
				 multi.setSelected(true); 
			}else{
				mydb.execSQL("DELETE FROM MULTIDEVICE");
				multi.setChecked(false); 
				multi.setSelected(false); 
				alertbox(getResources().getString(R.string.monodevice), getResources().getString(R.string.app_name), Pro_Setting.this);
			}
		   }catch(JSONException e){
			   mydb.execSQL("DELETE FROM MULTIDEVICE");
				multi.setChecked(false); 
				multi.setSelected(false); 
			alertbox(getResources().getString(R.string.monodevice), getResources().getString(R.string.app_name), Pro_Setting.this);
		   }
		 
		   
   }
    
    /**
     * Any MULTIDEVICE row means multi-device is on; an empty table means off.
     */
    public void getCldMulti(){
    	Cursor cc=mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);
	    if (cc.moveToFirst()) {
	    	do {
	    		 multi.setChecked(true);
				 multi.setSelected(true); 
	    	}while (cc.moveToNext());
	    }else{
	    	 multi.setChecked(false);
			 multi.setSelected(false); 
	    }
	    cc.close();
	}
    
    /**
     * Rebuilds the payment list in name order and resets SelectedP, so save_pmn returns to insert
     * mode; an empty table clears the adapter.
     */
    public void GetPayment(){
 	   datapmn.clear();
 	   SelectedP=0;
 		 Cursor CR=mydb.rawQuery("SELECT * FROM MODEPAYMENT ORDER BY NAME ASC ", null);
 		 if (CR.moveToFirst()) {
 			  do {
	    	 Map<String, String> datanum1 = new HashMap<String, String>(1);
	 
	    	     datanum1.put("1", CR.getString(CR.getColumnIndexOrThrow("NAME")));
	    	   
	    	     datapmn.add(datanum1);
	 		    SimpleAdapter adapternum1 = new SimpleAdapter(this, datapmn,
	 		    		    android.R.layout.simple_list_item_2, new String[] {"1"},
	 		    		    new int[] { android.R.id.text1});
	 		    pmnlist.setAdapter(adapternum1);
 		   }while (CR.moveToNext());	
 			  
 		   }else{
 			  pmnlist.setAdapter(null);
 		   }
 		CR.close();
    }
  /**
   * The next ticket number is the TICKETS row count plus one: 41 rows show 42.
   */
  public void  NextNumber(){
	  Cursor card=mydb.rawQuery("SELECT COUNT(id) AS id FROM TICKETS", null);
	   if (card.moveToFirst()) {

	   				do
	   				{
	   					int id_ticket  =card.getInt(card.getColumnIndexOrThrow("id"))+1;
	   					String NextornNumber=""+id_ticket;
	   					nextticket.setText(NextornNumber);
	   					
	   				}while (card.moveToNext());	
	   		
	   }card.close();
  }
    /**
     * Type 1 rows fill the bar tab name and type 2 rows the take-away name. With an empty table
     * both get their default strings; if only one type exists the other field keeps its current
     * text.
     */
    public void TabBars(){
	    Cursor cEXC=mydb.rawQuery("SELECT * FROM TABARS ORDER BY type ASC ",null);
		   if (cEXC.moveToFirst()) {
			   do
			   {
				   if(cEXC.getString(cEXC.getColumnIndexOrThrow("type")).equalsIgnoreCase("1")){
					   change_bars.setText(cEXC.getString(cEXC.getColumnIndexOrThrow("TABARS"))); 
				   }
				   if(cEXC.getString(cEXC.getColumnIndexOrThrow("type")).equalsIgnoreCase("2")){
					   change_curry.setText(cEXC.getString(cEXC.getColumnIndexOrThrow("TABARS"))); 
				   } 
			   }while (cEXC.moveToNext());	
		   }else{
			   change_curry.setText(getResources().getString(R.string.takeaway));
			   change_bars.setText(getResources().getString(R.string.bar)); 
		   }
		   cEXC.close();
   }
    
    /**
     * Both boxes start ticked and each dbar or dliv row found in NEWROLE unticks its box, matching
     * the disable rows written by their click listeners.
     */
    public void NewRoles(){
    	dbar.setChecked(true);
		dliv.setChecked(true);
		Cursor cEXC=mydb.rawQuery("SELECT * FROM NEWROLE WHERE ROLE ='dbar' OR ROLE ='dliv' ",null);
		   if (cEXC.moveToFirst()) {
			   do
			   {
			   	if(cEXC.getString(cEXC.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("dbar")){
					   dbar.setChecked(false);   
				   }
			   	if(cEXC.getString(cEXC.getColumnIndexOrThrow("ROLE")).equalsIgnoreCase("dliv")){
					   dliv.setChecked(false);   
				   }
			   }while (cEXC.moveToNext());	
		   }
		   cEXC.close();
    }
    
}
