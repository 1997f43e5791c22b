package quarotra.restaurant.pos;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Cloture extends BaseActivity {

	private String taxess;
	private String cutter;
	private int sequences;
	private Button close;
	private DecimalFormat formatter;
	private SQLiteDatabase mydb;
	public int PrinterWidth;
	private String subs;
	private String totals;
	private EditText startdate;
	private EditText sequence;
	public TextView sales;
	public String date_debut="";

	private Double total_cash;
	private String SIGNS;
	public boolean Dtax = false;
	private boolean IsPrinted=false;
	private boolean Print_Products=true;
	private String Shop="";


	// Needed for printing
	BluetoothAdapter mBluetoothAdapter;
	private BluetoothSocket mBluetoothSocket;
	BluetoothDevice mBluetoothDevice;
	private UUID applicationUUID;


	// Bluetooth address of the printer
	private String barip;
	private  Double total_cashes;






	public void Print_CategoryB() {


		// From API 31 onward, BLUETOOTH_CONNECT must be granted at runtime before connecting; when
		// it is missing, this branch does nothing and mBluetoothSocket keeps whatever value it
		// had.
		if (Build.VERSION.SDK_INT >=31){

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)== PackageManager.PERMISSION_GRANTED) {

				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try
				{
					mBluetoothSocket= mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
				}
				catch(Exception e)
				{
					Log.e("","Error creating socket");
				}

				try
				{
					mBluetoothSocket.connect();
					Log.e("","Connected");
				}
				catch(IOException e)
				{
					// Fall back to the hidden createRfcommSocket(int) on channel 1
					try
					{
						// The socket is rebuilt through reflection on channel 1 when the
						// service-record socket fails to connect; any failure here is swallowed,
						// so printing still goes ahead afterwards.
						mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mBluetoothDevice,1);
						mBluetoothSocket.connect();


					}catch(Exception ex){}
				}

			}
		}else{
			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
			try
			{
				mBluetoothSocket= mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
			}
			catch(Exception e)
			{
				Log.e("","Error creating socket");
			}

			try
			{
				mBluetoothSocket.connect();
				Log.e("","Connected");
			}
			catch(IOException e)
			{
				try
				{
					mBluetoothSocket =(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class}).invoke(mBluetoothDevice,1);
					mBluetoothSocket.connect();


				}catch(Exception ex){}
			}
		}



		// A fixed Locale.US keeps the printed timestamp in ASCII digits whatever the device locale
		// is.
		DateFormat simpleformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		Date mydates = Calendar.getInstance().getTime();
		String Dates = simpleformat.format(mydates);


		// Subtotal and tax lines are built unconditionally but blanked further down when Dtax is
		// false, so only the total, payment and cash lines always print.
		String top=  "\n" + getResources().getString(R.string.subts3) +this.WidthLine(subs.length(), 12) + subs + " "+SIGNS;  


		String left= "\n--------------------------------\n"+ getResources().getString(R.string.taxes3)+this.WidthLine(taxess.length(), 12) + taxess + " "+SIGNS;
		String center= "\n--------------------------------\n"+ getResources().getString(R.string.totalsales3)+this.WidthLine(totals.length(), 12)+totals+ " "+SIGNS;
		// NFD normalization followed by removing non-ASCII characters drops accents, so "é" prints
		// as "e"; the printer receives the result of String.getBytes() in the platform charset.
		String right= "\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(formatter.format(total_cash).toString().length(),10)+formatter.format(total_cash).toString()+ " "+SIGNS;

		String rights= "\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(formatter.format(total_cashes).toString().length(),10)+formatter.format(total_cashes).toString()+ " "+SIGNS;


		if(Dtax==false) {

			top="";
			left="";
		}
		String footer=top+left+center+right+rights+"\n"; 


		String by_category ="";
		// This lists each distinct AWAY value since date_debut, excluding '0', '1' and TABLES '0';
		// each value becomes a section heading, and the category totals under it are queried per
		// value.
		String sqldiscount ="SELECT TABLES_NewSALES.AWAY AS NAME FROM TABLES_NewSALES WHERE DATENOW  >= ? AND AWAY !='0' AND AWAY !='1' AND  TABLES!='0' GROUP By TABLES_NewSALES.AWAY ORDER BY TABLES_NewSALES.AWAY ASC";

		Cursor discount = mydb.rawQuery(sqldiscount, new String[]{String.valueOf(date_debut)});



		if (discount.moveToFirst()) {	
			do {

				by_category += "\n- - - - - - - - - - - - - - - -\n"+discount.getString(discount.getColumnIndexOrThrow("NAME"))+"\n"; 



				String sqlcate="SELECT TABLES_NewSALES.CATEGORY AS NAME,SUM(TABLES_NewSALES.QTY) AS QTY,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE  AWAY=? AND DATENOW  >= ? AND AWAY !='0' AND AWAY !='1'  AND TABLES!='0' GROUP By TABLES_NewSALES.CATEGORY ORDER BY TABLES_NewSALES.CATEGORY ASC";

				// Both parameters are bound as strings, so the AWAY value from the outer cursor is
				// matched as text against the column.
				Cursor cate = mydb.rawQuery(sqlcate,new String[]{String.valueOf(discount.getString(discount.getColumnIndexOrThrow("NAME"))), String.valueOf(date_debut)});
				if (cate.moveToFirst()) {
					do{

						// Only widths 58 and 80 produce lines; any other PrinterWidth leaves the
						// category section, the payment lines, the floor header and the separators
						// empty.
						if(PrinterWidth==58) {
							// On 58 mm paper, names of 16 or more characters are cut to 15; for
							// example, a 20-character name keeps its first 15.
							if(cate.getString(cate.getColumnIndexOrThrow("NAME")).length()>=16) {
								by_category+="\n"+Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12)
										+ "  x"+cate.getDouble(cate.getColumnIndexOrThrow("QTY"))+this.WidthLine(cate.getString(cate.getColumnIndexOrThrow("QTY")).length(), 5)
										+ " "  + this.WidthLine(formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))).length(), 6  ) + formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE")));
							}  else {
								by_category+="\n"+Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)
										+ "  x"+cate.getDouble(cate.getColumnIndexOrThrow("QTY"))+this.WidthLine(cate.getString(cate.getColumnIndexOrThrow("QTY")).length(), 5)
										+ " "  + this.WidthLine(formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))).length(), 6  ) + formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE")));
							}
						}

						if(PrinterWidth==80) {
							// On 80 mm paper, the threshold and the cut are both 17, so a name of
							// exactly 17 characters takes this branch unchanged.
							if(cate.getString(cate.getColumnIndexOrThrow("NAME")).length()>=17) {
								by_category+="\n"+Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) 
										+ "  x"+cate.getDouble(cate.getColumnIndexOrThrow("QTY"))+this.WidthLine(cate.getString(cate.getColumnIndexOrThrow("QTY")).length(), 9) 
										+ " "  + this.WidthLine(formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))).length(), 9  ) + formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))) + " "+SIGNS;
							} else {
								by_category+="\n"+Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+this.WidthLine(Normalizer.normalize(cate.getString(cate.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) 
										+ "  x"+cate.getDouble(cate.getColumnIndexOrThrow("QTY"))+this.WidthLine(cate.getString(cate.getColumnIndexOrThrow("QTY")).length(), 9) 
										+ " "  + this.WidthLine(formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))).length(), 9  ) + formatter.format(cate.getDouble(cate.getColumnIndexOrThrow("PRICE"))) + " "+SIGNS;
							}
						}


					} while (cate.moveToNext());
					cate.close();
				}



			} while (discount.moveToNext());
			discount.close();
		}

		Double cdsping_cash=0.0;
		Double cdsping_card=0.0;
		Double cdsping_gift=0.0;
		Double cdsping_check=0.0;


		String payment="";

		// The inner DISTINCT runs over the whole row, including id, so it does not collapse rows
		// sharing an IDTICKET; the sum is grouped by payment name and limited to the current
		// sequence.
		String sql="SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ";

		Cursor mycursors = mydb.rawQuery(sql,new String[]{String.valueOf(date_debut), String.valueOf(sequences)});                  
		if (mycursors.moveToFirst()) {
			do{
				// Payment names are matched against the localized resource strings ignoring case;
				// a name that matches none of them still prints in the list but leaves every
				// cdsping total at 0.0.
				if(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString( R.string.cash))) {
					cdsping_cash=mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"));
				}
				if(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString( R.string.card))) {
					cdsping_card=mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"));
				}
				if(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString( R.string.giftc))) {
					cdsping_gift=mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"));
				}
				if(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString( R.string.check))) {
					cdsping_check=mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"));
				}


				if(PrinterWidth==58) {
					// Only five accented letters are replaced here, unlike the Normalizer approach
					// used elsewhere, so other non-ASCII characters in a payment name pass
					// through.
					payment+="\n"+mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e")+this.WidthLine(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e").length(), 15)+" "+this.WidthLine(formatter.format(mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
				}

				if(PrinterWidth==80) {


					payment+="\n"+mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e")+this.WidthLine(mycursors.getString(mycursors.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e").length(), 30)+" "+this.WidthLine(formatter.format(mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(mycursors.getDouble(mycursors.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
				}



			} while (mycursors.moveToNext());
			mycursors.close();
		}


		// Ticket header line
		String b;
		// IsPrinted selects the header wording: one form with the xcat label, the other announcing
		// the sequence as closed.
		if (IsPrinted==true) {
			b="\n"+Normalizer.normalize(getResources().getString( R.string.xcat), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";
		} else {
			b="\n"+Normalizer.normalize(getResources().getString( R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString( R.string.closed)+"\n\n\n"; 
		}




		String c=Normalizer.normalize(getResources().getString( R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : " + startdate.getText()  + "  \n" + getResources().getString( R.string.printedat)+" : " + Dates +"  \n" + getResources().getString( R.string.covers) + " "+getCovers()+"  \n\n"+getResources().getString( R.string.shop)+" : " + Shop+"  \n\n\n";

		String by_floor="";
		String by_payment="";

		if(PrinterWidth==58) {
			by_floor="- - - - - - - - - - - - - - - -\n" + getResources().getString( R.string.byfloor)+"\n"+getResources().getString(R.string.floors) +"      " + getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount);
			by_payment=getResources().getString( R.string.paiement) +"            "+getResources().getString( R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
		}
		if(PrinterWidth==80) {
			by_floor="- - - - - - - - - - - - - - - - - - - - - - - -\n" +getResources().getString( R.string.byfloor)+"\n"+getResources().getString( R.string.floors) +"              " + getResources().getString(R.string.qty)+"                  "+getResources().getString(R.string.amount);	
			by_payment=getResources().getString( R.string.paiement) +"                             "+getResources().getString( R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
		}
		String midle="";
		String smiddle="";

		if(PrinterWidth==58) {
			midle="\n- - - - - - - - - - - - - - -\n";

		}
		if(PrinterWidth==80) {
			midle="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
		}

		String beforedis="\n"+ getResources().getString( R.string.sales2)+sales.getText() + "\n";
		if(Print_Products==true) {
			smiddle=by_floor;
		}

		// With Print_Products off, the per-category lines are dropped and the separator loses its
		// leading newline; smiddle stays empty, so the floor header is omitted as well.
		if(Print_Products==false) {
			by_category="";
			if(PrinterWidth==58) {
				midle="- - - - - - - - - - - - - - -\n"; 
			}
			if(PrinterWidth==80) {
				midle="- - - - - - - - - - - - - - - - - - - - - - - -\n"; 
			}
		}



		// The body order sets the printed order: start info, payments, Discount(), By_Category(),
		// the floor section, sales and Tva().
		String body =c+ by_payment+payment+Discount()+By_Category()+smiddle+ by_category+midle+ beforedis+ Tva();


		// Trailing blank lines feed paper past the cutter before the cut bytes are sent.
		String mybody=footer +"\n\n\n\n\n";



		final byte[] stringi = body.getBytes();
		final byte[] bytesi = mybody.getBytes();
		final byte[] stringy = b.getBytes();

		// ESC ! n : select print mode
		byte[] normal = new byte[]{0x1B,0x21,0x00};
		byte[] cc = new byte[]{0x1B,0x21,0x00};
		byte[] dd = new byte[]{0x1B,0x21,0x00}; // Font normal
		byte[] ee = new byte[]{0x1B,0x21,0x00};

		// Only the last assignment to cc[2] takes effect; each line ORs into normal[2], which
		// stays 0x00, so cc[2] ends up 0x30 and the earlier two values are overwritten.
		cc[2] = (byte)(normal[2] | 0x08);
		cc[2] = (byte)(normal[2] | 0x33);
		cc[2] = (byte)(normal[2] | 0x30);

		// As with cc, only the final value survives here, so ee[2] ends up 0x16; the header, the
		// body and the footer each get their own mode prefix.
		ee[2] = (byte)(normal[2] | 0x08);
		ee[2] = (byte)(normal[2] | 0x10);
		ee[2] = (byte)(normal[2] | 0x16);







		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Writing happens on a separate thread so the socket I/O and its 2000 ms wait stay off the
		// calling thread; the whole ticket is assembled in memory first and sent in one write.
		Thread t = new Thread() {
			public void run() {
				try {
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					output.write(cc);
					output.write(stringy);
					output.write(dd);
					output.write(stringi);
					output.write(ee);
					output.write(bytesi);
					output.write(dd);
					// A cut sequence is appended only when the configured cutter is not the
					// manual-cut string; which of the two byte sequences is sent depends on
					// whether ActiveStar() returns "Yes", compared ignoring case.
					if(!cutter.equalsIgnoreCase(getResources().getString( R.string.mancut))) {
						if(ActiveStar().equalsIgnoreCase("Yes")) {
							output.write(27);
							output.write(100);
							output.write(2);
						} else {
							output.write(29);
							output.write(86);
							output.write(65);
							output.write(16);
						}
					}

					DataOutputStream printing =new DataOutputStream(mBluetoothSocket.getOutputStream());
					printing.write(output.toByteArray());
					printing.flush();
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					printing.close();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();

				}
			}
		};
		t.start();
		// The caller waits only 500 ms after starting the writer thread before going on to the
		// socket close below, while the writer itself sleeps 2000 ms after flushing.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}



		// A null check guards the close, because socket creation may have failed and been only
		// logged, leaving mBluetoothSocket null.
		try {
			if(mBluetoothSocket!=null) {
				mBluetoothSocket.close();
			}
		} catch (Exception e) {
			Log.e("Tag", "Exe ", e);
		}

		try {
			if(mBluetoothSocket!=null) {
				mBluetoothSocket.close();
			}
		} catch (Exception e) {
			Log.e("Tag", "Exe ", e);
		}

	}


}
