package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ValidePaiement extends Dialog implements View.OnClickListener {
	private SQLiteDatabase mydb;
	public Map<String, String> Paiement_methods;
	public String User;
	 public EditText amount;
	public Activity c;
	BluetoothAdapter mBluetoothAdapter;
	BluetoothDevice mBluetoothDevice;
	private BluetoothSocket mBluetoothSocket;
	private int IsMore=0;
	public String maxlent = "17";
	private int Ticket_ID = 0;
	private String cutter = "";
	private String Levred = "Not Defined";
	private String cashdrawer = "";
	private String customers = null;
	private String your_message = "";
	private boolean Dshop = false,
			Dadres = false,
			Dtel = false,
			Dtin = false,
			Dtax = false;
	String BlueTable="";
	private UUID applicationUUID = UUID.fromString("");
	public Boolean drawer = false;

	 public EditText change;

	public boolean isBig = true;
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
	public String tables = null;
	public String subtotals = null;
	public String taxes = null;
	public String totals = null;
	public int header = 48;
	public int Hshop = 24;
	public int PrinterWidth=80;
	public DecimalFormat formatter;
	public String Addrese = null;
	public String Shop = null;
	public String Tin = null;
	public String phone = null;
	private String barip = null;
	private String Sygns = "";
	private boolean vat = false;

	public void Print_TicketBluethooth(){

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (ContextCompat.checkSelfPermission(c, (String.valueOf(Manifest.permission.BLUETOOTH_CONNECT)))== PackageManager.PERMISSION_GRANTED) {
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try {
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
				} catch (Exception e) {
					Log.e("", "Error creating socket");
				}
				try {
					mBluetoothSocket.connect();
					Log.e("", "Connected");
				} catch (IOException e) {
					try {
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();
					} catch (Exception e2) {
					}
				}
			}
		}else {
			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
			try {
				mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
			} catch (Exception e) {
				Log.e("", "Error creating socket");
			}
			try {
				mBluetoothSocket.connect();
				Log.e("", "Connected");
			} catch (IOException e) {
				try {
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(mBluetoothDevice, 1);
					mBluetoothSocket.connect();
				} catch (Exception e2) {
				}
			}
		}
		final String paiemnts_title = "\n"+c.getResources().getString(R.string.paiementm)+"\n";
		String subtotal_line = "";
		String taxes_line = "";


		if (totals != subtotals) {
            subtotal_line = "\n"+c.getResources().getString(R.string.subts2)
					+ ""+WidthLine(subtotals.length(),15)
					 + subtotals+" "+ Sygns;
			taxes_line = "\n"+c.getResources().getString(R.string.taxes2)
					+""+WidthLine(taxes.length(),15)
					+ taxes+" "+ Sygns;
		}
		if (!Dtax) {
			subtotal_line = "";
			taxes_line = "";
		}
		final String paiemnts = subtotal_line + Tva() + taxes_line;

		final String paiemnts_total = "\n" + "\n" +c.getResources().getString(R.string.totals2)
				+""+WidthLine(totals.length(),1)
				+ totals+" "+ Sygns+"\n";

		// date and time
		String _headertop="";
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.SECOND);
		calendar.get(Calendar.MINUTE);
		calendar.get(Calendar.HOUR_OF_DAY);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String formattedDate = df.format(Calendar.getInstance().getTime());
		String datesetting = c.getResources().getString(R.string.dates) + formattedDate;
		String des="";
		Cursor pac;


		if (!vat) {
			pac = mydb.rawQuery(
					"SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
							+ " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",
					new String[]{String.valueOf(tables)});
		} else {
			pac = mydb.rawQuery(
					"SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
							+ " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",
					new String[]{String.valueOf(tables)});
		}

		int totalQty = 0;
	
		if (pac.moveToFirst()) {
			do {
				if (PrinterWidth==58){
					if ((pac.getString(pac.getColumnIndexOrThrow("NOTE")))
							.toString().contains("#")) {


						des += ("\n"
								+ Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "").toString().length(),13))




								+ ""
								+ pac.getDouble(
								pac.getColumnIndexOrThrow(
										"QTY") )
								+ WidthLine(pac.getString(
								pac.getColumnIndexOrThrow(
										"QTY")).length(),5)

								+" "+WidthLine(formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")) - GetSupM(pac.getString(pac.getColumnIndexOrThrow("NAME")), pac.getString(pac.getColumnIndexOrThrow("NOTE")),pac.getDouble(pac.getColumnIndexOrThrow("QTY"))  )).length(),6)


								+ formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")) - GetSupM(pac.getString(pac.getColumnIndexOrThrow("NAME")), pac.getString(pac.getColumnIndexOrThrow("NOTE")),pac.getDouble(pac.getColumnIndexOrThrow("QTY"))  ))




						;


					}else{

						des += ("\n"
								+ Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "").toString().length(),13))




								+ ""
								+ pac.getDouble(
								pac.getColumnIndexOrThrow(
										"QTY") )
								+ WidthLine(pac.getString(
								pac.getColumnIndexOrThrow(
										"QTY")).length(),5)

								+" "+WidthLine(formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE"))).length(),6)


								+ formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")))




						;

					}
				}
				if(PrinterWidth==80){
					if ((pac.getString(pac.getColumnIndexOrThrow("NOTE")))
							.toString().contains("#")) {


						des += ("\n"
								+ Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "").toString().length(),15))

								+ ""
								+ pac.getDouble(
								pac.getColumnIndexOrThrow(
										"QTY") )
								+ WidthLine(pac.getString(
								pac.getColumnIndexOrThrow(
										"QTY")).length(),9)

								+" "+WidthLine(formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")) - GetSupM(pac.getString(pac.getColumnIndexOrThrow("NAME")), pac.getString(pac.getColumnIndexOrThrow("NOTE")),pac.getDouble(pac.getColumnIndexOrThrow("QTY"))  )).length(),9)


								+ formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")) - GetSupM(pac.getString(pac.getColumnIndexOrThrow("NAME")), pac.getString(pac.getColumnIndexOrThrow("NOTE")),pac.getDouble(pac.getColumnIndexOrThrow("QTY"))  ))

								+" "+ Sygns




						;


					}else{

						des += ("\n"
								+ Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "")+ WidthLine(Normalizer.normalize(pac
										.getString(
												pac.getColumnIndexOrThrow(
														"NAME")),
												Normalizer.Form.NFD)
								.replaceAll("[^\\p{ASCII}]", "").toString().length(),15))

								+ ""
								+ pac.getDouble(
								pac.getColumnIndexOrThrow(
										"QTY") )
								+ WidthLine(pac.getString(
								pac.getColumnIndexOrThrow(
										"QTY")).length(),9)

								+" "+WidthLine(formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE"))).length(),9)


								+ formatter.format(pac.getDouble(pac.getColumnIndexOrThrow("PRICE")))

								+" "+ Sygns




						;

					}

				}
				if ((pac.getString(pac.getColumnIndexOrThrow("NOTE")))
						.toString().contains("#")) {
					des += GetSup(pac.getString(pac.getColumnIndexOrThrow("NAMECP")), pac.getString(pac.getColumnIndexOrThrow("NOTE")),pac.getDouble(pac.getColumnIndexOrThrow("QTY"))  );
				}

				totalQty += pac.getInt(pac.getColumnIndexOrThrow("QTY"));
				IsMore += 1;
			} while (pac.moveToNext());
		}
		pac.close();

		String paiements = "";
		for (int i = 0; i < Paiement_method.size(); i++) {
			Paiement_methods = Paiement_method.get(i); // get each item inside
														// the array into the
														// map
			if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
				drawer = true;
				paiements = paiements + ""
						+ "\n"
						+ Paiement_methods
								.get("2")
								.replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "").toUpperCase()+
						WidthLine(Paiement_methods.get("2").length(),9) + " :"
						+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString()
								.replace(",", "."))).length(), 9)
						+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString()
								.replace(",", "."))) + " "+ Sygns ;
				if (change.getText().length() != 0) {
					paiements = paiements
							+ ""
							+ "\n"
							+c.getResources().getString(R.string.changem).toUpperCase()+
							WidthLine(6,9)+
							" :"+ WidthLine(formatter.format(
							Double.parseDouble(change.getText()
									.toString().replace(",", ".")))
									.length(), 9)
							+ formatter.format(Double.parseDouble(change.getText()
							.toString().replace(",", ".")))
							+ " "+ Sygns;

				}
			} else {
				paiements = paiements
						+ ""
						+ "\n"
						+ Paiement_methods
								.get("2")
								.replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "").toUpperCase()+
								WidthLine(Paiement_methods.get("2").length(),9)
						+ " :"
						+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString()
								.replace(",", "."))).length(), 9)
						+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString()
								.replace(",", ".")))
						+ " "+ Sygns;

			}
		}

		if (PrinterWidth==58){
			String table_this="",odrn="",ple="";
			if (customers == null) {
				table_this = c.getResources().getString(R.string.tables2) + " : "
						+ tables + "\n";
			}
		_headertop = c.getResources().getString(R.string.ticketn)+getOrderNum()
				+ "\n"+table_this+datesetting+"  \n"
				+c.getResources().getString(R.string.cashier)+" : "
				+ User
				+ odrn
				+(c.getResources().getString(R.string.itemst))
				+"     "
				+ (c.getResources().getString(R.string.qty))
				+"      "
				+ (c.getResources().getString(R.string.amount))
				+ "" + ple;
		}
		if(PrinterWidth==80){
			String table_this="",ple="";
			if (customers == null) {
				table_this = c.getResources().getString(R.string.tables2) + " : "
						+ tables + "\n";
			}
			_headertop = c.getResources().getString(R.string.ticketn)+getOrderNum()
					+ "\n"+table_this+datesetting+"  \n"
					+c.getResources().getString(R.string.cashier)+" : "
					+ User
					+ ""				  				  +c.getResources().getString(R.string.itemst)
					+"          "
					+(c.getResources().getString(R.string.qty))
					+"               "
					+ (c.getResources().getString(R.string.amount))
					+ "" + ple;

		}
		String ordernum = "\n"+c.getResources().getString(R.string.itemsn)+totalQty+"\n";




		String _addresee_,_footer_;
		_footer_=your_message+"\n\n"+WidthLine2((( header) - (c.getResources().getString(R.string.tnf).length())) / 2) +c.getResources().getString(R.string.tnf);
		if (Addrese != null && Addrese.length() == 0) {
			Addrese = Addrese;
		} else if (!Dadres) {
			Addrese ="";
		} else if (Addrese != null) {
			Addrese= "\n"+WidthLine2((( header) - (Addrese.length())) / 2) + Addrese;
		}
		if (phone != null && phone.length() == 0) {
			phone = phone;
		} else if (!Dtel) {
			phone ="";
		} else if (phone != null) {
			phone= "  \n"+WidthLine2((( header) - (phone.length())) / 2) + phone;
		}
		if (Tin != null && Tin.length() == 0) {
			Tin = Tin;
		} else if (!Dtin) {
			Tin ="";
		} else if (Tin != null) {
			Tin= "\n"+WidthLine2((( header) - (Tin.length())) / 2) + Tin;
		}

		_addresee_ = Addrese
				+phone
				+ Tin
				+ "\n\n";
		final String footer,liste,_header;
		_header = _addresee_ + Delivery();
		final String kitchenNum = getKitchenNum();
		liste = _headertop + des + ordernum;
		footer = _footer_ + "\n\n";
		final byte[] ticket = _header.getBytes();
		final byte[] kitchen_bon = kitchenNum.getBytes();
		final byte[] lignes_commandes = liste.getBytes();
		final byte[] paiemnts_line = (paiemnts_title
				+ paiements).getBytes();
		final byte[] Foot = footer.getBytes();
		final byte[] Lev_red =  _headertop.getBytes();
		final byte[] ordr = ordernum.getBytes();
 		if (IsMore >= 10) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		if (IsMore >= 10) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();

			}
		}




		new Thread() {
			@Override
			public void run() {
				try {

					byte[] format = new byte[] {};
					byte[] textDouble = new byte[] {};
					byte[] kt = new byte[] {};
					byte[] resetFormat = new byte[] {};

                    String imgFC ="";
					String shopLine;
					if (Shop != null && Shop.length() != 0) {
						shopLine = WidthLine2((( Hshop) - (Shop.length())) / 2) + Shop;
					} else {
						shopLine = "";
					}
					if (Dshop) {
						imgFC = shopLine;
					}

					// each style command takes the base format byte with its own flags
					textDouble[2] = (byte) (format[2] | 0x08);
					textDouble[2] = (byte) (format[2] | 0x33);
					textDouble[2] = (byte) (format[2] | 0x30);
					kt[2] = (byte) (format[2] | 0x08);
					kt[2] = (byte) (format[2] | 0x10);
					kt[2] = (byte) (format[2] | 0x16);

					ByteArrayOutputStream printerStream = new ByteArrayOutputStream();

					String TextHeader = "\n";
					printerStream.write(TextHeader.getBytes());

					if (isBig) {
						if (printPhotoBluetooth()!=null){
							printerStream.write(printPhotoBluetooth());
						}

						printerStream.write(textDouble);

						printerStream.write(imgFC.getBytes());
						printerStream.write(resetFormat);

						printerStream.write(ticket);
					}
					printerStream.write(kt);

					printerStream.write(kitchen_bon);
					printerStream.write(resetFormat);
					printerStream.write(lignes_commandes);
					printerStream.write(paiemnts.getBytes());
					printerStream.write(textDouble);

					printerStream.write(paiemnts_total.getBytes());
					printerStream.write(resetFormat);
					printerStream.write(paiemnts_line);
					printerStream.write(Foot);
					
					if (cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {

					}else {
						if (ActiveStar().equalsIgnoreCase("Yes")){
							printerStream.write(0x1B);
							printerStream.write(0x64);
							printerStream.write(0x02);
						}else{
						printerStream.write(0x1D);
						printerStream.write(0x56);
						printerStream.write(0x41);
						printerStream.write(0x10);
						}
					}
					if (drawer) {
						if (cashdrawer.equalsIgnoreCase("Notdefined")) {
							printerStream.write(new byte[]{});

						} else if (cashdrawer.equalsIgnoreCase("Notopen")) {

							// no drawer

						} else {
							if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else if (cashdrawer.equalsIgnoreCase("")) {
								printerStream.write(new byte[]{});

							} else {

								if (ActiveStar().equalsIgnoreCase("Yes")){
									printerStream.write(new byte[]{});
								}else{
									printerStream.write(new byte[]{});
								}

							}
						}
					}
					DataOutputStream dos = new DataOutputStream(mBluetoothSocket.getOutputStream());
					dos.write(printerStream.toByteArray());
					dos.flush();
					if (IsMore >= 10) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else{
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					dos.close();


				} catch (UnknownHostException ex) {
					ex.printStackTrace();

				} catch (IOException ex) {
					ex.printStackTrace();
			}
			}
		}.start();


		 SaveTicket();
		 SaveOrdersNum();

		final String CleanBlueTable = BlueTable.toString().replace(c.getResources().getString(R.string.barn),"") ;
		final String CleanBlueTables = BlueTable.toString().replace(c.getResources().getString(R.string.takeaway),"") ;
try {
	Thread.sleep(200);
} catch (InterruptedException e) {
}
		try {
			mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{BlueTable});
			mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{BlueTable});
			mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{BlueTable});
			mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{BlueTable});
			mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{BlueTable});
			mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{BlueTable});
		} catch(Exception e) {}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		try {
			if(mBluetoothSocket!=null) {
				mBluetoothSocket.close();
			}
		}catch (Exception ex){
			Log.e("Tag", "", ex);
		}
		Intent s = new Intent(c, Exchange.class);
		if (change.getText().toString().length() != 0) {
			s.putExtra("exchange", change.getText().toString());
		} else {
			s.putExtra("exchange", "0.00");
		}	s.putExtra("levred", Levred);
		s.putExtra("sec", ""+getSequence());
		s.putExtra("ticket", ""+Ticket_ID);
		c.startActivity(s);
		
	}

}
