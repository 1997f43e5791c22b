/*
 * Builds a stock-entry sheet. The user picks a top-level category, then a sub-category or a
 * product, and each product tap adds a line at its purchase price to a list and to a running
 * total. A dialog on a list line changes its quantity or unit price and keeps the total in step.
 * Confirming writes every line to STOCK under one sheet number, negated when the spinner is on
 * refund. It then sends a ticket to the Bluetooth or network printer from the PRINTERS row and
 * records the number in STOCKNUM. onCreate must run Settings, getCurrency and printers before the
 * formatter, symbols and printer choice are used.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Many listeners share state here. mobiles holds the sheet lines, the text of noitems holds their
 * total, and element/positions hold the line being edited. Each edit subtracts the old line price
 * from the total and adds the new one, which keeps the two equal.
 */
public class Stock_Mobile  extends AppCompatActivity {
	/**
	 * Request code checked in onRequestPermissionsResult; only results carrying 5 lead to the
	 * Bluetooth enable prompt.
	 */
	public int RESULTBLT_PERMISSION=5;
	/**
	 * Built in onCreate from money with US symbols, so it writes a dot as decimal separator.
	 * Formatting a price and parsing it back is how line prices get rounded to the pattern's
	 * decimals.
	 */
	private DecimalFormat formatter;
	/**
	 * Index of the list row opened in the edit dialog; removeItem is called with it.
	 */
	public int positions;
	/**
	 * DecimalFormat pattern. Settings overwrites it from the database before formatter is built.
	 * With this default, 3.5 formats as 3.50.
	 */
	public String money="#0.00";
	/**
	 * signe shows a symbol placed before amounts and signer one placed after; getCurrency fills
	 * only one of the pair and empties the other.
	 */
	private TextView signe,signer;
	private int widthPixels;
	private int heightPixels;
	/**
	 * Its text is the running sheet total, parsed and rewritten on each change; it starts at 0.0
	 * and is reset to 0.0 after a save.
	 */
	private TextView noitems;
	/**
	 * valider saves and prints the sheet after a confirmation dialog; displayo switches to the
	 * line list and shows how many lines it holds.
	 */
	private Button valider,displayo;
	private int kitchenport=9100;
	private String kitchenip=null;
	
	/**
	 * Articles_layout holds the category and product grids, Items holds the sheet lines; the two
	 * buttons below show one and hide the other.
	 */
	private LinearLayout Articles_layout,Items;

	/**
	 * Local database posystem, opened in onCreate and used by every query in this class.
	 */
	private SQLiteDatabase mydb;
	private Button backnemu;
	/**
	 * Country key from SETTINGS.PAYS, used by getCurrency to find the matching CURRENCY row.
	 */
	private String Symbol="";

	public Spinner spinner1;
	private String User="";
	/**
	 * SIGNS and SIGNSR are display symbols for left or right placement; SIGN is printed after the
	 * ticket total.
	 */
	private String SIGNS="";
	private String SIGNSR="";
	private String SIGN="";

	public ListView myListView;
	/**
	 * Line being edited by the dialog. stock() also reassigns this field while looping over the
	 * lines.
	 */
	Mobile element;
	Map<String, String> maps;

	private List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	/**
	 * Sheet lines in the order products were tapped; stock() reads them and the save and back
	 * actions clear them.
	 */
	private ArrayList<Mobile> mobiles=new ArrayList<Mobile>();
	public Boolean CatEv=false;
	private int starts = 1;
	public Edit_Price_Mobile cdd;
	
	/**
	 * Top-level category buttons, kept so a click can recolour all of them.
	 */
	private List<Button> buttons = new ArrayList<Button>();
	private List<Button> buttonNote = new ArrayList<Button>();

	private int FloorID=0;

	float heightDp;
	float widthDp;
	
	
	
	/**
	 * Printer port from PRINTERS. The value 99919 makes onCreate create a USBAdapter and makes
	 * stock() skip printing; any other value is the TCP port used for network printing.
	 */
	private int barport=9100;
	/**
	 * Printer address from PRINTERS. A value containing ':' is handed to getRemoteDevice as a
	 * Bluetooth device address; anything else is used as a network host.
	 */
	private String barip=null;

	BluetoothDevice mBluetoothDevice;

	BluetoothAdapter mBluetoothAdapter;

	/**
	 * Opened in stock() for each print and closed after the writer thread finishes.
	 */
	private BluetoothSocket mBluetoothSocket;
	
	
	private HashMap<String, UsbDevice> mDeviceList;
  private Iterator<UsbDevice> mDeviceIterator;

  private USBAdapter usba;

	private SimpleGestureFilter detector;
	
	
	/**
	 * Service record UUID passed to createRfcommSocketToServiceRecord when connecting to the
	 * Bluetooth printer.
	 */
	private UUID applicationUUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	/**
	 * Cut mode from the Menu preferences; when it equals the mancut string, ignoring case, no cut
	 * command is appended to tickets.
	 */
	private String cutter="";
	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Request code for the system enable-Bluetooth prompt, started from stock() and from
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	private DisplayMetrics metrics;
	
	/**
	 * Pixel density; dp sizes below are pixel sizes divided by it.
	 */
	private float scaleFactor;

