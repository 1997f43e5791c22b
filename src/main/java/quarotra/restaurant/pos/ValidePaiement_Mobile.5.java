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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payment confirmation dialog for the mobile POS: records the payment, prints the ticket on the
 * configured printer, clears the table's pending rows and opens Exchange_Mobile with the change to
 * give back.
 */
public class ValidePaiement_Mobile extends Dialog implements
		android.view.View.OnClickListener {

	private String Symbol = null;
	public Activity c;
	/**
	 * Line width in characters used to centre ticket headers; Delivery() pads by (header - text
	 * length) / 2.
	 */
	public int header = 48;
	public Boolean drawer = false;
	private String Sygns = "";
	private int Ticket_ID = 0;
	private int barport = 9100;
	BluetoothAdapter mBluetoothAdapter;
	/**
	 * Ticket paper width in millimetres; Delivery() builds a header only for 58 or 80, any other
	 * value leaves it empty.
	 */
	public int PrinterWidth = 80;
	public String User;
	private String Levred = "Not Defined";

	private SQLiteDatabase mydb;
	private String customers = null;
	private String barip = null;
	public TextView total_paiements;
	String BlueTable = "";
	public EditText  change;
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
	public Map<String, String> Paiement_methods;
	public String method = "cash";
	private USBAdapter usba;
	public String tables = null;
	public String totals = null;

	/**
	 * Loads the currency sign for the country in Symbol; when several rows match, the last one
	 * wins, and none leaves Sygns unchanged.
	 */
	public void getCurrency() {
		Cursor c2 = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ",
				new String[] { String.valueOf(Symbol) });
		if (c2.moveToFirst()) {
			do {
				Sygns = c2.getString(c2.getColumnIndexOrThrow("SIGNS"));

			} while (c2.moveToNext());
			c2.close();
		}
		c2.close();
	}

	/**
	 * Takes the active user from ACTIVEUSER, then lets a non-empty waiter user override it.
	 */
	public void ActiveUsers() {
		Cursor c3 = null;
		c3 = mydb.rawQuery(
				"SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1", null);

		if (c3.moveToFirst()) {
			do {
				User = c3.getString(c3.getColumnIndexOrThrow("ACTIVEUSER"));

			} while (c3.moveToNext());
			c3.close();
		}
		c3.close();

		// ActiveWAITERUSERSs() is called twice, so it runs its lookup again for the assignment.
		if (!ActiveWAITERUSERSs().equalsIgnoreCase("") == true) {

			User = ActiveWAITERUSERSs();
		}
	}

	/**
	 * Reads the printer address and port from the PRINTERS row with id 1; with no such row, barip
	 * stays null and barport keeps 9100.
	 */
	public void printers() {
		Cursor c3 = null;
		c3 = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
		if (c3.moveToFirst()) {
			do {

				barip = c3.getString(c3.getColumnIndexOrThrow("IP"));
				barport = c3.getInt(c3.getColumnIndexOrThrow("PORTS"));
			} while (c3.moveToNext());
			c3.close();
		}
		c3.close();
	}

	

	/**
	 * Pays the whole of the computed total in cash and finishes the sale; unlike quickcash() the
	 * amount comes from totals rather than the on-screen field.
	 */
	public void quickcash_Mobile() {
		try {

			// Must run first: totals is read just below as the cash amount.
			GetTotals();

			Map<String, String> cashpaiement = new HashMap<String, String>(2);
			cashpaiement.put("1", totals);
			cashpaiement.put("2", c.getResources().getString(R.string.cash));
			Paiement_method.add(cashpaiement);
			// Leaves Paiement_methods pointing at the last entry, which is the cash payment just
			// added.
			for (int i = 0; i < Paiement_method.size(); i++) {
				Paiement_methods = Paiement_method.get(i);
			}

			// Port 99919 selects the USB printer path; any other port value means a network or
			// Bluetooth printer configured in PRINTERS.
			if (barport != 99919) {
				/*********************** DETECT IF BLUETOOTH ****************/

				if (hexChecker(':', barip) == true) {

					// From API 31, Bluetooth access needs the runtime BLUETOOTH_CONNECT
					// permission; without it the sale stops here with nothing printed or deleted.
					if (Build.VERSION.SDK_INT >= 31) {
						if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
						{
							alertbox(c.getResources().getString(R.string.nearbydevice),
									c.getResources().getString(R.string.bluetoothpermission), c);
							return;
						}
						// If Bluetooth is off, only the enable request (request code 2) is
						// started; printing is not retried here, so the result handler must resume
						// the sale.
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							c.startActivityForResult(enableIntent, 2);
						} else {

							// BlueTable must be set before printing so the Bluetooth ticket refers
							// to this table.
							BlueTable = tables;
							Delivery();
							Print_TicketBluethooth();

						}
					} else {

						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							c.startActivityForResult(enableIntent, 2);
						} else {

							BlueTable = tables;
							Delivery();
							Print_TicketBluethooth();

						}
					}

					/* hexChecker(':',barip)==false */ } else {

					// Delivery() runs before printing so the customer block is read while the
					// DELEVRY row for this table still exists; the deletes below remove it.
					Delivery();
					Print_Ticket();

					String TESTTABLE = tables.toString().replace(c.getResources().getString(R.string.barn), "");
					String TESTTABLE1 = tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					

					try {
						// Short pause between printing and clearing the table's rows; an
						// interruption is ignored and the flow continues.
						Thread.sleep(200);

					} catch (InterruptedException e) {

					}

					// Clears every pending row keyed by this table name. Any failure is swallowed,
					// so later deletes in the list may be skipped while the flow still goes on to
					// Exchange_Mobile.
					try {

					
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?",
								new Object[] { tables });
					} catch (Exception e) {

					}

					Intent exchange_desk = new Intent(c, Exchange_Mobile.class);

					// An empty change field is sent as "0.00" so the next screen always gets a
					// number string.
					if (change.getText().toString().length() != 0) {

						exchange_desk.putExtra("exchange", change.getText()
								.toString());
					} else {

						exchange_desk.putExtra("exchange", "0.00");
					}
					exchange_desk.putExtra("levred", Levred);
					exchange_desk.putExtra("sec", "" + getSequence());
					exchange_desk.putExtra("ticket", "" + Ticket_ID);
					c.startActivity(exchange_desk);

				}

			} else {

				// USB path: print errors are only logged, so the ticket is still saved and the
				// table cleared even when printing fails.
				try {
					Delivery();
					usba = new USBAdapter();
					usba.createConn(c);
					usba.printMessage(c, UsbPrinter(), UsbPrinterShop(),
							UsbPrinterPay(), UsbPrinterFooter(),
							UsbPrinterTotal());
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The 200 ms wait before closing gives the USB printer time to take the data.
					usba.closeConnection(c);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
					}
				}

				try {
					// Only the USB path saves the ticket and order number here; the network and
					// Bluetooth paths do not call SaveTicket() in this method.
					SaveTicket();

					SaveOrdersNum();
					String TESTTABLE = tables.toString().replace(c.getResources().getString(R.string.barn), "");
					String TESTTABLE1 = tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					
					try {
						Thread.sleep(200);

					} catch (InterruptedException e) {

					}

					try {
						
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?",
								new Object[] { tables });
					} catch (Exception e) {

					}

					Intent exchange_desk = new Intent(c, Exchange_Mobile.class);

					if (change.getText().toString().length() != 0) {

						exchange_desk.putExtra("exchange", change.getText()
								.toString());
					} else {

						exchange_desk.putExtra("exchange", "0.00");
					}
					exchange_desk.putExtra("levred", Levred);
					exchange_desk.putExtra("sec", "" + getSequence());
					exchange_desk.putExtra("ticket", "" + Ticket_ID);
					c.startActivity(exchange_desk);

				} catch (Exception e) {

				}

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Same flow as quickcash_Mobile(), but the cash amount is the text of total_paiements with a
	 * decimal comma turned into a point, e.g. "12,50" becomes "12.50".
	 */
	public void quickcash() {
		try {

			GetTotals();

			Map<String, String> cashpaiement = new HashMap<String, String>(2);
			cashpaiement.put("1", total_paiements.getText().toString()
					.replace(",", "."));
			cashpaiement.put("2", c.getResources().getString(R.string.cash));
			Paiement_method.add(cashpaiement);
			for (int i = 0; i < Paiement_method.size(); i++) {
				Paiement_methods = Paiement_method.get(i);
			}

			if (barport != 99919) {
				/*********************** DETECT IF BLUETOOTH ****************/

				if (hexChecker(':', barip) == true) {

					if (Build.VERSION.SDK_INT >= 31) {
						if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
						{

							// Without the Bluetooth permission this variant returns silently, with
							// no alert shown.
							return;
						}
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							c.startActivityForResult(enableIntent, 2);
						} else {

							BlueTable = tables;
							Delivery();
							Print_TicketBluethooth();

						}
					} else {

						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							c.startActivityForResult(enableIntent, 2);
						} else {

							BlueTable = tables;
							Delivery();
							Print_TicketBluethooth();

						}
					}

					/* hexChecker(':',barip)==false */ } else {

					Delivery();
					Print_Ticket();

					String TESTTABLE = tables.toString().replace(c.getResources().getString(R.string.barn), "");
					String TESTTABLE1 = tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					

					try {
						Thread.sleep(200);

					} catch (InterruptedException e) {

					}
					try {
						
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?",
								new Object[] { tables });
					} catch (Exception e) {

					}

					Intent exchange_desk = new Intent(c, Exchange_Mobile.class);

					if (change.getText().toString().length() != 0) {

						exchange_desk.putExtra("exchange", change.getText()
								.toString());
					} else {

						exchange_desk.putExtra("exchange", "0.00");
					}
					exchange_desk.putExtra("levred", Levred);
					exchange_desk.putExtra("sec", "" + getSequence());
					exchange_desk.putExtra("ticket", "" + Ticket_ID);
					c.startActivity(exchange_desk);

				}

			} else {

				try {

					Delivery();
					usba = new USBAdapter();
					usba.createConn(c);
					usba.printMessage(c, UsbPrinter(), UsbPrinterShop(),
							UsbPrinterPay(), UsbPrinterFooter(),
							UsbPrinterTotal());
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					usba.closeConnection(c);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
					}
				}

				try {
					SaveTicket();

					SaveOrdersNum();
					String TESTTABLE = tables.toString().replace(c.getResources().getString(R.string.barn), "");
					String TESTTABLE1 = tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					
					
					try {
						Thread.sleep(200);

					} catch (InterruptedException e) {

					}
					try {
					
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
								new Object[] { tables });
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?",
								new Object[] { tables });
					} catch (Exception e) {

					}

					Intent exchange_desk = new Intent(c, Exchange_Mobile.class);

					if (change.getText().toString().length() != 0) {
						exchange_desk.putExtra("exchange", change.getText()
								.toString());
					} else {
						exchange_desk.putExtra("exchange", "0.00");
					}
					exchange_desk.putExtra("levred", Levred);
					exchange_desk.putExtra("sec", "" + getSequence());
					exchange_desk.putExtra("ticket", "" + Ticket_ID);
					c.startActivity(exchange_desk);

				} catch (Exception e) {

				}

			}

		} catch (Exception e) {

		}
	}

	/**
	 * Finishes the sale without printing, using the selected method; the drawer opens only if a
	 * cash payment is among the recorded methods.
	 */
	public void NoPrinter() {
		try {
			Map<String, String> cashpaiement = new HashMap<String, String>(2);
			cashpaiement.put("1",
					total_paiements.getText().toString().replace(",", "."));
			cashpaiement.put("2", this.method);
			Paiement_method.add(cashpaiement);

			for (int i = 0; i < Paiement_method.size(); i++) {

				Paiement_methods = Paiement_method.get(i);

				String m = Paiement_methods.get("2");
				// Comparison is with the localised cash label, so method must hold that label, not
				// the default "cash", for the drawer to open.
				if (m.equalsIgnoreCase(c.getResources().getString(R.string.cash)) == true) {
					drawer = true;

				}
			}

			Delivery();

			SaveTicket();

			SaveOrdersNum();
			String TESTTABLE = tables.toString().replace(c.getResources().getString(R.string.barn), "");
			String TESTTABLE1 = tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
			

			try {
				Thread.sleep(200);

			} catch (InterruptedException e) {

			}
			try {
				
				mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
						new Object[] { tables });
				mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
						new Object[] { tables });
				mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
						new Object[] { tables });
				mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",
						new Object[] { tables });
				mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",
						new Object[] { tables });
				mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?",
						new Object[] { tables });
			} catch (Exception e) {

			}

			Intent exchange_desk = new Intent(c, Exchange_Mobile.class);

			if (change.getText().toString().length() != 0) {
				exchange_desk.putExtra("exchange", change.getText().toString());
			} else {
				exchange_desk.putExtra("exchange", "0.00");
			}
			exchange_desk.putExtra("levred", Levred);
			exchange_desk.putExtra("sec", "" + getSequence());
			exchange_desk.putExtra("ticket", "" + Ticket_ID);
			c.startActivity(exchange_desk);

			// The drawer opens after Exchange_Mobile has been started.
			if (drawer == true) {
				opendrawer_cancel();

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Opens the cash drawer over USB or network only; a Bluetooth printer address is skipped
	 * without asking for permission.
	 */
	public void opendrawer_cancel() {
		if (barport == 99919) {

			try {
				usba = new USBAdapter();
				usba.createConn(c);
				usba.OpenDrawer(c, "", "", "", "");
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			/******************* DETECT BLUETOOTH PRINTER. **************/
			Boolean res = hexChecker(':', barip);
			// An address containing ':' is treated as a Bluetooth MAC; anything else is taken as a
			// network printer.
			if (res == false) {

				OpenDrawer();
			}

		}
	}

	/**
	 * Opens the cash drawer on whichever printer type is configured, including Bluetooth, with the
	 * same permission and enable checks as printing.
	 */
	public void opendrawer() {

		if (barport == 99919) {

			try {
				usba = new USBAdapter();
				usba.createConn(c);
				usba.OpenDrawer(c, "", "", "", "");
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			/******************* DETECT BLUETOOTH PRINTER. **************/
			Boolean res = hexChecker(':', barip);
			if (res == true) {

				if (Build.VERSION.SDK_INT >= 31) {
					if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
					{

						return;
					}
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						c.startActivityForResult(enableIntent, 2);
					} else {
						OpenDrawerBluethooth();
					}
				} else {
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						c.startActivityForResult(enableIntent, 2);
					} else {
						OpenDrawerBluethooth();
					}
				}
			} else {

				OpenDrawer();
			}

		}
	}
	/********************************* DELIVERY BLOCK OF THE TICKET (58 / 80 MM) **********************************************/

	public String Delivery() {

		// The label is centred by padding on the left; if it is longer than header, the pad count
		// is zero or negative.
		String CHEF_DE_SERVICE = "-"
				+ c.getResources().getString(R.string.cds2) + "-";
		CHEF_DE_SERVICE = WidthLine2(((this.header - CHEF_DE_SERVICE.length()) / 2))
				+ CHEF_DE_SERVICE;
		// Looks up the delivery customer through the phone number stored on this table's DELEVRY
		// row; a table with no delivery gives no row and an empty header.
		Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =" + "(SELECT TELD FROM DELEVRY WHERE TABLED=? LIMIT 1)" + " LIMIT 1 ",
				new String[] { String.valueOf(tables) });
		boolean firstd = cursor.moveToFirst();
		String header = "";
		if (firstd == true) {
			do {
				this.customers = cursor.getString(cursor.getColumnIndexOrThrow("TELD"));
				String client_address1 = "";
				String client_address2 = "";
				String client_phone = "";
				// A null address column would throw here; only empty strings are skipped.
				if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")).length() != 0) {
					client_address1 = cursor
							.getString(cursor.getColumnIndexOrThrow("ADRESST"))
							+ "\n";
				}

				if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")).length() != 0) {
					client_address2 = cursor
							.getString(cursor.getColumnIndexOrThrow("ADRESSTR"))
							+ "\n";
				}

				// Phone numbers starting with "N" are not printed.
				if (!cursor.getString(cursor.getColumnIndexOrThrow("TELD")).startsWith(
						"N")) {

					client_phone = c.getResources().getString(R.string.cphont) + cursor.getString(
							cursor.getColumnIndexOrThrow("TELD")) + "\n";
				}

				// The dashed rule is 16 pairs for 58 mm paper and 24 pairs for 80 mm, matching the
				// narrower and wider line lengths.
				if (PrinterWidth == 58) {

					header = "- - - - - - - - - - - - - - - - \n"
							+ CHEF_DE_SERVICE
							+ "\n"
							+ c.getResources().getString(R.string.customer)
							+ cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
							+ "\n"
							+ client_phone
							+ c.getResources().getString(R.string.cadrs)
							+ cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO"))
							+ "\n" + client_address1 + client_address2
							+ c.getResources().getString(R.string.csettimes) + " : "
							+ Delivry_Time(cursor.getString(cursor.getColumnIndexOrThrow("TELD")))
							+ "\n";
				}

				if (PrinterWidth == 80) {

					header = "- - - - - - - - - - - - - - - - - - - - - - - -\n"
							+ CHEF_DE_SERVICE
							+ "\n"
							+ c.getResources().getString(R.string.customer)
							+ cursor.getString(cursor.getColumnIndexOrThrow("NAME"))
							+ "\n"
							+ client_phone
							+ c.getResources().getString(R.string.cadrs)
							+ cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO"))
							+ "\n" + client_address1 + client_address2
							+ c.getResources().getString(R.string.csettimes) + " : "
							+ Delivry_Time(cursor.getString(cursor.getColumnIndexOrThrow("TELD")))
							+ "\n";
				}

			} while (cursor.moveToNext());
		}
		cursor.close();

		return header;
	}

}
