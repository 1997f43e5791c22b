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
import android.widget.EditText;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payment dialog that settles one table: it records the payment, prints through a USB, Bluetooth
 * or network printer, then deletes the table's working rows so the table is free again.
 */
public class ValidePaiement extends Dialog implements android.view.View.OnClickListener {
	public EditText change;
	private SQLiteDatabase mydb;
	private int Ticket_ID=0;
	private String Levred="Not Defined";
	private USBAdapter usba;
	private String customers=null;
	String BlueTable="";
	public TextView total_paiements;

	public Boolean drawer=false;
	BluetoothAdapter mBluetoothAdapter;
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
	public Map<String, String> Paiement_methods;
	public String method="cash";
	public String tables=null;
	public int header=48;
	public int PrinterWidth=80;
	private int barport=9100;
	public DecimalFormat formatter;

	private String barip=null;
	public Activity c;

	/**
	 * Same flow as quickcash, except that the network-printer branch returns to Tables_Mobile
	 * instead of opening the Exchange screen.
	 */
	public void quickcash_Mobile() {

		try
		{

			GetTotals();
			Map<String, String> pays = new HashMap<String, String>(2);
			// Commas become dots so the amount parses as a decimal later; for example "12,50" is
			// stored as "12.50".
			pays.put("1", total_paiements.getText().toString().replace(",", "."));
			pays.put("2", c.getResources().getString(R.string.cash));
			Paiement_method.add(pays);

			// After this loop Paiement_methods refers to the last entry added, which is the cash
			// entry just appended above.
			for (int i = 0; i < Paiement_method.size(); i++) {
				Paiement_methods = Paiement_method.get(i);
			}

			// port 99919 marks a USB printer
			if (barport == 99919) {

				try {

					// Delivery runs before printing because it fills customers and, through
					// Delivry_Time, Levred, which the receipt and the Exchange extras use.
					Delivery();
					usba = new USBAdapter();
					usba.createConn(c);
					usba.printMessage(c,UsbPrinter(),UsbPrinterShop(),UsbPrinterPay(),UsbPrinterFooter(),UsbPrinterTotal());
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The connection is closed only after a short pause, so the printer gets time
					// to take the data. A print failure is logged, and the ticket is still saved
					// below.
					usba.closeConnection(c);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					SaveTicket();
					SaveOrdersNum();
					tables.toString().replace(c.getResources().getString(R.string.barn), "");
					tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					try {
						Thread.sleep(200L);
					} catch (InterruptedException localInterruptedException) {
					}

					// These rows are deleted only after printing and saving, because Delivery,
					// GetSup and GetSupM look up DELEVRY and SUPLIMENTPRICES by this table name. A
					// failed delete is ignored, so any rows left over stay attached to the table.
					try {
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

					} catch (Exception e) {
					}
					Intent printView1 = new Intent(c, Exchange.class);

					// An empty change field is sent as "0.00", so Exchange always receives a
					// value.
					if(change.getText().toString().length()!=0)
					{

						printView1.putExtra("exchange",change.getText().toString());
					}else{
						printView1.putExtra("exchange","0.00");
					}
					printView1.putExtra("levred", Levred);
					printView1.putExtra("sec",""+getSequence());
					printView1.putExtra("ticket",""+Ticket_ID);
					c.startActivity(printView1);
				} catch (Exception e) {
				}
			}
			else {

				// an address with ':' is a Bluetooth printer
				if (hexChecker(':', barip)) {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ){
						if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

								// Request code 2 only asks the user to turn Bluetooth on. Nothing
								// is printed, saved or deleted on this path, so the payment has to
								// be started again.
								c.startActivityForResult(enableBtIntent, 2);

							} else {

								// BlueTable holds the table name for the Bluetooth print routine.
								BlueTable=tables;
								Delivery();
								Print_TicketBluethooth();

							}
						}
						else {
							// On Android 12 and later, printing over Bluetooth needs
							// BLUETOOTH_CONNECT. Without it the method returns early and no table
							// data is changed.
							alertbox(c.getResources().getString(R.string.nearbydevice),c.getResources().getString(R.string.bluetoothpermission),c);

							return;
						}
					}
					else
					{

						// Below Android 12 no runtime permission is checked; only the adapter
						// state matters.
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

							c.startActivityForResult(enableBtIntent, 2);

						} else {

							BlueTable=tables;
							Delivery();
							Print_TicketBluethooth();

						}

					}


				} else {


					Delivery();
					Print_Ticket();
					tables.toString().replace(c.getResources().getString(R.string.barn), "");
					tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					try {
						Thread.sleep(200L);
					} catch (InterruptedException localInterruptedException) {
					}

					try {
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

					} catch (Exception e) {
					}
					Intent printView1 = new Intent(c, Tables_Mobile.class);
					c.startActivity(printView1);

				}
			}

		}catch (Exception e) {

		}

	}
	/**
	 * Pays the whole total in cash and ends on the Exchange screen.
	 */
	public void quickcash() {
		try
		{

			GetTotals();
			Map<String, String> pays = new HashMap<String, String>(2);
			pays.put("1", total_paiements.getText().toString().replace(",", "."));
			pays.put("2", c.getResources().getString(R.string.cash));
			Paiement_method.add(pays);

			for (int i = 0; i < Paiement_method.size(); i++) {
				Paiement_methods = Paiement_method.get(i);
			}

			// port 99919 marks a USB printer
			if (barport == 99919) {

				try {

					Delivery();
					usba = new USBAdapter();
					usba.createConn(c);
					usba.printMessage(c,UsbPrinter(),UsbPrinterShop(),UsbPrinterPay(),UsbPrinterFooter(),UsbPrinterTotal());
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					usba.closeConnection(c);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					SaveTicket();
					SaveOrdersNum();
					tables.toString().replace(c.getResources().getString(R.string.barn), "");
					tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					try {
						Thread.sleep(200L);
					} catch (InterruptedException localInterruptedException) {
					}

					try {
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

					} catch (Exception e) {
					}
					Intent printView1 = new Intent(c, Exchange.class);

					if(change.getText().toString().length()!=0)
					{

						printView1.putExtra("exchange",change.getText().toString());
					}else{
						printView1.putExtra("exchange","0.00");
					}
					printView1.putExtra("levred", Levred);
					printView1.putExtra("sec",""+getSequence());
					printView1.putExtra("ticket",""+Ticket_ID);
					c.startActivity(printView1);
				} catch (Exception e) {
				}
			}
			else {

				// an address with ':' is a Bluetooth printer
				if (hexChecker(':', barip)) {
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ){
						if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

								c.startActivityForResult(enableBtIntent, 2);

							} else {

								BlueTable=tables;
								Delivery();
								Print_TicketBluethooth();

							}
						}
						else {
							alertbox(c.getResources().getString(R.string.nearbydevice),c.getResources().getString(R.string.bluetoothpermission),c);

							return;
						}
					}
					else
					{

						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

							c.startActivityForResult(enableBtIntent, 2);

						} else {

							BlueTable=tables;
							Delivery();
							Print_TicketBluethooth();

						}

					}


				} else {


					Delivery();
					Print_Ticket();
					tables.toString().replace(c.getResources().getString(R.string.barn), "");
					tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					try {
						Thread.sleep(200L);
					} catch (InterruptedException localInterruptedException) {
					}

					try {
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

					} catch (Exception e) {
					}
					Intent printView1 = new Intent(c, Exchange.class);
					if(change.getText().toString().length()!=0)
					{

						printView1.putExtra("exchange",change.getText().toString());
					}else{
						printView1.putExtra("exchange","0.00");
					}
					printView1.putExtra("levred", Levred);
					printView1.putExtra("sec",""+getSequence());
					printView1.putExtra("ticket",""+Ticket_ID);
					c.startActivity(printView1);
				}
			}

		}catch (Exception e) {

		}

	}
	/**
	 * Completes the sale without printing, using the current method field rather than a fixed cash
	 * label.
	 */
	public void NoPrinter() {

		try
		{

			Map<String, String> pays = new HashMap<String, String>(2);
			pays.put("1", total_paiements.getText().toString().replace(",", "."));
			pays.put("2", method);
			Paiement_method.add(pays);

			for (int i = 0; i < Paiement_method.size(); i++) {
				Paiement_methods = Paiement_method.get(i);
				// The drawer opens if any entry's method is cash. The comparison ignores case, so
				// "Cash" and "CASH" both count.
				if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
					drawer=true;
				}
			}

			Delivery();
			SaveTicket();
			SaveOrdersNum();
			tables.toString().replace(c.getResources().getString(R.string.barn), "");
			tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
			try {
				Thread.sleep(200L);
			} catch (InterruptedException localInterruptedException) {
			}

			try {
				mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
				mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
				mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
				mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
				mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
				mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

			} catch (Exception e) {

			}

			Intent printView1 = new Intent(c, Exchange.class);
			if(change.getText().toString().length()!=0)
			{

				printView1.putExtra("exchange",change.getText().toString());
			}else{
				printView1.putExtra("exchange","0.00");
			}
			printView1.putExtra("levred", Levred);
			printView1.putExtra("sec",""+getSequence());
			printView1.putExtra("ticket",""+Ticket_ID);
			c.startActivity(printView1);
			// The drawer opens after the Exchange screen has been started.
			if(drawer){
				opendrawer_cancel();
			}

		}catch (Exception e) {

		}

	}

	/**
	 * Opens the drawer after a sale; unlike opendrawer, it never asks for Bluetooth to be enabled.
	 */
	public void opendrawer_cancel() {
		if (barport == 99919) {
			try {
				usba = new USBAdapter();
				usba.createConn(c);
				usba.OpenDrawer(c,"","","","");
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// Bluetooth printers are left alone here
			if (!hexChecker(':', barip)) {
				OpenDrawer();
			}
		}

	}
	public void opendrawer() {
		if (barport == 99919) {
			try {
				usba = new USBAdapter();
				usba.createConn(c);
				usba.OpenDrawer(c,"","","","");
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {

			if (hexChecker(':', barip)) {
				// When BLUETOOTH_CONNECT is missing on Android 12 and later, this does nothing and
				// shows no message.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ){
					if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

							c.startActivityForResult(enableBtIntent, 2);

						} else {

							OpenDrawerBluethooth();

						}
					}

				}
				else
				{

					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

						c.startActivityForResult(enableBtIntent, 2);

					} else {

						OpenDrawerBluethooth();

					}

				}


			} else {


				OpenDrawer();


			}
		}
	}



	/**
	 * Builds the customer block for a delivery receipt. It returns "" when the table has no
	 * delivery customer or when PrinterWidth is neither 58 nor 80.
	 */
	public String Delivery()
	{
		String Totals="";
		// Centers the "-label-" title within the header width using integer division; with header
		// 48 and a 10-character title, (48-10)/2 gives 19 padding columns.
		String Supl=WidthLine2((header-("-"+c.getResources().getString(R.string.cds2)+"-").length())/2)+("-"+c.getResources().getString(R.string.cds2)+"-");
		// The subquery takes the first DELEVRY row's TELD for this table, and the outer LIMIT 1
		// means the loop below runs at most once.
		Cursor cur = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1) LIMIT 1 ", new String[]{String.valueOf(tables)});
		if(cur.moveToFirst()) {
			while((cur.isAfterLast() == false))
			{
				customers=cur.getString(cur.getColumnIndexOrThrow("TELD"));
				String st="";
				String str="";
				String ca="";
				if(cur.getString(cur.getColumnIndexOrThrow("ADRESST")).length()!=0)
				{
					st=cur.getString(cur.getColumnIndexOrThrow("ADRESST"))+"\n";
				}
				if(cur.getString(cur.getColumnIndexOrThrow("ADRESSTR")).length()!=0)
				{
					str=cur.getString(cur.getColumnIndexOrThrow("ADRESSTR"))+"\n";
				}
				// phone numbers starting with "N" are not printed
				if(!cur.getString(cur.getColumnIndexOrThrow("TELD")).startsWith("N"))
				{
					ca=c.getResources().getString(R.string.cphont)+cur.getString(cur.getColumnIndexOrThrow("TELD"))+"\n";
				}

				if(PrinterWidth==58)
				{
					// For 58 mm paper the separator is shorter than the 80 mm one; the rest of the
					// block is the same.
					Totals="- - - - - - - - - - - - - - - - "+"\n"+ Supl +"\n"+c.getResources().getString(R.string.customer)+""+cur.getString(cur.getColumnIndexOrThrow("NAME"))+"\n"+ca+c.getResources().getString(R.string.cadrs)+cur.getString(cur.getColumnIndexOrThrow("ADRESSO"))+"\n"+st+str+c.getResources().getString(R.string.csettimes)+" : "+Delivry_Time(cur.getString(cur.getColumnIndexOrThrow("TELD")))+"\n";
				}
				if(PrinterWidth==80)
				{
					Totals="- - - - - - - - - - - - - - - - - - - - - - - -"+"\n"+ Supl +"\n"+c.getResources().getString(R.string.customer)+""+cur.getString(cur.getColumnIndexOrThrow("NAME"))+"\n"+ca+c.getResources().getString(R.string.cadrs)+cur.getString(cur.getColumnIndexOrThrow("ADRESSO"))+"\n"+st+str+c.getResources().getString(R.string.csettimes)+" : "+Delivry_Time(cur.getString(cur.getColumnIndexOrThrow("TELD")))+"\n";
				}

				cur.moveToNext();
			}

		}
		cur.close();

		return Totals;
	}
	/**
	 * Lists the supplements attached to one product of this table, each line showing the
	 * supplement price times QT.
	 */
	public String GetSup(String productTable,String Items,double QT) {
		String Totals="";

		Cursor cur = mydb.rawQuery("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC " , new String[]{String.valueOf(tables), String.valueOf(productTable)});

		if(cur.moveToFirst()) {

			while((cur.isAfterLast() == false))
			{
				// The match is a substring test, so the supplement "Ham" also matches an Items
				// text such as "Hamburger Ham".
				if (Items.toString().contains(cur.getString(cur.getColumnIndexOrThrow("ITEMS")))) {
					// The price has its comma replaced before parsing; for example "1,50" with QT
					// 2 gives 3.0 before formatting.
					Totals = Totals + "\n + " + QT + " " + cur.getString(cur.getColumnIndexOrThrow("ITEMS")).toString() + WidthLine(cur.getString(cur.getColumnIndexOrThrow("ITEMS")).toString().length(), 16)
							+ WidthLine(formatter.format(Double.parseDouble(cur.getString(cur.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * QT).length(), 2) + formatter.format(Double.parseDouble(cur.getString(cur.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * QT);
				}

				cur.moveToNext();
			}

		}
		cur.close();
		// The result always ends with a newline, even when no supplement matches.
		Totals=Totals+"\n";

		return Totals;
	}
	/**
	 * The method also sets the Levred field as a side effect, and the Exchange extras read that
	 * field.
	 */
	public String Delivry_Time(String Items)
	{
		String time="";
		Cursor cur = mydb.rawQuery("SELECT * FROM DELEVRY WHERE TELD=? LIMIT 1" , new String[]{String.valueOf(Items)});
		if(cur.moveToFirst()) {

			while((cur.isAfterLast() == false))
			{
				Levred=cur.getString(cur.getColumnIndexOrThrow("TIMESD"));
				time=cur.getString(cur.getColumnIndexOrThrow("TIMESD"));
				cur.moveToNext();
			}
		}
		cur.close();
		return time;
	}
	/**
	 * Uses the same matching as GetSup but returns the summed amount; it is 0.0 when nothing
	 * matches. For example, prices 1,50 and 0,50 with QT 3 give 6.0.
	 */
	public Double GetSupM(String productTable,String Items,double QT) {
		Double Totals=0.0;
		Cursor cur = mydb.rawQuery("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS" , new String[]{String.valueOf(tables), String.valueOf(productTable)});
		if(cur.moveToFirst()) {

			while((cur.isAfterLast() == false))
			{
				if (Items.toString().contains(cur.getString(cur.getColumnIndexOrThrow("ITEMS")))) {
					Totals = Totals + (Double.parseDouble(cur.getString(cur.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")) * QT);
				}

				cur.moveToNext();
			}

		}
		cur.close();

		return Totals;
	}


}