	/**
	 * Wires the layout, loads settings, currency and printer from the database, builds the top
	 * category bar and shows the first category, then attaches the list-edit dialog. The order
	 * matters: the formatter and the symbol labels are built only after the database reads that
	 * set money, SIGNS and SIGNSR.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_mobile);
		this.setTitle( getResources().getString(R.string.addns));
		myListView = (ListView) findViewById(R.id.listView1);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		displayo = (Button) findViewById(R.id.displayo);
		 backnemu = (Button) findViewById(R.id.backnemu);
		Articles_layout = (LinearLayout) findViewById(R.id.Articles_layout);
		Items = (LinearLayout) findViewById(R.id.Items);
		// The line list starts hidden; displayo becomes visible once a product tap adds a line.
		Items.setVisibility(View.GONE);
		myListView.setBackgroundColor((Color.WHITE));
		displayo.setVisibility(View.GONE);
		final Intent intent = getIntent();
		// Fills the purchase/refund spinner; stock() reads its position 0 as purchase.
		sub_cat();

		// Shows the list of lines in place of the grids.
		displayo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Articles_layout.setVisibility(View.GONE);
				Items.setVisibility(View.VISIBLE);
				backnemu.setVisibility(View.VISIBLE);
				displayo.setVisibility(View.GONE);

			}
		});
		// Returns from the list to the grids and shows displayo again.
		backnemu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Articles_layout.setVisibility(View.VISIBLE);
				Items.setVisibility(View.GONE);
				backnemu.setVisibility(View.GONE);
				displayo.setVisibility(View.VISIBLE);

			}
		});
		// Replaces the title set a few lines above.
		this.setTitle( getResources().getString(R.string.nstock));
		if (intent.getExtras() != null) {
			User = intent.getExtras().getString("user");
		}
		mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
		SharedPreferences prefu = getSharedPreferences("Menu", MODE_PRIVATE);
		cutter = prefu.getString("cutter",null);
		// Without a saved preference the autcut string is used; only a value equal to the mancut
		// string suppresses the cut.
		if(cutter==null){cutter=getResources().getString(R.string.autcut);}

		noitems= (TextView) findViewById(R.id.noitems);
		signe= (TextView) findViewById(R.id.signe);
		signer= (TextView) findViewById(R.id.signer);
		valider = (Button) findViewById(R.id.valide);
		// Settings must come before getCurrency, which looks up Symbol. An exception here is
		// swallowed and skips the remaining steps; for example widthPixels would stay 0, making
		// grid cells widthPixels/3-25 = -25 pixels.
		try
		{
			Settings();
			getCurrency();
			printers();

			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			scaleFactor = metrics.density;
			widthPixels = metrics.widthPixels;
			heightPixels = metrics.heightPixels;

			// Example: 1080 pixels at density 3.0 give 360 dp.
			widthDp = widthPixels / scaleFactor;


			heightDp = heightPixels / scaleFactor;

		}catch (Exception ex)
		{

		}
		
		 // With port 99919 the USB adapter is created here, and stock() then sends nothing over
		 // Bluetooth or the network.
		 if(barport==99919){
      usba=new USBAdapter();
      usba.createConn(this);
      }

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();



		// Built after Settings so the stored pattern applies. US symbols keep '.' as separator, so
		// Double.parseDouble can read formatted values back.
		formatter = new DecimalFormat( money, new DecimalFormatSymbols(Locale.US) );
		valider.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Stock_Mobile.this);
				alertDialog.setTitle(getResources().getString(R.string.confirm));
				alertDialog.setMessage(getResources().getString(R.string.pci));
				alertDialog.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// stock() saves and prints from mobiles before the list is cleared here.
						stock();
						noitems.setText("0.0");
						mobiles.clear();
						ItemsAdapter adapters = new ItemsAdapter(Stock_Mobile.this,mobiles);
						// After the empty adapter, the list is detached with a null adapter so no
						// rows remain on screen.
						myListView.setAdapter(adapters);
						myListView.setAdapter(null);
					}
				});
				alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});
				alertDialog.create().show();
			}
		});
		noitems.setText("0.0");
		// Filled after getCurrency, so one label shows the symbol and the other stays empty.
		signe.setText(""+SIGNS);
		signer.setText(""+SIGNSR);
		// fill class buttons
		LinearLayout btnContainer = (LinearLayout) findViewById(R.id.tested2) ;
		btnContainer.setOrientation(LinearLayout.HORIZONTAL);
		// All category buttons go into this one horizontal row, which is added to the container
		// after the loop.
		LinearLayout ll=new LinearLayout(this);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Top-level categories only: visible rows whose SUBCAT is the text null, empty, or SQL
		// NULL.
		Cursor managerCursors = mydb.rawQuery("SELECT id,NAME,COLORS FROM CATEGORY WHERE VISIBLES='1' AND (SUBCAT='null' OR SUBCAT='' OR SUBCAT IS NULL) ORDER BY id,ORDERS ASC " , null);
		if (managerCursors != null) {
			int itemscount=0;
			if  (managerCursors.moveToFirst()) {
				do{
					Button button1 = new Button(this);
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(1, 1, 1, 1);
					button1.setLayoutParams(params);
					// Names of 12 or more characters keep the first 10 plus "..", so "Frozen
					// Vegetables" becomes "Frozen Veg..".
					if(managerCursors.getString(managerCursors.getColumnIndexOrThrow("NAME")).length()>=12)
					{
						button1.setText(Html.fromHtml("<big>" +managerCursors.getString(managerCursors.getColumnIndexOrThrow("NAME")).substring(0,10) + "..</big>"));
					}
					else
					{
						button1.setText(Html.fromHtml("<big>" +managerCursors.getString(managerCursors.getColumnIndexOrThrow("NAME")) + "</big>"));
					}
					// The category id becomes the view id, which the click handler uses to query
					// that category's children.
					button1.setId(managerCursors.getInt(managerCursors.getColumnIndexOrThrow("id")));
					buttons.add(button1);
					button1.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
					button1.setWidth(360);

					// Perceived brightness from weighted RGB. A darkness below 0.5 means a light
					// background and black text. White (255,255,255) gives 0 and black text; pure
					// blue (0,0,255) gives 1-29.07/255 ≈ 0.886 and white text.
					double darkness = 1-(0.299*Color.red(managerCursors.getInt(managerCursors.getColumnIndexOrThrow("COLORS")))+0.587*Color.green(managerCursors.getInt(managerCursors.getColumnIndexOrThrow("COLORS")))+0.114*Color.blue(managerCursors.getInt(managerCursors.getColumnIndexOrThrow("COLORS"))))/255;
					if(darkness<0.5){
						button1.setTextColor(Color.BLACK);
					} else{
						button1.setTextColor(Color.WHITE);
					}
					button1.setBackgroundColor(managerCursors.getInt(managerCursors.getColumnIndexOrThrow("COLORS")));
					ll.addView(button1);
					itemscount++;
					// Only the first category reaches this branch. itemscount is then set to 2 and
					// keeps rising, so the first category's sub-categories or products are what
					// the screen shows at start.
					if(itemscount==1){

						// A category with child rows shows them via SelectSubCat. The call repeats
						// once per child row, and each call clears and rebuilds the same grid, so
						// the result matches a single call.
						Cursor managerCursorr = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='" +  button1.getId() + "' ", null);
						if  (managerCursorr.moveToFirst()) {
							do{
								SelectSubCat(button1.getId());
							}while (managerCursorr.moveToNext());}
						else
						{

							// With no child categories, its products are shown directly.
							product_selected(button1.getId());
						}
						itemscount=2;
					}

					// Buttons listener
					button1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// Paints the clicked button green with white text. It then resets
							// every other top-level category button to its stored colour from a
							// fresh query; the clicked id is skipped so it stays green.
							starts = v.getId();
							for (Button btn : buttons) {
								if (btn.getId() == v.getId()) {
									btn.setBackgroundColor(Color.parseColor("#1b9807"));
									btn.setTextColor(Color.WHITE);
								}
							}
							Cursor managerCursor = mydb.rawQuery("SELECT * FROM CATEGORY WHERE VISIBLES='1' AND (SUBCAT='null' OR SUBCAT='' OR SUBCAT IS NULL) " , null);
							if (managerCursor != null) {
								if (managerCursor.moveToFirst()) {
									do{
										for (Button btn : buttons) {
										if(btn.getId() ==managerCursor.getInt(managerCursor.getColumnIndexOrThrow("id"))){
											if(v.getId() !=managerCursor.getInt(managerCursor.getColumnIndexOrThrow("id")) ){
												btn.setBackgroundColor(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")));
											}
										}
										}
									}while (managerCursor.moveToNext());}}
							// Same child check as for the first category at start, applied to the
							// clicked id.
							Cursor managerCursorr = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='" +  v.getId() + "' ", null);
							if  (managerCursorr.moveToFirst()) {
								do{
									SelectSubCat(v.getId());
								}while (managerCursorr.moveToNext());}
							else
							{

								product_selected(v.getId());
							}

						}
					});

				}while (managerCursors.moveToNext());}
			managerCursors.close();
		}
		btnContainer.addView(ll);



		myListView.setOnItemClickListener(new OnItemClickListener() {
			// This adapter is created once, when the listener is built, over the mobiles list. The
			// dialog buttons read and remove lines through it.
			ItemsAdapter  ItemsAdapter=new ItemsAdapter(Stock_Mobile.this,mobiles);

			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {

				// positions and element are kept in fields so the dialog button listeners below
				// act on this line.
				positions=position;
				element=(Mobile)ItemsAdapter.getItem(positions);
				cdd = new Edit_Price_Mobile(Stock_Mobile.this);

				cdd.show();
				// The quantity field is prefilled and the unit-price field left empty, so Post
				// changes the price only when the user types one.
				cdd.editText2.setText(""+element.getQty());
				cdd.editText1.setText("");
				// increase quantity
				cdd.img1.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v){
						double price2=0;
						// Line price divided by quantity gives the unit price. The line then
						// leaves the total, its quantity rises by one, and the new price is added
						// back. Example: 7.50 for 3 gives 2.50 each; a 20.00 total drops to 12.50,
						// 4 items cost 10.00, and the total becomes 22.50.
						double price=element.getPrice()/element.getQty();
						double price1=Double.parseDouble((noitems.getText().toString().replace(",",".")));
						String prices = formatter.format((price1-element.getPrice() ));

						noitems.setText(prices);
						double qty=element.getQty()+1;
						element.setQty(qty);
						cdd.editText2.setText(""+element.getQty());
						price2=price*element.getQty();
						// Formatting then parsing rounds the new line price to the pattern, e.g. 3
						// × 0.333 = 0.999 becomes 1.00 with #0.00.
						double price2i= Double.parseDouble(formatter.format(price2) );
						element.setPrice(price2i);
						// Add to work sheet total
						double price11=Double.parseDouble((noitems.getText().toString().replace(",",".")));
						String prices1 = formatter.format( (price11+element.getPrice()) );
						noitems.setText(prices1);
						ItemsAdapter.notifyDataSetChanged();
						myListView.setAdapter(ItemsAdapter);



					}
				});
				// decrease quantity, removing the line at one




				cdd.img2.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v){

						// The unit price is taken before the quantity changes, so it stays the
						// price of a single item.
						double price=element.getPrice()/element.getQty();

						// Above one, the quantity drops by one with the same subtract-then-add
						// total update. Example: 4 at 10.00 on a 22.50 total become 3 at 7.50 and
						// a 20.00 total.
						if(element.getQty()>1){
							double price1=Double.parseDouble((noitems.getText().toString().replace(",",".")));
							String prices = formatter.format((price1 - element.getPrice()));

							noitems.setText(prices);
							double qty=element.getQty()-1;
							element.setQty(qty);


							cdd.editText2.setText(""+element.getQty());
							double price2=price*element.getQty();
							double price2i=Double.parseDouble(formatter.format(price2));
							element.setPrice(price2i);

							// Add to work sheet total
							double price11=Double.parseDouble((noitems.getText().toString().replace(",",".")));
							String prices1 = formatter.format( (price11+element.getPrice()) );
							noitems.setText(prices1);

						}
						else if(element.getQty()<=1){

							// At one or less the line leaves the total and the list and the dialog
							// closes. Example: a 2.50 line on a 10.00 total leaves 7.50.
							double price1=Double.parseDouble((noitems.getText().toString().replace(",",".")));
							String prices = formatter.format( (price1-element.getPrice()) );
							noitems.setText(prices);

							// delete the line
							ItemsAdapter.removeItem(positions);
							cdd.dismis();


						}
						ItemsAdapter.notifyDataSetChanged();
						myListView.setAdapter(ItemsAdapter);







					}
				});

				// remove the line
				cdd.img3.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v){

						// The whole line price is removed from the total before the line itself is
						// removed.
						double price1=Double.parseDouble((noitems.getText().toString().replace(",",".")));
						String prices = formatter.format( (price1-element.getPrice()) );
						noitems.setText(prices);

						ItemsAdapter.removeItem(positions);
						ItemsAdapter.notifyDataSetChanged();
						myListView.setAdapter(ItemsAdapter);
						cdd.dismis();


					}
				});
				// apply the entered price and quantity
				cdd.Post.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v){
						// An empty price field leaves the unit price unchanged. Otherwise the
						// typed value, with a comma accepted as decimal separator, becomes the
						// unit price kept in status, and the line price becomes unit × current
						// quantity.
						double price2=0;
						if(cdd.editText1.getText().toString().replace(",", ".").length()==0){

						}else   {

							double price=element.getPrice();
							double qty=element.getQty();
							// update the item price
							// Remove from total
							double price1=Double.parseDouble((noitems.getText().toString().replace(",",".")));
							String prices = formatter.format( (price1-element.getPrice()) );
							noitems.setText(prices);
							element.setStatus(""+Double.parseDouble(cdd.editText1.getText().toString().replace(",", ".")));
							// Example: typing 3 on a line of quantity 2 priced 5.00 gives status
							// "3.0" and price 6.00, and the total rises by 1.00.
							price2=Double.parseDouble(formatter.format(Double.parseDouble(element.getStatus().toString().replace(",", ".")) * element.getQty()));
							element.setPrice(price2);
							// Add to work sheet total
							double price11=Double.parseDouble((noitems.getText().toString().replace(",",".")));
							String prices1 = formatter.format( (price11+element.getPrice()) );
							noitems.setText(prices1);


						}
						// The quantity step uses the possibly updated price: unit = price / old
						// quantity, then new price = unit × typed quantity. Continuing the
						// example, typing 4 gives 6.00/2 = 3 and a price of 12.00. A quantity of 0
						// leaves a price of 0, and the next edit divides 0 by 0 here.
						if(cdd.editText2.getText().toString().replace(",", ".").length()==0){

						}else {



							// update the item qty
							// Remove from total
							double price = element.getPrice() / element.getQty();
							Double price2i = 0.0;
							double price1 = Double.parseDouble((noitems.getText().toString().replace(",", ".")));
							String prices = formatter.format((price1 - element.getPrice()));
							noitems.setText(prices);
							element.setQty(Double.parseDouble(cdd.editText2.getText().toString().replace(",", ".")));
							price2i = Double.parseDouble(formatter.format(price * element.getQty()));
							element.setPrice(price2i);
							// Add to work sheet total
							double price11 = Double.parseDouble((noitems.getText().toString().replace(",", ".")));
							String prices1 = formatter.format((price11 + element.getPrice()));
							noitems.setText(prices1);




						}
						cdd.dismis();

						// A fresh adapter over mobiles redraws the list with the edited values.
						ItemsAdapter ItemsAdapters = new ItemsAdapter(Stock_Mobile.this,mobiles);
						myListView.setAdapter(ItemsAdapters);

					}
				});
				//set cancel button listener
				cdd.Cancel.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						// Cancel the Edittext and release the list

						cdd.dismis();
						// Cancel does not undo changes already made with the increase, decrease or
						// remove buttons, which apply immediately.
						ItemsAdapter ItemsAdapters = new ItemsAdapter(Stock_Mobile.this,mobiles);
						myListView.setAdapter(ItemsAdapters);

					}
				});

			}
		});







	}
	/**
	 * Saves the sheet, then prints it. The sheet number is read first, every line becomes a STOCK
	 * row sharing that number and one timestamp, and SaveOrdersNum runs at the end whether or not
	 * a ticket was printed.
	 */
	public void stock(){

		// An empty STOCKNUM gives MAX(id) as NULL, which getInt reads as 0, so the first sheet is
		// number 1.
		int i1 = Stock_Mobile.this.getStock_Mobile();



		String titles="";
		String pays;
		// Position 0 is purchase (see sub_cat). Any other position is refund, which puts a minus
		// before printed quantities and negates stored quantity and price.
		if(spinner1.getSelectedItemId()==0){
			titles=getResources().getString(R.string.purchase);
			pays="";
		}
		else{
			titles=getResources().getString(R.string.refund);
			pays="-";
		}

		// The total is right-aligned in 15 characters after the label; "12.50" gets 10 spaces
		// before it, and SIGN follows.
		String paiemnts="\nTotal     : "+WidthLine(noitems.getText().toString().replace(",",".").length(),15)+noitems.getText().toString().replace(",",".")+" "+SIGN+"";

		paiemnts=paiemnts+"\n";


		Calendar c = Calendar.getInstance();
		int	second1 = c.get(Calendar.SECOND);
		int	minute1 = c.get(Calendar.MINUTE);
		int hour1 = c.get(Calendar.HOUR_OF_DAY);


		// Compact timestamp computed once, so every STOCK row of this sheet carries the same DATES
		// value.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		String currentDateandTime1 = sdf1.format(Calendar.getInstance().getTime());

		ItemsAdapter ItemsAdapters = new ItemsAdapter(Stock_Mobile.this,mobiles);

		String paiementt="";
		int countsc=0;






			// Each ticket line is the name padded to 15, " x ", the quantity padded to 5, then the
			// price right-aligned in 5. Example: "Tomato", 2.0 and 5.00 give 9 spaces, "2.0" plus
			// 2 spaces, and one space before 5.00. Longer names get no padding, since WidthLine
			// returns an empty string for negative widths.
			for (int i = 0; i < ItemsAdapters.getCount(); i++) {
				// This reassigns the element field shared with the edit dialog.
				element = (Mobile) ItemsAdapters.getItem(i);

				paiementt=paiementt+"\n"+element.getName()+WidthLine(element.getName().toString().replace(",", ".").length(),15)+" x "+pays+ element.getQty()+WidthLine(String.valueOf(element.getQty()).length(),5)+" "+WidthLine(formatter.format(element.getPrice()).length(),5)+formatter.format(element.getPrice());

				countsc++;

					// Values are passed as bound string arguments. A refund stores quantity and
					// price multiplied by -1, so 2.0 at 5.0 becomes -2.0 and -5.0.
					if(spinner1.getSelectedItemId()==0){
				mydb.execSQL(
						"insert into STOCK (NAME,QTY,PRICE,DATES,NUM)"
								+ " values(?,?,?,?,?);",
						new String[]{
								element.getName().toString().replace(",", "."),
								element.getQty()+"",
								element.getPrice()+"",
								currentDateandTime1,
								i1+""
						}

				);

					} else {
						mydb.execSQL(
								"insert into STOCK (NAME,QTY,PRICE,DATES,NUM)"
										+ " values(?,?,?,?,?);",
								new String[]{
										element.getName().toString().replace(",", "."),
										(element.getQty()*-1)+"",
										(element.getPrice()*-1)+"",
										currentDateandTime1,
										i1+""
								}

						);
					}
	}



		// With port 99919 nothing is printed here; the sheet is still saved and numbered.
		if(barport!=99919){

		// A colon in the address selects Bluetooth. Anything else, including a null address, goes
		// to the network branch at the end.
		if(hexChecker(':',barip)){

//Blutooth printer
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

				// From API 31 the BLUETOOTH_CONNECT permission must already be granted; without it
				// only a toast appears and no ticket is printed.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, getResources().getString(R.string.nearbydevice),
							Toast.LENGTH_LONG).show();


				} else {

					// A disabled adapter triggers the system enable prompt, and this ticket is not
					// printed.
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableIntent, REQUEST_ENABLE_BT);


					} else {


						mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);

