package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import java.io.IOException;
import java.io.OutputStream;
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

public class Split_Valide extends Dialog implements View.OnClickListener {

    public Activity c;
    public Button valide;

    public Map<String, String> Paiement_methods;
    
    public EditText change;

    public Boolean drawer = false;
	
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;

	private BluetoothSocket mBluetoothSocket;

	private UUID applicationUUID = UUID.fromString("");
	
	private String barip = null;
	
	private String your_message = "";
	
	private String Sygns = "";
	
    private String cashdrawer = "";
    private String cutter = "";

    private String Pays = "";

    public String maxlent = "17";
	
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dshop = false;
    private boolean Dtax = false;
    private boolean Dadres = false;
	
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
	
    public String tables  = null;
    public String subtotals  = null;
    public String taxes  = null;
	public String totals  = null;
	
	private SQLiteDatabase mydb;
	
	private String customers = null;
	
	public DecimalFormat formatter;
	
    public int PrinterWidth = 80;
	
    public int header = 48;
    
    public int Hshop = 24;

    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;

    private boolean vat = false;
	
    public void Print_TicketBluethooth2() {
			
			if (Build.VERSION.SDK_INT >= 31) {
				if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
					mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
					try {
						mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
					} catch (Exception ex) {
						Log.e("", "Error creating socket");
					}

					try {

						mBluetoothSocket.connect();
						Log.e("", "Connected");
					} catch (IOException e) {
						// fall back to the hidden createRfcommSocket(int) on channel 1
						try {
							mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
							mBluetoothSocket.connect();
						} catch (Exception e2) {
						}
					}
				}
				
			} else {

				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try {
					mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
				} catch (Exception ex) {
					Log.e("", "Error creating socket");
				}

				try {

					mBluetoothSocket.connect();
					Log.e("", "Connected");
				} catch (IOException e) {
					// fall back to the hidden createRfcommSocket(int) on channel 1
					try {
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();
					} catch (Exception e2) {
					}
				}

			}
			
				
			int ty = 0;
			
			final String message = "\n"+c.getResources().getString(R.string.paiementm)+"\n";
			
			final String Subt = (totals != subtotals ?
				"\n"+c.getResources().getString(R.string.subts2)+WidthLine(this.subtotals.length(),15)+this.subtotals+" "+Sygns
			:"");

			final String Tax = (totals != subtotals ?
				"\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns
			:"");

            final boolean hideSubt = (Pays != null && Pays.toString().length()!=0 && (Pays.equalsIgnoreCase("Switzerland") || !Dtax));
			
            final String taxes0 = (hideSubt?"":Subt)+Tva()+(hideSubt?"":Tax);
			
			final String messaged = "\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;

			final String totals = "\n" + messaged + "\n";

			
			final Calendar now = Calendar.getInstance();
			final int cs = 60 - now.get(Calendar.SECOND);
			final int cm = 60 - now.get(Calendar.MINUTE);
			final int ch = 24 - now.get(Calendar.HOUR_OF_DAY);
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			final String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
			
