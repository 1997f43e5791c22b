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
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Edit_valide extends Dialog implements
		View.OnClickListener {

	private SQLiteDatabase mydb;
	
	public Activity c;

	public EditText amount, change;

	public Map<String, String> Paiement_methods;

	BluetoothDevice mBluetoothDevice;
	
	public DecimalFormat formatter;



	private int IsMore = 0;

	public String maxlent = "17";
	private String cutter = "";
	private String Pays = "";
	private String cashdrawer = "";
	BluetoothAdapter mBluetoothAdapter;
	String BlueTable = "";	

	private BluetoothSocket mBluetoothSocket;
	private UUID applicationUUID = UUID.fromString("");
	public Boolean drawer = false;

	public boolean Isbig = true;
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
	public String tables = null;
	public String subtotals = null;
	public String taxes = null;
	public String totals = null;
	
	public int header = 48;
	public int Hshop = 24;
	public int PrinterWidth = 80;
	public String Addrese = null;
	public String Shop = null;
	public String Tin = null;
	public String phone = null;
	
	private String barip = null;
	private String Sygns = "";
	private String your_message = "";
	
	private boolean Dshop = false;
	private boolean Dadres = false;
	private boolean Dtel = false;
	private boolean Dtin = false;
	private boolean Dtax = false;
	private boolean vat = false;

	
	public void Print_TicketBluethooth() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try {
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
					mBluetoothSocket.connect();					
				} catch (IOException e) {
					// fall back to the hidden createRfcommSocket(int) method on channel 1
					try{
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();						
					}catch(Exception e1){
						
					}
				}
			}
		}else{
			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
			try {
				mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
				mBluetoothSocket.connect();
			} catch (IOException e) {
				// fall back to the hidden createRfcommSocket(int) method on channel 1
				try{
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mBluetoothDevice, 1);
					mBluetoothSocket.connect();					
				}catch(Exception e1){
					
				}
				
			}
		}
		String payment = "\n"+c.getResources().getString(R.string.paiementm)
				+ "\n";
		String Subtotal = "";
		String Tax = "";
		if(totals != subtotals)
		{
		 Subtotal = "\n"+c.getResources().getString(R.string.subts2)
				+ WidthLine(subtotals.length(), 15) + subtotals + " "+Sygns;
		 Tax = "\n"+c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15)
				+ taxes + " "+Sygns;
		}

		if(Pays != null && Pays.toString().length()!= 0){
			if(Pays.equalsIgnoreCase("Switzerland") || !Dtax){
				Subtotal = "";
				Tax ="";
			}
		}
		Tax = Subtotal+Tva()+Tax;
		String ch = "\n";
		
		String TOTAL = "\n"+c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1)
				+ totals + " "+Sygns;
		TOTAL=ch+TOTAL+"\n";
		Calendar calendar = Calendar.getInstance();
		int seconds = calendar.get(Calendar.SECOND);
		int minutes = calendar.get(Calendar.MINUTE);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		Date currentTime = Calendar.getInstance().getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String formattedDate = dateFormat.format(currentTime);
		Cursor recetb;
		if (this.vat == false) {
			recetb = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,"+"SUM(QTY) AS QTY,"
					+"SUM(PRICE) AS PRICE FROM "+ "KITCHEN" + " WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[] { String.valueOf(tables) });			
		}else{
			recetb = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,"
			+"KITCHEN.STATUS,KITCHEN.NOTE,"+"SUM(KITCHEN.QTY) AS QTY,"
			+"SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE"+" FROM KITCHEN,PRODUCTS"+" WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[] { String.valueOf(tables) });
		}

		String Mlist = "";
		int QTYmt = 0;
		if (recetb.moveToFirst()) {
			do {
				if(PrinterWidth == 58){
					if(recetb.getString(recetb.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
						Mlist = Mlist + "\n"+Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
								+WidthLine(Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)
								+"" +recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))
								+WidthLine(recetb.getString(recetb.getColumnIndexOrThrow("QTY")).length(),5)+" "
								+WidthLine(formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")) - GetSupM(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), recetb.getString(recetb.getColumnIndexOrThrow("NOTE")),recetb.getDouble(recetb.getColumnIndexOrThrow("QTY")))).length(),6)
								+formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")) - GetSupM(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), recetb.getString(recetb.getColumnIndexOrThrow("NOTE")),recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))));
					}else{
						Mlist = Mlist + "\n"+Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
								+WidthLine(Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)
								+"" +recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))
								+WidthLine(recetb.getString(recetb.getColumnIndexOrThrow("QTY")).length(),5)+" "
								+WidthLine(formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE"))).length(),6)
								+formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")));						
					}
				}
				
				if(PrinterWidth == 80){
					if(recetb.getString(recetb.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
						Mlist = Mlist + "\n"+Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
								+WidthLine(Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)
								+"" +recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))
								+WidthLine(recetb.getString(recetb.getColumnIndexOrThrow("QTY")).length(),9)+" "
								+WidthLine(formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")) - GetSupM(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), recetb.getString(recetb.getColumnIndexOrThrow("NOTE")),recetb.getDouble(recetb.getColumnIndexOrThrow("QTY")))).length(),9)
								+formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")) - GetSupM(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), recetb.getString(recetb.getColumnIndexOrThrow("NOTE")),recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
					}else{
						Mlist = Mlist + "\n"+Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
								+WidthLine(Normalizer.normalize(recetb.getString(recetb.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)
								+"" +recetb.getDouble(recetb.getColumnIndexOrThrow("QTY"))
								+WidthLine(recetb.getString(recetb.getColumnIndexOrThrow("QTY")).length(),9)+" "
								+WidthLine(formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE"))).length(),9)
								+formatter.format(recetb.getDouble(recetb.getColumnIndexOrThrow("PRICE")))+" "+Sygns;						
					}
				}	
				if(recetb.getString(recetb.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
					Mlist = Mlist + GetSup(recetb.getString(recetb.getColumnIndexOrThrow("NAMECP")), recetb.getString(recetb.getColumnIndexOrThrow("NOTE")),recetb.getDouble(recetb.getColumnIndexOrThrow("QTY")));
				}
				QTYmt += recetb.getInt(recetb.getColumnIndexOrThrow("QTY"));
				IsMore++;
			} while (recetb.moveToNext());
		}
		for (int i = 0; i < Paiement_method.size(); i++) {
			Paiement_methods = Paiement_method.get(i);
				
			if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
				drawer = true;
				payment = payment
						+ "\n"
						+ Paiement_methods.get("2").replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "")
								.toUpperCase()
						+ WidthLine(Paiement_methods.get("2").length(), 9)
						+ " :"
						+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)
						+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
				
				if (change.getText().length() != 0) {
					payment = payment
							+ "\n"
							+ c.getResources().getString(R.string.changem)
									.toUpperCase()
							+ WidthLine(6, 9)
							+ " :"
							+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9)
							+ formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
				}
			} else {
				payment = payment
						+ "\n"
						+ Paiement_methods.get("2").replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "")
								.toUpperCase()
						+ WidthLine(Paiement_methods.get("2").length(), 9)
						+ " :"
						+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)
						+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
			}
		}
		String ticket = "";

		String Serv = "";
		
		if (PrinterWidth == 58) {
			ticket = c.getResources().getString(R.string.ticketn)+ tables
					+ "\n"
					+ c.getResources().getString(R.string.dates)
					+ formattedDate
					+ ""+c.getResources().getString(R.string.itemst)
					+ "     "+c.getResources().getString(R.string.qty)
					+ "      "+c.getResources().getString(R.string.amount)
					+ "";
		}
		if (PrinterWidth == 80) {
			ticket = c.getResources().getString(R.string.ticketn)+ tables
					+ "\n"
					+ c.getResources().getString(R.string.dates)
					+ formattedDate
					+ ""+c.getResources().getString(R.string.itemst)
					+ "          "+c.getResources().getString(R.string.qty)
					+ "               "+c.getResources().getString(R.string.amount)
					+ "";
		}
		ticket = ticket + Mlist;
		ticket = ticket + Serv;
		String Ismache = "\n"+ c.getResources().getString(R.string.itemsn)+ QTYmt + "\n";
		String Merci = your_message + "\n\n"
				+ WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)
				+ c.getResources().getString(R.string.tnf);
			
		if(Addrese != null && Addrese.length()==0)
		{
			Addrese = Addrese;
		}else{
			if (Dadres == false){
				Addrese = "";
			}else{
				Addrese = "\n"
						+ WidthLine2((header-Addrese.length())/2) + Addrese;
			}		
		}
		if(phone != null&& phone.length()==0)
		{
			phone = phone;
		}else{
			if (Dtel == false){
				phone = "";
			}else{
				phone = "  "+"\n"
						+ WidthLine2((header-phone.length())/2) + phone;
			}	
		}
		if(Tin != null&& Tin.length()==0)
		{
			Tin = Tin;
		}else{
			if (Dtin == false){
				Tin = "";
			}else{
				Tin = "\n"
						+ WidthLine2((header-Tin.length())/2) + Tin;
			}	
		}
		String Tablnam = Addrese+phone+Tin
						+"\n\n";
		String Tablnam2 = ticket	;
		String Tablnam3 = Ismache;
		if(Isbig == false){
			Tablnam = ticket;
			Tablnam=Tablnam+Ismache;
		}else{
			Tablnam=Tablnam+Delivery()+Tablnam2+Tablnam3;
		}
		String payment2 = payment;
		Merci = Merci + "\n\n\n\n\n";
		byte[] Title = Tablnam.getBytes();
		byte[] Pm = payment2.getBytes();
		byte[] Thanks = Merci.getBytes();
			
			if(IsMore>=10){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			
			if(IsMore>=10){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
		
		final byte[] Pmfinal = Pm;
		final byte[] Titlefinal = Title;
		final byte[] Thanksfinal = Thanks;
		final String Master = TOTAL;
		final String ex = Tax;
		new Thread() {
			public void run() {
				try {
					byte[] myByteArray = {};
					byte[] RightLang = {};
					byte[] Back = {};
					byte[] ZERO = {};
					byte[] Drawer = {};					
					
					String ShopTitle;
					int LngHshop = Shop.length();
					if(LngHshop != 0){
						LngHshop = (Hshop-Shop.length())/2;
						ShopTitle = WidthLine2(LngHshop)+ Shop + "\n";
					}else{
						ShopTitle = "";
					}
					if(Dshop == false){
						ShopTitle = "";	
					}					
					int BLDtest = 2;				
					
					RightLang[BLDtest] = (byte) (myByteArray[BLDtest] | 8);
					RightLang[BLDtest] = (byte) (myByteArray[BLDtest] | 0x33);
					RightLang[BLDtest] = (byte) (myByteArray[BLDtest] | 0x30);
					Back[BLDtest] = (byte) (myByteArray[BLDtest] | 8);
					Back[BLDtest] = (byte) (myByteArray[BLDtest] | 0x10);
					Back[BLDtest] = (byte) (myByteArray[BLDtest] | 0x16);

					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					byte[] newLine = "\n".getBytes();
					outputStream.write(newLine);
					
					if(Isbig == true){
						if (printPhotoBluetooth() != null) {
							outputStream.write(printPhotoBluetooth());
						}
							outputStream.write(RightLang);
							outputStream.write(ShopTitle.getBytes());
					}
					
					outputStream.write(ZERO);
					outputStream.write(Titlefinal);
					outputStream.write(ZERO);
					outputStream.write(ex.getBytes());
					outputStream.write(RightLang);
					outputStream.write(Master.getBytes());					
					outputStream.write(ZERO);
					outputStream.write(Pmfinal);
					outputStream.write(Back);																							
					outputStream.write(Thanksfinal);
					BluetoothSocket mySocket = mBluetoothSocket;
					
					if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
						if(ActiveStar().equalsIgnoreCase("Yes")){
							outputStream.write(0x1B); // esc
							outputStream.write(0x64); // d
							outputStream.write(0x02);
						}
						else{
							outputStream.write(0x1D); // cutter
							outputStream.write(0x56); // partial
							outputStream.write(0x41);
							outputStream.write(0x10);
						}
					}
					
					if (drawer == true) {
						if (cashdrawer.equalsIgnoreCase("Notdefined")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("Notopen")) {
							// the drawer stays closed
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						} else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						}else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						}else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						}else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						}else if (cashdrawer.equalsIgnoreCase("")) {
							outputStream.write(Drawer);
						}else {
							if(ActiveStar().equalsIgnoreCase("Yes")){
								outputStream.write(Drawer);
							}else{
								outputStream.write(Drawer);
							}
						}
					}
					
					DataOutputStream os = new DataOutputStream(mySocket.getOutputStream());

					byte[] chunk = outputStream.toByteArray();
					os.write(chunk);
					os.flush();
					if(IsMore>=10){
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
					os.close();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}

		}.start();
			
		SaveTicket();
		 
		BlueTable.toString().replace(c.getResources().getString(R.string.barn), "");
		BlueTable.toString().replace(c.getResources().getString(R.string.takeaway), "");
		mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[] { String.valueOf(BlueTable) });
		mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[] { String.valueOf(BlueTable) });
		mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[] { String.valueOf(BlueTable) });
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mBluetoothSocket != null) {
			try {
				mBluetoothSocket.close();
			} catch (Exception e) {
				Log.e("Tag", "", e);
			}
		}
		Intent Cal = new Intent(c, Edit_Sales.class);
		c.startActivity(Cal);
	}
	
}