						// A failure to create the socket is only logged; connect is still
						// attempted on the same field.
						try {
							mBluetoothSocket = mBluetoothDevice
									.createRfcommSocketToServiceRecord(applicationUUID);

						} catch (Exception e) {
							Log.e("", "Error creating socket");
						}

						// If connect fails, a socket on RFCOMM channel 1 is made through
						// createRfcommSocket by reflection and connected. A second failure is
						// ignored, and the write in the worker thread then fails and is only
						// logged.
						try {
							mBluetoothSocket.connect();
							Log.e("", "Connected");

						} catch (Exception e) {
							try {

								mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
								mBluetoothSocket.connect();
							} catch (Exception e2) {
							}
						}

						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
						String currentDateandTime = sdf.format(new Date());
						// Ticket header: title, sheet number, date, a dashed rule and the column
						// titles. The item lines, another rule and the line count follow.
						String heads = titles + "\n\n"+getResources().getString(R.string.nb)+" :  "
								+ i1 + "\n"+getResources().getString(R.string.datess)+" :  "
								+ currentDateandTime + "  \n- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.itemst)+"            "+getResources().getString(R.string.qty)+"            "
								+ getResources().getString(R.string.vlue) + "\n- - - - - - - - - - - - - - - -";
						heads = heads + "" + paiementt
								+ "\n- - - - - - - - - - - - - - - -\n" + "\n" +getResources().getString(R.string.itemsn)+countsc+"\n";
						final byte[] bills = heads.getBytes();