			Cursor cursors;
		  
			
			if(vat == false)
			{
				cursors = mydb.rawQuery(""
				+ "SELECT "
                        + "CASE WHEN length(NAME)<"+maxlent+" THEN NAME "
                        + "WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) "
				+ "ELSE NAME END AS NAME,"
				+ "NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE "
				+ "FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
			}else{	
				cursors = mydb.rawQuery(""
				+ "SELECT "
                        + "CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME "
                        + "WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) "
                        + "ELSE KITCHEN.NAME END AS NAME,"
				+ "KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE "
				+ "FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND "
				+ "KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
			}			

			String lines = "";

			if (cursors.moveToFirst())
			{
				do
				{
					if(PrinterWidth == 58)
					{
						if(cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
						{               
						
							lines +="\n"
							+Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
							+WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+""                           
							+cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))
							+WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(),5)+" "
							+WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),cursors.getString(cursors.getColumnIndexOrThrow("NOTE")),cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))))).length(),6)
							+formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),cursors.getString(cursors.getColumnIndexOrThrow("NOTE")),cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")))));                                    
						}else{
						
							lines +="\n"
							+Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
							+WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),13)+""                           
							+cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))
							+WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(),5)+" "
							+WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))).length(),6)
							+formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")));                                   
						}
					}
					
					if(PrinterWidth == 80)
					{
						if(cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
						{               
						
							lines +="\n"
							+Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
							+WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+""                           
							+cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))
                                + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                            + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),cursors.getString(cursors.getColumnIndexOrThrow("NOTE")),cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))))).length(),9)
                            + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))-(GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),cursors.getString(cursors.getColumnIndexOrThrow("NOTE")),cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))))) +" "+Sygns;
						}else{
							
							lines +="\n"
							+Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","")
							+WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+""                           
							+cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))
                                + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " "
                            + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))).length(),9)
                            + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))) +" "+ Sygns;
						}
					}
					
					
					if(cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
					{   
						
						lines +=""
						+GetSup(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")),cursors.getString(cursors.getColumnIndexOrThrow("NOTE")),cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")));                                  
					}
					
					ty += cursors.getInt(cursors.getColumnIndexOrThrow("QTY"));
				} while (cursors.moveToNext());
			}
			cursors.close();

			String paiements = "";
			for (int p = 0; p < Paiement_method.size(); p++)
			{
				Paiement_methods = Paiement_method.get(p);
				if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash)))
				{
					drawer = true;
					paiements +="\n"
					+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()
					+WidthLine(Paiement_methods.get("2").length(),9)+" :"
					+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))).length(),9)
					+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
					if(change.getText().length() != 0)
					{
						paiements +="\n"
						+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"
						+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",","."))).length(),9)
						+formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")))+" "+Sygns;
					}
				}else{
					paiements +="\n"
					+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()
					+WidthLine(Paiement_methods.get("2").length(),9)+" :"
					+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))).length(),9)
					+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
				}
			}
			
			final String ticketn = (PrinterWidth == 58 || PrinterWidth == 80?""+c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+
					""+(customers !=null ? "": (c.getResources().getString(R.string.tables2)+" : "+tables+"\n"))+c.getResources().getString(R.string.dates)+currentDateandTime+""
					+(PrinterWidth == 58 ?""+
					  c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+""
					:	""+
					  c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+"")
				:"");
			
			final String items = (PrinterWidth == 80?""
			:PrinterWidth == 58?""
			:"");
			
			final String trn = "\n"
				+c.getResources().getString(R.string.itemsn)+ty+"\n";
			
			String tes13= your_message+
				"\n\n"+
				WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+
				c.getResources().getString(R.string.tnf);
			
			Addrese = (Addrese !=null && Addrese.length()==0 ? Addrese : (!Dadres ?"":"\n"+WidthLine2((header-Addrese.length())/2)+Addrese));
			
			phone = (phone !=null && phone.length()==0 ? phone : (!Dtel ?"":"  "+"\n"+WidthLine2((header-phone.length())/2)+phone));
			
			Tin = (Tin !=null && Tin.length()==0 ? Tin : (!Dtin ?"":"\n"+WidthLine2((header-Tin.length())/2)+Tin));
			
			final String company = Addrese + phone + Tin + "\n" +
				"\n";
			final String mes = "\n" +
				"\n";
			
			String fool = company+Delivery();
			
			String fo2 = getKitchenNum();
			
			String fo3 = ticketn+lines+
			items+trn;
			
			String fo4 = message+paiements;
											
			String fo5 = tes13+mes;
			
			final byte[] pritb = fool.getBytes();
			final byte[] pritb2 = fo2.getBytes();
			final byte[] pritb3 = fo3.getBytes();
			final byte[] pritb4 = fo4.getBytes();
			final byte[] pritb5 = fo5.getBytes();
			
			final String finals =   "\n";
			
			final String fb1 = taxes0;
			final String fb22 = totals;

			final byte[] format = new byte[]{};
			

			
			Thread t = new Thread() {
				public void run() {
					try {
						OutputStream os = mBluetoothSocket
								.getOutputStream();
						
						final byte[] format2 = new byte[]{};
						final byte[] format4 = new byte[]{};

						String resttle = (Shop.length()!=0? (WidthLine2((Hshop-Shop.length())/2)+Shop) :"");
						String res = (Dshop ?resttle:"");

						format2[2] = (byte)(format[2] | 0x08);
						format2[2] = (byte)(format[2] | 0x33);
						format2[2] = (byte)(format[2] | 0x30);
						
						format4[2] = (byte)(format[2] | 0x08);
						format4[2] = (byte)(format[2] | 0x10);
						format4[2] = (byte)(format[2] | 0x16);  
						
						  os.write(finals.getBytes());
						  printPhoto();  	
						  os.write(format2);
						  os.write(res.getBytes());
						  os.write(format);
						  os.write(pritb);  	
						  os.write(format4);  	
						  os.write(pritb2);  
						  os.write(format); 
						  os.write(pritb3);
						  os.write(format);
						  os.write(fb1.getBytes());
						  os.write(format2);
						  os.write(fb22.getBytes());
						  os.write(format);
						  os.write(pritb4);
						  os.write(pritb5);
							if(!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))){
								
								if(ActiveStar().equalsIgnoreCase("Yes"))
								{	
									os.write(0x1B);
									os.write(0x64);
									os.write(0x02);
								}else{					
									os.write(0x1D);
									os.write(0x56);
									os.write(0x41);
									os.write(0x10);
								}
							}
							
							
						  os.flush();
						
						if(drawer == true)
						{
							if(cashdrawer.equalsIgnoreCase("Notdefined")){
								
								os.write(new byte[] {
								});
								
							}else if(cashdrawer.equalsIgnoreCase("Notopen")){
								
							}else if(cashdrawer.equalsIgnoreCase("")){
								
								os.write(new byte[] {
								});
								
							}else if(cashdrawer.equalsIgnoreCase("")){
								
								os.write(new byte[] {
								});
								
							}else if(cashdrawer.equalsIgnoreCase("")){
								
								os.write(new byte[] {
								});			   
								
							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});	
								
							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});	
								
							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});
							
							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});

							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
													 
								os.write(new byte[] {
								});
								
							}else if(cashdrawer.equalsIgnoreCase("")){
									
								os.write(new byte[] {
								});
								
							}else if(cashdrawer.equalsIgnoreCase("")){
										 
								os.write(new byte[] {
								});			   
								
							}else if(cashdrawer.equalsIgnoreCase("")){
												     
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
												     
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
												     
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
												     
								os.write(new byte[] {
								});	

							}else if(cashdrawer.equalsIgnoreCase("")){
												     
								os.write(new byte[] {
								});	
								
							}else if(ActiveStar().equalsIgnoreCase("Yes")){
									
							   os.write(new byte[] {
								});
								
							}else{
								
								os.write(new byte[] {
								});
							} 
						}
							
						
						os.close();
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						Log.i("IO Exception Error: ", String.valueOf(e));
					}
				}
			};
			t.start();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				try {
				   if (mBluetoothSocket!= null)
					   mBluetoothSocket.close();
			   } catch (Exception e) {
						Log.e("Tag", "", e);
					}
	}

}
