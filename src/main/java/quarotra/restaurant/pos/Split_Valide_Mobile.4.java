package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dialog that closes a split bill on mobile. It saves the ticket, prints it over USB, network or
 * Bluetooth, clears the table's working rows and then returns to Sales_Mobile.
 */
public class Split_Valide_Mobile  extends Dialog implements
		View.OnClickListener {
	BluetoothAdapter mBluetoothAdapter;
	private String User;
	private USBAdapter usba;
	private SQLiteDatabase mydb;
	public TextView total_paiements;
	public DecimalFormat formatter;
	public String maxlent = "17";
	public Activity c;
	public String IsFast = "notfast";
	private String customers = null;
	private String CloudDate = "";
	ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
	private int barport = 9100;
	private String Pays = "";
	private String barip = null;
	String BlueTable = "";
	public Map<String, String> Paiement_methods;
	public List<Map<String, String>> Paiement_method = new ArrayList<>();
	public String method = "cash";
	public String tables = null;
	public int header = 48;
	public int Hshop=24;
	public int PrinterWidth=80;
	public String Addrese = null;
	public String Shop = null;
	public String Tin = null;
	public String phone = null;

	private String Symbol = null;
	private int kitchenport = 9100;
	private String kitchenip = null;
	private String Sygns = "";
	private String money="#0.00";

	/**
	 * Returns maxs - Max spaces, for example Max 5 and maxs 16 give 11 spaces. If Max is at least
	 * maxs it returns an empty string.
	 */
	public String WidthLine(int Max, int maxs) {

		int lent = maxs - Max;
		String lines = "";
		for (int i = 0; i < lent; i++) {
			lines = lines + " ";
		}

		return lines;
	}
	public String WidthLine2( int maxs) {

		String lines = "";
		for (int i = 0; i < maxs; i++) {
			lines = lines + " ";
		}

		return lines;
	}
	/**
	 * MAX over the table returns one row. If SEQUENCE is empty, that row holds NULL, so the result
	 * is null rather than "".
	 */
	public String getSequence(){
		String Sequence="";
		String selectQuery = "SELECT MAX(cast("+"SEQUENCE"+" AS integer)) AS " + "SEQUENCE" +" FROM "+"SEQUENCE";

		Cursor cursor = mydb.rawQuery(selectQuery,null);

		// the last row holds the highest sequence number
		if (cursor.moveToFirst()) {
			do {

				Sequence= cursor.getString(cursor
						.getColumnIndexOrThrow("SEQUENCE"));

			} while (cursor.moveToNext());
		}
		cursor.close();
		return Sequence;
	}
	/**
	 * Moves every KITCHEN row of the current table into the sale tables. Delivery() must run
	 * first, because it sets customers, which picks the branch used below.
	 */
	public void SaveTicket() {
DateFormat DateType = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
		DateFormat DateCloud = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		String DATENOWS = DateType.format(new Date());
		CloudDate = DateCloud.format(new Date());
mobiles.clear();
		String selectQuery = "SELECT  * FROM KITCHEN WHERE TABLES=? ";

		SQLiteDatabase db = this.mydb;
		Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(tables)});
		String IDs=getSequence();
		String Numbers=getOrderNum()+"";
		String Away="";
		String Categories="";
		Mobile mobile;
		int once=0;
		// Each row is written inside its own try. If one statement fails, the rest of that row is
		// skipped, but the loop goes on to the next row.
		if (cursor.moveToFirst()) {
			do {
				
				try{
					db.execSQL("insert into  RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);",
		             	       new String[]{IDs, cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), DATENOWS,Numbers,User});
		 
// The KITCHEN row is deleted right after its RECIEPT copy is written. A row that fails later in
// this block is then already gone from KITCHEN.
db.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ", new Object[]{tables, cursor.getString(cursor.getColumnIndexOrThrow("id"))});
					// For a delivery customer, the sale is also logged per customer.
					// TABLES_NewSALES then gets the customer key in place of the table name, with
					// the takeaway label.
					if (customers!=null) {
						Categories=GetCategory(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
						db.execSQL("insert into  CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);",
								new String[]{customers, cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), Numbers, DATENOWS});
						db.execSQL("insert into  TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
								new String[]{customers, cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), Numbers, DATENOWS, c.getResources().getString(R.string.takeaway),Categories});
					} else {
						// The floor is looked up only once per ticket, using the table name
						// without its "SP_" prefix.
						if (once==0)
						{
							Away=GetFloor(tables.replace("SP_",""));
							once++;
						}
						Categories=GetCategory(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
						db.execSQL("insert into  TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);",
								new String[]{tables, cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), Numbers, DATENOWS, Away,Categories});
					}
					// Stock movement is the sold quantity negated, for example QTY 2 is stored as
					// "-2.0". NUM is the order number prefixed with "T".
					db.execSQL("insert into  STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);",
							new String[]{cursor.getString(cursor.getColumnIndexOrThrow("NAME")), (cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")))*-1+"", cursor.getString(cursor.getColumnIndexOrThrow("PRICE"))+"", DATENOWS, "T"+Numbers});

					mobile=new Mobile();
					mobile.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
					mobile.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					mobile.setQty(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
					mobiles.add(mobile);


				}catch (Exception e){

				}
			} while (cursor.moveToNext());
		}
		cursor.close();
			// Paiement_method entries map "1" to the amount and "2" to the method name. If the
			// list is empty, no payment rows are touched.
			for (int i = 0; i < Paiement_method.size(); i++) {
				try{
// Old payments for this ticket are cleared only on the first pass, so a repeated save replaces
// them rather than adding to them.
if (i==0){
	db.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET='" + Numbers + "' ");
}
			Paiement_methods = Paiement_method.get(i);
			// Each payment row takes its own sequence value at the moment of insert.
			db.execSQL("insert into  PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);",
					new String[]{getSequence(),Paiement_methods.get("2"),Paiement_methods.get("1"), DATENOWS, Numbers});
				}catch (Exception e){
				}
			}


		}
	/**
	 * Reads shop settings from row id 1. If more than one row matched, the last one would win.
	 */
	public void Settings() {
		String selectQuery = "SELECT * FROM SETTINGS  WHERE id='1' ";


		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {

				Symbol = cursor
						.getString(cursor.getColumnIndexOrThrow("PAYS"));
				kitchenport = cursor
						.getInt(cursor.getColumnIndexOrThrow("KITCHENPORT"));
				kitchenip = cursor
						.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));

				money=cursor
						.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
				Addrese=cursor
						.getString(cursor.getColumnIndexOrThrow("ADRESSE"));
				phone=cursor
						.getString(cursor.getColumnIndexOrThrow("PHONE"));
				Shop=cursor
						.getString(cursor.getColumnIndexOrThrow("NAME"));
				Tin=cursor
						.getString(cursor.getColumnIndexOrThrow("BARIP"));
				Pays=cursor
						.getString(cursor.getColumnIndexOrThrow("PAYS"));

			} while (cursor.moveToNext());
		}
		cursor.close();
	}
	/**
	 * Only 58 and 80 change the layout. Any other stored width keeps the current values, which
	 * start at the 80 mm set.
	 */
	public void PrinterWidth(){
		String selectQuery = "SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1";
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				if ((cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")))==58)
				{
					header=30;
					Hshop=14;
					PrinterWidth=58;
					maxlent="15";
				}
				if ((cursor.getInt(cursor.getColumnIndexOrThrow("PWIDTH")))==80)
				{
					header=48;
					Hshop=24;
					PrinterWidth=80;
					maxlent="17";
				}
			} while (cursor.moveToNext());
		}
		cursor.close();


	}
	/**
	 * Looks up the currency sign for Symbol, which Settings() fills from PAYS. It must run after
	 * Settings().
	 */
	public void getCurrency(){
		String selectQuery = "SELECT * FROM CURRENCY WHERE PAYS=? ";

		Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(Symbol)});
		if (cursor.moveToFirst()) {
			do {
				Sygns = cursor
						.getString(cursor.getColumnIndexOrThrow("SIGNS"));
			} while (cursor.moveToNext());
		}
		cursor.close();


	}

	/**
	 * Takes the first row with a non-empty ACTIVEUSER as the current user.
	 */
	public void ActiveUsers(){
		String selectQuery = "SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1";
		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				User = cursor
						.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));
			} while (cursor.moveToNext());
		}
		cursor.close();


	}
	/**
	 * Loads the bar printer address and port from PRINTERS row id 1. The port decides USB, network
	 * or Bluetooth in quickcash and opendrawer.
	 */
	public void printers(){
		String selectQuery = "SELECT * FROM PRINTERS  WHERE id ='1' ";


		Cursor cursor = mydb.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				barip = cursor
						.getString(cursor.getColumnIndexOrThrow("IP"));

				barport = cursor
						.getInt(cursor.getColumnIndexOrThrow("PORTS"));
			} while (cursor.moveToNext());
			cursor.close();
		}}

	/**
	 * Pays the whole shown total in cash and closes the ticket.
	 */
	public void quickcash(){
		GetTotals();
		Map<String, String> hashMap = new HashMap<String, String>(2);
		// Commas are turned into dots so the amount can later be read as a number, for example
		// "12,50" becomes "12.50".
		hashMap.put("1", total_paiements.getText().toString().replace(",", "."));
		hashMap.put("2",  c.getResources().getString(R.string.cash));
		Paiement_method.add(hashMap);
		// After this loop Paiement_methods holds the last entry of the list.
		for (int i = 0; i < Paiement_method.size(); i++){
			Paiement_methods = Paiement_method.get(i);
		}

		// port 99919 marks a USB printer
		if (barport == 99919) {
			try {
				Delivery();
				usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// In the USB branch the ticket is saved even when printing throws.
			SaveTicket();
			SaveOrdersNum();
			tables.toString().replace( c.getResources().getString(R.string.barn),"");
			tables.toString().replace( c.getResources().getString(R.string.takeaway),"");
			mydb.execSQL("DELETE FROM " + "DELEVRY" + " WHERE "
					+ "TABLED" + "=?", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "QUICKTABLE" + " WHERE "
					+ "NAME" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "TAKEAWAY" + " WHERE "
					+ "NAME" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "SUPLIMENTPRICES" + " WHERE "
					+ "TABLES" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "ORDERS_TICKET" + " WHERE "
					+ "TABLES" + "=? ", new Object[]{tables});

			SendOrder();

			Intent i = new Intent(c.getApplicationContext(),
					Sales_Mobile.class);
			i.putExtra("tables", tables.replace("SP_", ""));
			i.putExtra("fastfood", IsFast);
			i.putExtra("user", User);
			c.startActivity(i);
		} else if (!hexChecker(':', barip)) {

			Delivery();
			Print_Ticket();
			tables.toString().replace( c.getResources().getString(R.string.barn),"");
			tables.toString().replace( c.getResources().getString(R.string.takeaway),"");
			mydb.execSQL("DELETE FROM " + "DELEVRY" + " WHERE "
					+ "TABLED" + "=?", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "QUICKTABLE" + " WHERE "
					+ "NAME" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "TAKEAWAY" + " WHERE "
					+ "NAME" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "SUPLIMENTPRICES" + " WHERE "
					+ "TABLES" + "=? ", new Object[]{tables});
			mydb.execSQL("DELETE FROM " + "ORDERS_TICKET" + " WHERE "
					+ "TABLES" + "=? ", new Object[]{tables});

			SendOrder();

		



			Intent i = new Intent(c.getApplicationContext(),
			Sales_Mobile.class);
			i.putExtra("tables", tables.replace("SP_",""));
			i.putExtra("fastfood", IsFast);
			i.putExtra("user", User);
			c.startActivity(i);
		
		}else {
			// From Android 12 on, Bluetooth needs BLUETOOTH_CONNECT. Without it this branch does
			// nothing at all, so nothing is printed or saved here.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
					// If the adapter is off, this call only asks to enable it (request code 2) and
					// prints nothing.
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);

						c.startActivityForResult(enableBtIntent,
								2);
					} else {

						// BlueTable keeps the table name for the Bluetooth print path.
						BlueTable = tables;
						Delivery();
						Print_TicketBluethooth();

					}
				}
			} else {

				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);

					c.startActivityForResult(enableBtIntent,
							2);
				} else {

					BlueTable = tables;
					Delivery();
					Print_TicketBluethooth();

				}

			}
		}
	}
	/**
	 * Same close-out as quickcash, but with no printing, and it uses the currently chosen method
	 * rather than cash.
	 */
	public void NoPrinter(){

		Map<String, String> hashMap = new HashMap<String, String>(2);
		hashMap.put("1", total_paiements.getText().toString().replace(",", "."));
		hashMap.put("2",  method);
		Paiement_method.add(hashMap);
		for (int i = 0; i < Paiement_method.size(); i++){
			Paiement_methods = Paiement_method.get(i);
		}
		Delivery();
		SaveTicket();
		SaveOrdersNum();
		tables.toString().replace( c.getResources().getString(R.string.barn),"");
		tables.toString().replace( c.getResources().getString(R.string.takeaway),"");
		mydb.execSQL("DELETE FROM " + "DELEVRY" + " WHERE "
				+ "TABLED" + "=?", new Object[]{tables});
		mydb.execSQL("DELETE FROM " + "QUICKTABLE" + " WHERE "
				+ "NAME" + "=? ", new Object[]{tables});
		mydb.execSQL("DELETE FROM " + "TAKEAWAY" + " WHERE "
				+ "NAME" + "=? ", new Object[]{tables});
		mydb.execSQL("DELETE FROM " + "SUPLIMENTPRICES" + " WHERE "
				+ "TABLES" + "=? ", new Object[]{tables});
		mydb.execSQL("DELETE FROM " + "ORDERS_TICKET" + " WHERE "
				+ "TABLES" + "=? ", new Object[]{tables});

		SendOrder();



		Intent i = new Intent(c.getApplicationContext(),
				Sales_Mobile.class);
		i.putExtra("tables", tables.replace("SP_",""));
		i.putExtra("fastfood", IsFast);
		i.putExtra("user", User);
		c.startActivity(i);

	}
	/**
	 * Opens the cash drawer through the same USB, network or Bluetooth choice as printing. The USB
	 * branch opens a fresh connection each time.
	 */
	public void opendrawer() {

		if (barport == 99919) {
			try {
				usba = new USBAdapter();
				usba.createConn(c);
				usba.OpenDrawer(c, "","","","");
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (!hexChecker(':', barip)) {


			
		OpenDrawer();
		
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);

						c.startActivityForResult(
								enableBtIntent, 2);
					} else {
						OpenDrawerBluethooth();

					}
				}
			} else {

				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);

					c.startActivityForResult(
							enableBtIntent, 2);
				} else {
					OpenDrawerBluethooth();

				}

			}
		}

	}
	/**
	 * Builds the delivery block of the ticket and, as a side effect, sets customers to the
	 * customer phone key. It returns "" when the table has no delivery, or when the width is
	 * neither 58 nor 80.
	 */
	public String Delivery() {
		String DELEV="";

		DELEV="-"+c.getResources().getString(R.string.cds2)+"-";

		// Centres the title on the header width. For example, with header 48 and a 10-character
		// title, 19 spaces are added.
		DELEV=  WidthLine2(
				(header-DELEV.length())/2
				) +DELEV;

		String selectQuery = "SELECT * FROM CUSTOMER WHERE TELD =(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ";
		Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(tables)});
		String DELEVS = "";
		if (cursor.moveToFirst()) {
			do {
				customers=cursor.getString(cursor.getColumnIndexOrThrow("TELD"));
				String ST="";
				String STR="";
				if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")).length()!=0){
					ST=cursor.getString(cursor.getColumnIndexOrThrow("ADRESST"));
				}
				if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")).length()!=0){
					STR=cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR"));
				}
				String TEL="";
				// A phone key starting with "N" gets no phone line on the ticket.
				if (cursor.getString(cursor.getColumnIndexOrThrow("TELD")).startsWith("N")){
					TEL="";
				}
				else {
					TEL=c.getResources().getString(R.string.cphont) +cursor.getString(cursor.getColumnIndexOrThrow("TELD"))+"\n";
				}
				if (PrinterWidth==58) {
					DELEVS =
							"- - - - - - - - - - - - - - - - \n"
							+ DELEV
							+ "\n" +
							c.getResources().getString(R.string.customer)+cursor.getString(cursor.getColumnIndexOrThrow("NAME"))+"\n" +TEL+
							c.getResources().getString(R.string.cadrs) +cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO"))+"\n" +ST+STR;
				}
				if (PrinterWidth==80){
					DELEVS =
							"- - - - - - - - - - - - - - - - - - - - - - - -\n"
							+ DELEV
							+ "\n" +c.getResources().getString(R.string.customer)+cursor.getString(cursor.getColumnIndexOrThrow("NAME"))+"\n" +TEL+
							c.getResources().getString(R.string.cadrs) +cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO"))+"\n" +ST+STR;
				}

			} while (cursor.moveToNext());
			cursor.close();
		}


		return DELEVS;
	}


	/**
	 * Builds one printed line per supplement of PROD on this table whose item name appears
	 * anywhere in SUP. The match is by substring, so one item name inside another also matches.
	 */
	public String GetSup(String PROD, String SUP,double Qtys) {
		String SUS="";
		String selectQuery = "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC";

		Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(tables), String.valueOf(PROD)});
		if (cursor.moveToFirst()) {
			do {

if (SUP.toString().contains(cursor.getString(cursor.getColumnIndexOrThrow("ITEMS")))){
	 // The price is scaled by the product quantity, for example price "1,50" with Qtys 2 prints as
	 // 3.00 in the money format.
	 SUS = SUS + "\n + " + Qtys +" "+ (
					 cursor.getString(cursor.getColumnIndexOrThrow("ITEMS")))
			 + WidthLine((cursor.getString(cursor.getColumnIndexOrThrow("ITEMS")).toString().length()), 16)
			 + WidthLine(formatter.format(Double.parseDouble((cursor.getString(cursor.getColumnIndexOrThrow("PRICES"))).toString().replace(",", "."))*Qtys).length(), 2)
			 + (formatter.format(Double.parseDouble((cursor.getString(cursor.getColumnIndexOrThrow("PRICES"))).toString().replace(",", "."))*Qtys));

}
			} while (cursor.moveToNext());
		}
		return SUS + "\n";
	}


	/**
	 * Adds up the same supplement prices as GetSup, times Qtys, without the line layout. It
	 * returns 0.0 when nothing matches.
	 */
	public Double GetSupM(String PROD, String SUP,double Qtys) {
		Double SUS=0.0;
		String selectQuery = "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS";

		Cursor cursor = mydb.rawQuery(selectQuery, new String[]{String.valueOf(tables), String.valueOf(PROD)});
		if (cursor.moveToFirst()) {
			do {

				if (SUP.toString().contains(cursor.getString(cursor.getColumnIndexOrThrow("ITEMS")))){
					SUS = SUS + Double.parseDouble((cursor.getString(cursor.getColumnIndexOrThrow("PRICES"))).toString().replace(",", "."))*Qtys ;


				}
			} while (cursor.moveToNext());
		}
		return SUS ;
	}
}