					// Blank lines fed after the total, before any cut command.
					final byte[]	close = "\n\n\n\n\n".getBytes();
						final String paiements=paiemnts;


						Thread t = new Thread() {


							public void run() {

								try {


									// The whole ticket is assembled in memory and sent with a
									// single write.
									ByteArrayOutputStream content = new ByteArrayOutputStream();

									byte[] format = {27, 33, 0};
									byte[] baseFormat = {27, 33, 0};

									// Each assignment to format[2] replaces the one before, so
									// format ends with 0x20 and format1 with 0x16, while format2
									// keeps 0.
									format[2] = ((byte)(0x8 | baseFormat[2]));
									format[2] = ((byte)(0x10 | baseFormat[2]));
									format[2] = ((byte)(0x20 | baseFormat[2]));

									byte[] format1 = {27, 33, 0};
									format1[2] = ((byte) (0x8 | baseFormat[2]));
									format1[2] = ((byte) (0x10 | baseFormat[2]));
									format1[2] = ((byte) (0x16 | baseFormat[2]));

									byte[] format2 = {27, 33, 0};


									// Order on paper: format, three blank lines, header and items
									// after format2, the total after format1, format2 again, the
									// feed lines, then the cut.
									content.write(format);
									String pads="\n\n\n";
									final byte[] pad = pads.getBytes();
									content.write(pad, 0, pad.length);

									content.write(format2);
									content.write(bills);
									content.write(format1);
									content.write(paiements.getBytes(), 0, paiements.getBytes().length);
									content.write(format2);
									content.write(close);
									// With the mancut setting nothing is appended; otherwise
									// ActiveStar picks which of the two cut sequences is written.
									if(cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){



									}
									else{
										if(ActiveStar().equalsIgnoreCase("Yes")){

											content.write(0x1B);   // <ESC>
											content.write(0x64);   // d
											content.write(2) ;    // cut partial  2

										}
										else{
											content.write(29);
											content.write(86);
											content.write(48);
											content.write(0);

										}
									}

									// The bytes go out on this worker thread while the calling
									// thread waits in join below.
									DataOutputStream bout = new DataOutputStream(
											mBluetoothSocket.getOutputStream());
									byte[] penc = content.toByteArray();

									bout.write(penc);
									bout.flush();

									try {
										// After the flush the thread pauses 200 ms before closing
										// the stream.
										Thread.sleep(200);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									bout.close();

								} catch (UnknownHostException e1) {
									e1.printStackTrace();
								} catch (Exception e1) {
									e1.printStackTrace();
								}

							}
						};
					 t.start();


						// The connect above and this wait both run on the UI thread, so the screen
						// does not respond until the ticket has been sent.
						try {
							// The calling thread waits for the writer thread, then closes the socket.
							t.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						try {

							if (mBluetoothSocket != null)
								mBluetoothSocket.close();

						} catch (Exception e1) {
							Log.e("Tag", "Exe ", e1);
						}

					}


				}
			}
			else{




				// Below API 31 no runtime permission is checked; the steps otherwise match the
				// branch above.
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableIntent = new Intent( BluetoothAdapter.ACTION_REQUEST_ENABLE );
					startActivityForResult( enableIntent, REQUEST_ENABLE_BT );


				}else {


					mBluetoothDevice = mBluetoothAdapter.getRemoteDevice( barip );

					try {
						mBluetoothSocket = mBluetoothDevice
								.createRfcommSocketToServiceRecord( applicationUUID );

					} catch (Exception e) {
						Log.e( "", "Error creating socket" );
					}

					try {
						mBluetoothSocket.connect();
						Log.e( "", "Connected" );

					} catch (Exception e) {
						try {
							mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod( "createRfcommSocket", new Class[]{Integer.TYPE} ).invoke( mBluetoothDevice, new Object[]{Integer.valueOf( 1 )} );
							mBluetoothSocket.connect();
						}
						catch (Exception e2) {
						}
					}

					SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US );
					String currentDateandTime = sdf.format( new Date() );
					String heads = titles + "\n\n"+getResources().getString(R.string.nb)+" :  " + i1
							+ "\n"+getResources().getString(R.string.datess)+" :  " + currentDateandTime
							+ "  \n- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.itemst)+"            "+getResources().getString(R.string.qty)+"            "
							+ getResources().getString( R.string.vlue) + "\n- - - - - - - - - - - - - - - -";
					heads = heads + "" + paiementt
							+ "\n- - - - - - - - - - - - - - - -\n" + "\n" +getResources().getString(R.string.itemsn)+countsc+"\n";
					final byte[] bills = heads.getBytes();

					final byte[]	close = "\n\n\n\n\n".getBytes();
				final String paiements=paiemnts;


					// Same in-memory ticket, single write and joined worker thread as in the API
					// 31 branch.
					Thread t = new Thread() {


						public void run() {

							try {


								ByteArrayOutputStream content = new ByteArrayOutputStream();

								byte[] format = {27, 33, 0};
								byte[] baseFormat = {27, 33, 0};

								format[2] = ((byte)(0x8 | baseFormat[2]));
								format[2] = ((byte)(0x10 | baseFormat[2]));
								format[2] = ((byte)(0x20 | baseFormat[2]));

								byte[] format1 = {27, 33, 0};
								format1[2] = ((byte) (0x8 | baseFormat[2]));
								format1[2] = ((byte) (0x10 | baseFormat[2]));
								format1[2] = ((byte) (0x16 | baseFormat[2]));

								byte[] format2 = {27, 33, 0};

								content.write(format);
								String pads="\n\n\n";
								final byte[] pad = pads.getBytes();
								content.write(pad, 0, pad.length);

								content.write(format2);
								content.write(bills);
								content.write(format1);
								content.write(paiements.getBytes(), 0, paiements.getBytes().length);
								content.write(format2);
								content.write(close);
								if(cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){



								}
								else{
									if(ActiveStar().equalsIgnoreCase("Yes")){

										content.write(0x1B);   // <ESC>
										content.write(0x64);   // d
										content.write(2) ;    // cut partial  2

									}
									else{
										content.write(29);
										content.write(86);
										content.write(48);
										content.write(0);

									}
								}

								DataOutputStream bout = new DataOutputStream(
										mBluetoothSocket.getOutputStream());
								byte[] penc = content.toByteArray();

								bout.write(penc);
								bout.flush();

								try {
									Thread.sleep(200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								bout.close();

							} catch (UnknownHostException e1) {
								e1.printStackTrace();
							} catch (Exception e1) {
								e1.printStackTrace();
							}

						}
					};
					t.start();


					try {
						t.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					try {

						if (mBluetoothSocket != null)
							mBluetoothSocket.close();

					} catch (Exception e1) {
						Log.e("Tag", "Exe ", e1);
					}

				}



			}


		}
	else {

			// Network printing uses the same header and item lines, with seven feed lines instead
			// of five.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			String currentDateandTime = sdf.format(new Date());
			String heads = titles + "\n\n"+getResources().getString(R.string.nb)+" :  " + i1 + "\n"+getResources().getString(R.string.datess)+" :  "
					+ currentDateandTime  + "  \n- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.itemst)+"            "+getResources().getString(R.string.qty)+"            "
					+ getResources().getString(R.string.vlue) + "\n- - - - - - - - - - - - - - - -";
			heads = heads + "" +paiementt+
					"\n- - - - - - - - - - - - - - - -\n" + "\n" +getResources().getString(R.string.itemsn)+countsc+"\n";
			final byte[] bills = heads.getBytes();


			final byte[]	close = "\n\n\n\n\n\n\n".getBytes();
			// Port and host are copied into final locals for the thread.
			final int cuts=barport;

			final String addd = barip;
			final String paiements=paiemnts;
			// This thread is not joined. stock() returns and SaveOrdersNum runs while the ticket
			// may still be sending.
			Thread t = new Thread() {

				public void run() {
					try {

						// The connection is made on the worker thread; an unreachable printer only
						// logs the exception, and the sheet stays saved.
						Socket socket = new Socket(addd,cuts);
						PrintWriter print = new PrintWriter(socket.getOutputStream());
						// outdata and outdata2 both wrap the same socket stream without buffering,
						// so bytes reach the socket in call order whichever wrapper writes them.
						DataOutputStream outdata = new DataOutputStream(socket.getOutputStream());
						DataOutputStream outdata2 = new DataOutputStream(socket.getOutputStream());
						byte[] format = {27, 33, 0};
						byte[] baseFormat = {27, 33, 0};

						format[2] = ((byte)(0x8 | baseFormat[2]));
						format[2] = ((byte)(0x10 | baseFormat[2]));
						format[2] = ((byte)(0x20 | baseFormat[2]));

						byte[] format1 = {27, 33, 0};
						format1[2] = ((byte) (0x8 | baseFormat[2]));
						format1[2] = ((byte) (0x10 | baseFormat[2]));
						format1[2] = ((byte) (0x16 | baseFormat[2]));

						byte[] format2 = {27, 33, 0};


						outdata2.write(format);
						String pads="\n\n\n";
						final byte[] pad = pads.getBytes();
						outdata2.write(pad, 0, pad.length);
						outdata.write(format2);
						outdata.write(bills);
						outdata2.write(format1);
						outdata2.write(paiements.getBytes(), 0, paiements.getBytes().length);
						outdata.write(format2);
						outdata.write(close);

						if(cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {



						}
						else{
							if(ActiveStar().equalsIgnoreCase("Yes")){

								outdata.write(0x1B);   // <ESC>
								outdata.write(0x64);   // d
								outdata.write( 2 ) ;    // cut partial  2

							}else {
								// This network cut sequence ends with 'A' and 0x10, where the
								// Bluetooth branches send 48 and 0.
								outdata.write( 29 );
								outdata.write( 86 );//cut
								outdata.write( 'A' );//full
								outdata.write( 0x10 );
							}
						}

						outdata.close();
						socket.close();
					} catch (UnknownHostException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			};
			t.start();
		}
		}

		   // Reached on every path, so the sheet number advances even when nothing was printed.
		   SaveOrdersNum();

	}



	/**
	 * Rebuilds the shared grid for a category id. It lists visible products of that category whose
	 * name appears in STORABLE, ordered by ORDERS as an integer and then by name, priced at
	 * PRICEBUY. Each product gets a button (an image or a colour tile) in one row and a label in a
	 * second row below; tapping either one adds a single-unit line.
	 */
	public void product_selected(final int position) {
		TableLayout tableLayout = (TableLayout) findViewById(R.id.tables2);
		tableLayout.removeAllViews();
		tableLayout.setColumnStretchable(0, true);
		tableLayout.setColumnStretchable(1, true);
		tableLayout. setColumnStretchable(2, true);
		//products
		Cursor managerCursor = mydb.rawQuery("SELECT REF,id,NAME,COLORS,PRICEBUY AS PRICE FROM PRODUCTS WHERE VISIBLES='1'  AND CATEGORY='" + position
				+ "' AND NAME IN (SELECT PRODUCT FROM STORABLE ) ORDER BY CAST(ORDERS as integer),NAME ASC ", null);
		// trs holds the buttons and trs1 the labels directly under them; both are replaced
		// together after every three products.
		TableRow trs=new TableRow(this);
		TableRow trs1=new TableRow(this);
		int itemscount=0;
		if  (managerCursor.moveToFirst()) {
			int column = 0;
			do{
				itemscount++;

				// column starts at 0, so only the first product adds the first row pair. Later
				// pairs are added when column reaches 3: products 1 to 3 share the first pair, and
				// the 4th resets column to 0, then to 1, in a new pair.
				if (column == 0) {
					tableLayout.addView(trs, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.FILL_PARENT));
					tableLayout.addView(trs1, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.FILL_PARENT));
				}

				// three products per row
				if (column==3)
				{
					trs = new TableRow(this);
					trs1 = new TableRow(this);
					trs.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
					trs1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
					tableLayout.addView(trs, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.FILL_PARENT));
					tableLayout.addView(trs1, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.FILL_PARENT));
					column=0;
				}
				column++;

				Button button = new Button(this);
				final TextView txt = new TextView(this);
				final Random rnd = new Random();
				final int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

				trs.addView(button);
				trs1.addView( txt);
			TableRow.LayoutParams w=	new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				w.setMargins(1, 1, 1, 0);
				TableRow.LayoutParams w2=	new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				w2.setMargins(1, 0, 1, 1);
				button.setLayoutParams(w);
				txt.setLayoutParams(w2);

				// For names of 11 or more characters with an image behind the button, the label
				// shows the first 9 characters and the price in bold. Without an image, the full
				// name goes on the button and the label shows only the price.
				if(managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")).length()>=11)
				{
					if (managerCursor.getString(managerCursor.getColumnIndexOrThrow("REF"))!=null) {
						String imagePath = managerCursor.getString(managerCursor.getColumnIndexOrThrow("REF"));
						// A REF pointing into the app assets counts as an image without any file
						// check.
						if(imagePath.toString().contains("file:///android_asset")){
							txt.setText(Html.fromHtml("&nbsp;<b>" +managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")).substring(0,9)+"<br/>"+SIGNS+" "+formatter.format(managerCursor.getDouble(managerCursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR+"</b>"));
							txt.setBackgroundColor(Color.parseColor("#44a7d4"));
							txt.setTextColor(Color.WHITE);

						}
						else {
							// An existing file at REF counts as an image; a missing file falls
							// back to the name on a colour tile.
							if (dir_exists(imagePath)) {
								txt.setText(Html.fromHtml("&nbsp;<b>" +managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")).substring(0,9)+"<br/>"+SIGNS+" "+formatter.format(managerCursor.getDouble(managerCursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR+"</b>"));
								txt.setBackgroundColor(Color.parseColor("#44a7d4"));
								txt.setTextColor(Color.WHITE);

							}
							else {
								if (managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")).length() <= 9) {
									if (managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")).length() <= 3) {
										button.setText(Html.fromHtml("<big>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

									}else {
										button.setText(Html.fromHtml("<big>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

									}
								}
								else {
									button.setText(Html.fromHtml("<big>" + managerCursor.getString( managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

								}
								txt.setText(Html.fromHtml("&nbsp;<br><b>"+SIGNS+" "+formatter.format( managerCursor.getDouble(managerCursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR+"</b>"));
								txt.setBackgroundColor(Color.parseColor("#44a7d4"));
								txt.setTextColor(Color.WHITE);

							}
						}
					}
					else {

						if (managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")).length() <= 9) {
							if (managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")).length() <= 3) {
								button.setText(Html.fromHtml("<big>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

							}else {
								button.setText(Html.fromHtml("<big>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

							}
						}
						else {
							button.setText(Html.fromHtml("<big>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

						}

						txt.setText(Html.fromHtml("&nbsp;<br><b>"+SIGNS+" "+formatter.format( managerCursor.getDouble(managerCursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR+"</b>"));
						txt.setBackgroundColor(Color.parseColor("#44a7d4"));
						txt.setTextColor(Color.WHITE);

					}

				}
				else {

					// Shorter names follow the same split between button and label, with the full
					// name on the label when an image is used.
					if (managerCursor.getString(managerCursor.getColumnIndexOrThrow("REF"))!=null) {
						String imagePath = managerCursor.getString(managerCursor.getColumnIndexOrThrow("REF"));
						if(imagePath.toString().contains("file:///android_asset")){

							txt.setText(Html.fromHtml("&nbsp;" +managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME"))+"<br/>"+SIGNS+" "+formatter.format(managerCursor.getDouble(managerCursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR+""));
							txt.setBackgroundColor(Color.parseColor("#44a7d4"));
							txt.setTextColor(Color.WHITE);

						}
						else {
							if (dir_exists(imagePath)) {

								txt.setText(Html.fromHtml("&nbsp;<b>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "<br/>" + SIGNS + " " + formatter.format(managerCursor.getDouble(managerCursor.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR + "</b>"));
							}
							else {
								if (managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")).length() <= 9) {
									if (managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")).length() <= 3) {
										button.setText(Html.fromHtml("<big>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

									} else {
										button.setText(Html.fromHtml("<big>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

									}
								} else {
									button.setText(Html.fromHtml("<big>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

								}

								txt.setText(Html.fromHtml("&nbsp;<br><b>" + SIGNS + " " + formatter.format(managerCursor.getDouble(managerCursor.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR + "</b>"));
								txt.setBackgroundColor(Color.parseColor("#44a7d4"));
								txt.setTextColor(Color.WHITE);

							}
						}
					}
					else {

						if (managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")).length() <= 9) {
							if (managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")).length() <= 3) {
								button.setText(Html.fromHtml("<big>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

							} else {
								button.setText(Html.fromHtml("<big>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

							}
						} else {
							button.setText(Html.fromHtml("<big>" + managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

						}

						txt.setText(Html.fromHtml("&nbsp;<br><b>" + SIGNS + " " + formatter.format(managerCursor.getDouble(managerCursor.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR + "</b>"));
						txt.setBackgroundColor(Color.parseColor("#44a7d4"));
						txt.setTextColor(Color.WHITE);
					}

				}



				// Both views carry the product id, which the click handlers use to load the
				// product.
				button.setId(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("id")));
				txt.setId(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("id")));

				// The background is an asset image, an existing image file, or the COLORS tile
				// with black or white text by the brightness rule used in the category bar.
				if  (managerCursor.getString(managerCursor.getColumnIndexOrThrow("REF"))!=null) {

					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					File imgFile = new File(managerCursor.getString(managerCursor.getColumnIndexOrThrow("REF")));
					// REF values whose path resolves to /null get the colour tile, like rows with
					// no REF.
					if(!imgFile.getAbsolutePath().equalsIgnoreCase("/null")){

						String imagePath = managerCursor.getString(managerCursor.getColumnIndexOrThrow("REF"));

						if(imagePath.toString().contains("file:///android_asset")){

							try {
								try {
									InputStream ims = getAssets().open(imagePath.replace("file:///android_asset/",""));
									Bitmap bitmap = BitmapFactory.decodeStream(ims);
									// Scaled to a square of widthPixels/3-25, e.g. 335 pixels on a
									// 1080-pixel-wide screen, matching the button width set below.
									BitmapDrawable background = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap,widthPixels/3-25 ,(widthPixels/3-25), false));
									// Before Jelly Bean only setBackgroundDrawable is available.
									if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN){
										button.setBackgroundDrawable(background);
									} else  {

										button.setBackground(background);
									}

								}
								catch(OutOfMemoryError  e) {
									// A bitmap too large to decode falls back to the product's
									// colour tile.
									button.setBackgroundColor(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")));
								}

								txt.setBackgroundColor(Color.parseColor("#44a7d4"));
								txt.setTextColor(Color.WHITE);

							}
							catch (IOException e) {
								// A missing asset is only logged; the button keeps its default
								// background.
								e.printStackTrace();
							}

						}
						else {
							if (dir_exists(imagePath)) {

								try {
									BitmapFactory.Options options = new BitmapFactory.Options();
									// inSampleSize 1 decodes at full size. decodeFile returns null
									// for an unreadable file, and the scaling call then throws the
									// NullPointerException handled below.
									options.inSampleSize = 1;
									Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
									BitmapDrawable background = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap,widthPixels/3-25 ,(widthPixels/3-25), false));
									if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN){
										button.setBackgroundDrawable(background);
									} else  {

										button.setBackground(background);
									}


								} catch(OutOfMemoryError | NullPointerException e) {
									// Too large, or not a decodable image: the colour tile.
									button.setBackgroundColor(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")))
									;
								}

								txt.setBackgroundColor(Color.parseColor("#44a7d4"));
								txt.setTextColor(Color.WHITE);
							}
							else {
								button.setBackgroundColor(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")));
								double darkness = 1-(0.299*Color.red(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")))+0.587*Color.green(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")))+0.114*Color.blue(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS"))))/255;
								if(darkness<0.5){
									button.setTextColor(Color.BLACK);
								} else{
									button.setTextColor(Color.WHITE);
								}
							}
						}
					}
					else {
						button.setBackgroundColor(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")));
						double darkness = 1-(0.299*Color.red(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")))+0.587*Color.green(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")))+0.114*Color.blue(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS"))))/255;
						if(darkness<0.5){
							button.setTextColor(Color.BLACK);
						} else{
							button.setTextColor(Color.WHITE);
						}
					}
				}
				else {
					button.setBackgroundColor(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")));
					double darkness = 1 - (0.299 * Color.red(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS"))) + 0.587 * Color.green(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS"))) + 0.114 * Color.blue(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")))) / 255;
					if (darkness < 0.5) {
						button.setTextColor(Color.BLACK);
					} else {
						button.setTextColor(Color.WHITE);
					}

				}
				// Buttons are a third of the screen width less 25 pixels, so three fit in a row;
				// 1080 pixels give 335 each.
				button.setHeight(widthPixels/3-25);
				button.setWidth(120);
				txt.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				button.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				ViewGroup.LayoutParams params =  button.getLayoutParams();
				params.width = (widthPixels/3)-25;
				button.setPadding(3, 0, 3, 0);
				button.setLayoutParams(params);


				// Buttons listener
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The label flashes, then keeps the tap colour #0e83b8 (see
						// manageBlinkEffect), which marks products already added.
						manageBlinkEffect(txt);

						// Loads name and PRICEBUY by id. Every tap adds a new line with quantity
						// 1, so tapping twice gives two lines rather than a quantity of 2.
						Cursor ccursor3 = mydb.rawQuery("SELECT NAME,PRICEBUY AS PRICE,TVARATE  FROM PRODUCTS WHERE id='"+ v.getId()+"' ",  null);
						SimpleDateFormat sdf23 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
						sdf23.format(new Date());
						if  (ccursor3.moveToFirst()) {
							do{
								Mobile ItemsDB=new Mobile();
								ItemsDB.setName(ccursor3.getString(ccursor3.getColumnIndexOrThrow("NAME")));
								// status holds the unit price as text with a dot separator; price
								// is the same value parsed back, rounded by the pattern.
								ItemsDB.setStatus(formatter.format( ccursor3.getDouble(ccursor3.getColumnIndexOrThrow("PRICE"))).toString().replace(",", "."));
								ItemsDB.setNote("");
								ItemsDB.setQty(1);
								ItemsDB.setPrice(Double.parseDouble(formatter.format( ccursor3.getDouble(ccursor3.getColumnIndexOrThrow("PRICE"))).toString().replace(",", ".")));
								ItemsDB.setSigns(SIGNS);
								ItemsDB.setSignsR(SIGNSR);
								ItemsDB.setMoney(money);
								mobiles.add( ItemsDB);


								ItemsAdapter adaptater = new ItemsAdapter(Stock_Mobile.this,mobiles);
								// The total grows by this line's price, e.g. 12.50 plus 2.30 gives
								// 14.80.
								double price=Double.parseDouble((noitems.getText().toString().replace(",",".")));
								String prices = formatter.format( (price+ItemsDB.getPrice()) );
								noitems.setText(prices);
								myListView.setAdapter(adaptater);
								// The switch button shows how many lines the list now holds, e.g.
								// "(x3) " before the confirm text.
								displayo.setText("(x" + myListView.getCount()+ ") " + getResources().getString(R.string.confirm));
								displayo.setVisibility(View.VISIBLE);



							}while (ccursor3.moveToNext());}
					}
				});
				// Label taps behave exactly like taps on the button above.
				txt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						manageBlinkEffect(txt);

						Cursor ccursor3 = mydb.rawQuery("SELECT NAME,PRICEBUY AS PRICE,TVARATE  FROM PRODUCTS WHERE id='"+ v.getId()+"' ",  null);
						SimpleDateFormat sdf23 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
						sdf23.format(new Date());
						if  (ccursor3.moveToFirst()) {
							do{
								Mobile ItemsDB=new Mobile();
								ItemsDB.setName(ccursor3.getString(ccursor3.getColumnIndexOrThrow("NAME")));
								ItemsDB.setStatus(formatter.format( ccursor3.getDouble(ccursor3.getColumnIndexOrThrow("PRICE"))).toString().replace(",", "."));
								ItemsDB.setNote("");
								ItemsDB.setQty(1);
								ItemsDB.setPrice(Double.parseDouble(formatter.format( ccursor3.getDouble(ccursor3.getColumnIndexOrThrow("PRICE"))).toString().replace(",", ".")));
								ItemsDB.setSigns(SIGNS);
								ItemsDB.setSignsR(SIGNSR);
								ItemsDB.setMoney(money);
								mobiles.add( ItemsDB);


								ItemsAdapter adaptater = new ItemsAdapter(Stock_Mobile.this,mobiles);
								double price=Double.parseDouble((noitems.getText().toString().replace(",",".")));
								String prices = formatter.format( (price+ItemsDB.getPrice()) );
								noitems.setText(prices);
								myListView.setAdapter(adaptater);
								displayo.setText("(x" + myListView.getCount()+ ") " + getResources().getString(R.string.confirm));
								displayo.setVisibility(View.VISIBLE);



							}while (ccursor3.moveToNext());}
					}
				});


			}while (managerCursor.moveToNext());}
		// pad the row with empty cells
		if(itemscount<3){
			// With one or two products, blank light cells fill the first row to three so each cell
			// stays a third wide. The loop adds 3 - itemscount cells, so a single product gets two
			// blanks.
			for(int i1=0;i1<=2-itemscount;i1++){
				Button button = new Button(this);
				final TextView txt = new TextView(this);

				trs.addView(button);
				trs1.addView( txt);
				TableRow.LayoutParams w=	new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				w.setMargins(1, 1, 1, 0);
				TableRow.LayoutParams w2=	new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				w2.setMargins(1, 0, 1, 1);
				button.setLayoutParams(w);
				txt.setLayoutParams(w2);
				button.setHeight(widthPixels/3-25);
				button.setWidth(120);
				txt.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				button.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				button.setBackgroundColor(Color.parseColor("#f5f9fa"));
				ViewGroup.LayoutParams params =  button.getLayoutParams();
				params.width = (widthPixels/3)-25;
				button.setPadding(3, 0, 3, 0);
				button.setLayoutParams(params);

				txt.setBackgroundColor(Color.parseColor("#f5f9fa"));




			}

		}
		managerCursor.close();}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.kitchen, menu);
		return true;
	}

	/**
	 * The stock report this sheet returns to: the tablet one (Stock_Repprots, which opens this
	 * sheet on a tablet) unless MODEDEVICE says phone (MODED 1).
	 */
	private Class<?> reportScreen() {
		Cursor mode = mydb.rawQuery("SELECT MODED FROM MODEDEVICE WHERE MODED=?", new String[]{"1"});
		Class<?> report = mode.moveToFirst() ? Stock_Mobile_Repports.class : Stock_Repprots.class;
		mode.close();
		return report;
	}

	/**
	 * Handles the back menu item. With unsaved lines it asks first; confirming opens the report
	 * screen and discards the lines without writing them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.back) {

			if (mobiles.size()>0){
				AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(Stock_Mobile.this);
				// Setting Dialog Title
				alertDialog2.setTitle(getResources().getString(R.string.confirm));
				// Setting Dialog Message
				alertDialog2.setMessage(getResources().getString(R.string.exit));
				alertDialog2.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {

						Intent intent = new Intent(getApplicationContext(), reportScreen());
						startActivity(intent);
						mobiles.clear();
						ItemsAdapter adapter = new ItemsAdapter(Stock_Mobile.this,mobiles);
						myListView.setAdapter(adapter);
						myListView.setAdapter(null);


					}
				});
				alertDialog2.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				});

				AlertDialog alert2 = alertDialog2.create();
				alert2.show();



			}
			else{

				Intent intent = new Intent(getApplicationContext(), reportScreen());
				startActivity(intent);
			}

		}


		return super.onOptionsItemSelected(item);
	}
	/**
	 * Reads SETTINGS row 1: PAYS becomes Symbol and KITCHENIP becomes money, the DecimalFormat
	 * pattern used for every price. With no row, both keep their defaults.
	 */
	public void Settings() {

		Cursor manageCursor;	
		manageCursor = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ",null);
		if(manageCursor.moveToFirst()){
			do{	
				Symbol=(manageCursor.getString(manageCursor.getColumnIndexOrThrow("PAYS")));
				money=(manageCursor.getString(manageCursor.getColumnIndexOrThrow("KITCHENIP")));
			}while (manageCursor.moveToNext());}
	}
	/**
	 * Returns right when the CURANCYPOS value is 1, otherwise left, including when the table has
	 * no rows.
	 */
	public String GetCUrrencyPosition() {
		String s="left";
		Cursor manageCursor;	
		manageCursor = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ",null);
		if(manageCursor.moveToFirst()){
			do{	s= (manageCursor.getString(manageCursor.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1"))? "right":"left";
				
			}while (manageCursor.moveToNext());}
	return s;
	}
	
	/**
	 * Looks up the CURRENCY row for Symbol and puts its SYMBOL on the left or right side, emptying
	 * the other side. SIGN comes from the SIGNS column and follows printed totals. With no
	 * matching row, all three stay empty.
	 */
	public void getCurrency() {

		Cursor manageCursor;	
		manageCursor = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ",new String[]{String.valueOf(Symbol)});
		if(manageCursor.moveToFirst()){
			do{	
				// The position query runs again for each matching currency row.
				if( GetCUrrencyPosition().equalsIgnoreCase("right")){
					SIGNSR=manageCursor.getString(manageCursor.getColumnIndexOrThrow("SYMBOL"));
					SIGNS="";	
				}
				else{
					SIGNS=manageCursor.getString(manageCursor.getColumnIndexOrThrow("SYMBOL"));
					SIGNSR="";
				}
				
				SIGN=manageCursor.getString(manageCursor.getColumnIndexOrThrow("SIGNS"));
				
			}while (manageCursor.moveToNext());}
	}

	/**
	 * Fills the mode spinner with purchase at position 0 and refund at 1. stock() depends on this
	 * order, since ArrayAdapter item ids equal positions.
	 */
	public void sub_cat()
	{
		List<String> categories = new ArrayList<String>();

		categories.add(getResources().getString(R.string.purchase));
		categories.add(getResources().getString(R.string.refund));

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(Stock_Mobile.this, android.R.layout.simple_spinner_item, categories);

		// Drop down layout style - list view with radio button
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

		// attaching data adapter to spinner
		Spinner spinner2 = (Spinner) findViewById(R.id.spinner1);

		spinner2.setAdapter(dataAdapter2);
	}

	/**
	 * Returns widthall - qty spaces for padding ticket columns. WidthLine(6, 15) gives 9 spaces,
	 * and qty equal to or above widthall gives an empty string.
	 */
	public String WidthLine(int qty,int widthall) {
		int lent=widthall-qty;
		String texts="";
		for(int i1=0;i1<lent;i1++)
		{
			texts=texts+" ";
		}

		return texts;
	}

	/**
	 * Returns the next sheet number, the highest STOCKNUM id plus one, without reserving it;
	 * SaveOrdersNum adds the row afterwards.
	 */
	public int getStock_Mobile() {

		int id1=0;
		Cursor c = mydb.rawQuery("SELECT MAX(id) AS id FROM STOCKNUM", null);

		if (c.moveToFirst()) {
			do {
				id1 = c.getInt(c.getColumnIndexOrThrow("id"));
			}while(c.moveToNext());
		}
		id1+=1;

		return id1;
	}

	/**
	 * Adds a STOCKNUM row stamped with the current time. getStock_Mobile derives the next sheet
	 * number from this table's highest id.
	 */
	public void SaveOrdersNum(){
		SimpleDateFormat sdf25 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String dates=sdf25.format(Calendar.getInstance().getTime());

		mydb.execSQL("insert into STOCKNUM (DATES) values(?);",new String[]{dates});
	}

	/**
	 * True when the path exists as a file or a directory; used to test product image paths.
	 */
	public boolean dir_exists(String dir_path) {
		boolean ret = false;
		File dir = new File(dir_path);
		if (dir.exists()) {
			ret = true;
		}
		return ret;
	}
	/**
	 * Loads printer row 1: IP into barip and PORTS into barport. With no row the defaults stay, a
	 * null address and port 9100, which stock() sends down its network branch.
	 */
	public void printers() {
		Cursor c = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ",
				null);

		if (c.moveToFirst()) {
			do {

				barip=c.getString(c.getColumnIndexOrThrow("IP"));		
				barport=c.getInt(c.getColumnIndexOrThrow("PORTS"));

			} while (c.moveToNext());
		}

	}
	/**
	 * Rebuilds the shared grid with the child categories of a category id, three colour buttons
	 * per row, ordered by ORDERS as an integer and then by name. Tapping one shows that
	 * sub-category's products in the same grid.
	 */
	public void SelectSubCat(final int position) {
		TableLayout tableLayout = (TableLayout) findViewById(R.id.tables2);
		tableLayout.removeAllViews();
		tableLayout.setColumnStretchable(0, true);
		tableLayout.setColumnStretchable(1, true);
		tableLayout. setColumnStretchable(2, true);
		Cursor managerCursor = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='" + position
				+ "' ORDER BY CAST(ORDERS as integer),NAME ASC ", null);

		TableRow trs=new TableRow(this);

		int itemscount=0;
		if  (managerCursor.moveToFirst()) {
			int column = 0;
			do{
				itemscount++;

				// As in product_selected, only the first child adds the first row, and a new row
				// starts at every fourth child.
				if (column == 0) {

					tableLayout.addView(trs, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.FILL_PARENT));

				}

				// three sub-categories per row
				if (column==3)
				{
					trs = new TableRow(this);
					trs.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));

					tableLayout.addView(trs, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.FILL_PARENT));


					column=0;
				}
				column++;

				Button button = new Button(this);
				final Random rnd = new Random();
				final int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

				trs.addView(button);

				TableRow.LayoutParams w=	new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				w.setMargins(1, 1, 1, 1);

				button.setLayoutParams(w);


				button.setText(Html.fromHtml("<big>" +managerCursor.getString(managerCursor.getColumnIndexOrThrow("NAME")) + "</big>"));

				button.setId(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("id")));
				button.setBackgroundColor(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")));
				double darkness = 1-(0.299*Color.red(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")))+0.587*Color.green(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS")))+0.114*Color.blue(managerCursor.getInt(managerCursor.getColumnIndexOrThrow("COLORS"))))/255;
				if(darkness<0.5){
					button.setTextColor(Color.BLACK);
				} else{
					button.setTextColor(Color.WHITE);
				}


				button.setHeight(widthPixels/3-25);
				button.setWidth(120);
				// The name sits at the bottom of the colour tile.
				button.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				ViewGroup.LayoutParams params =  button.getLayoutParams();
				params.width = (widthPixels/3)-25;
				button.setPadding(3, 0, 3, 0);
				button.setLayoutParams(params);


				// Buttons listener
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						product_selected(v.getId());

					}
				});


			}while (managerCursor.moveToNext());}

		// pad the row with empty cells
		if(itemscount<3){
			// With one or two children, 3 - itemscount blank cells complete the row.
			for(int i=0;i<=2-itemscount;i++){
				Button button = new Button(this);

				trs.addView(button);

				TableRow.LayoutParams w=	new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
				w.setMargins(1, 1, 1, 1);

				button.setLayoutParams(w);

				button.setHeight(widthPixels/3-25);
				button.setWidth(120);
				button.setBackgroundColor(Color.parseColor("#f5f9fa"));
				ViewGroup.LayoutParams params =  button.getLayoutParams();
				params.width = (widthPixels/3)-25;
				button.setPadding(3, 0, 3, 0);
				button.setLayoutParams(params);




			}

		}
		managerCursor.close();
	}

/**
 * True only when hex is non-empty and contains c. A null hex throws inside and is caught, giving
 * false. stock() calls it with ':' to tell a Bluetooth address from a network host.
 */
public boolean hexChecker(char c, String hex){

	Boolean isC = false;
	try {
		if (hex.length() != 0) {
			isC = (hex.indexOf(c) > -1) ? true : false;
		}
	}catch(NullPointerException ex)
	{

	}

	return isC;
}

	/**
	 * Apply an automatic blink effect on a TextView.
	 */
	public void manageBlinkEffect(TextView target) {
		// Animates the background from #252525 to #0e83b8 over 60 ms, played twice because of the
		// single repeat. ArgbEvaluator blends the colour channels instead of the packed integer.
		// On end it sets #0e83b8, so the label keeps that colour instead of its starting #44a7d4.
		ObjectAnimator anim = ObjectAnimator.ofInt(target, "backgroundColor", Color.parseColor("#252525"), Color.parseColor("#0e83b8"), Color.parseColor("#0e83b8"));
		anim.setDuration(60);
		anim.setEvaluator(new ArgbEvaluator());
		anim.setRepeatCount(1);
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart( Animator arg0){
			}
			@Override
			public void onAnimationRepeat( Animator arg0){
			}

			@Override
			public void onAnimationEnd( Animator arg0){
				target.setBackgroundColor(Color.parseColor("#0e83b8"));
			}


			@Override
			public void onAnimationCancel( Animator arg0){
			}
		});
		anim.start();
	}
	/**
	 * Returns the ACTIVE value of the first START row, "No" when there is none.
	 */
	public String ActiveStar() {
		// Any query or column error is swallowed and leaves No, so a missing START table makes
		// stock() write the other cut sequence.
		String printers="No";
		Cursor c = mydb.rawQuery("SELECT * FROM START LIMIT 1 ", null);
		try {
			if (c.moveToFirst()) {
				do {
					printers = c.getString(c.getColumnIndexOrThrow("ACTIVE"));	

				} while (c.moveToNext());
			}
			c.close();
		}catch (Exception ex)
		{

		}
		return printers;
	}

	/**
	 * For request code 5, re-reads the default adapter and asks the system to enable Bluetooth if
	 * it is off. From API 31 this happens only when BLUETOOTH_CONNECT is granted; below API 31 it
	 * happens whatever the result.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode==RESULTBLT_PERMISSION) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

					}
				}
			}
			else{
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

				}
			}

		}
	}
}
