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
import android.widget.Button;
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

public class Split_Valide extends Dialog implements View.OnClickListener {

    public Activity c;
	public Button valide;
	public EditText change;
	public String maxlent="17";
	 public String IsFast="notfast";
	 private boolean IsVirtical=false;
	
	 private String customers=null;
	 private String cashdrawer="";
	 private String cutter="";
	 private String Pays="";
	 private String your_message="";
	 private boolean Dshop=false;
	 private boolean Dadres=false;
	 private boolean Dtel=false;
	 private boolean Dtin=false;
	 private boolean Dtax=false;
	 private boolean vat=false;
	 String BlueTable="";
	 private UUID applicationUUID = UUID.fromString("");
	 public  Boolean drawer= false;
	 public boolean Isbig=true;
	 public DecimalFormat formatter;
		
	 public Map<String, String> Paiement_methods;
	 public List<Map<String,String>> Paiement_method=new ArrayList<Map<String,String>>();
	
	private SQLiteDatabase mydb;
	BluetoothAdapter mBluetoothAdapter;
	private BluetoothSocket mBluetoothSocket;
	BluetoothDevice mBluetoothDevice;
	
	public String tables=null;
 public String	subtotals=null;	
 public String	taxes=null;
 public String	totals=null;
 public int header=48;
 public int Hshop=24;
 public int PrinterWidth=80;	 
 public String Addrese=null;
 public String	Shop=null;
 public String	Tin=null;
 public String phone=null;
 private String barip=null;
 private String User;	
 private String Sygns="";

	public void Print_TicketBluethooth()
	{
    	StringBuilder FINAL=new StringBuilder(),Itemsname=new StringBuilder();
		
    	int NumberOfItems=0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
		  if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED){
		        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
		        int channel = 1;
		
		            try {
		            	mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
		            } catch (Exception e) {
		                Log.e("","Error creating socket");
		            }
		        
		            try {
		            	mBluetoothSocket.connect();
		                Log.e("","Connected");
		            } catch (IOException e) {
		                // fall back to the hidden RFCOMM channel method
		                try {
		                	mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { Integer.TYPE }).invoke(mBluetoothDevice, Integer.valueOf(channel));
		                	mBluetoothSocket.connect();
		                } catch (Exception e2) {
		                }
		            }
		  }
		}
    		else {
    			  mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
    		        int channel = 1;
    		
    		            try {
    		            	mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
    		            } catch (Exception e) {
    		                Log.e("","Error creating socket");
    		            }
    		        
    		            try {
    		            	mBluetoothSocket.connect();
    		                Log.e("","Connected");
    		            } catch (IOException e) {
    		                // fall back to the hidden RFCOMM channel method
    		                try {
    		                	mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { Integer.TYPE }).invoke(mBluetoothDevice, Integer.valueOf(channel));
    		                	mBluetoothSocket.connect();
    		                } catch (Exception e2) {
    		                }
    		            }
      	}
		    
			 String Paiement="\n"+c.getResources().getString(R.string.paiementm)+"\n";
			 String subtotalLine,taxesLine;
			 if(subtotals!=totals) {
				 subtotalLine="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
				 taxesLine="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;
			 } else {
				 subtotalLine="";
				 taxesLine="";
			 }
			 if(Pays!=null && !Pays.toString().isEmpty() && (Pays.equalsIgnoreCase("Switzerland") || !Dtax)) {
				 subtotalLine="";
				 taxesLine="";
			 }
			 String Moes=subtotalLine+Tva()+taxesLine;
			 String Total_Price="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;
			 String Totals="\n"+Total_Price+"\n";
		      Calendar now = Calendar.getInstance();
		      final int seconds = now.get(Calendar.SECOND);
				final int minutes = now.get(Calendar.MINUTE);
				final int hours = now.get(Calendar.HOUR_OF_DAY);
				  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				  Calendar calendar = Calendar.getInstance();
				    String date = sdf.format(calendar.getTime());
				    Cursor cc;
				    if(!vat)
		         cc =  mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",new String[]{String.valueOf(tables)});
				    else cc =  mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",new String[]{String.valueOf(tables)}); 
				    if (cc.moveToFirst()) {
				    	do {
				    	if(PrinterWidth==58 )
				    	{
				    		if(cc.getString(cc.getColumnIndexOrThrow("NOTE")).toString().contains("#"))Itemsname.append("\n"+Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine( Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cc.getDouble(cc.getColumnIndexOrThrow("QTY"))+WidthLine(cc.getString(cc.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format((cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))-(GetSupM(cc.getString(cc.getColumnIndexOrThrow("NAME")),cc.getString(cc.getColumnIndexOrThrow("NOTE")),cc.getDouble(cc.getColumnIndexOrThrow("QTY"))))))  .length(),6)+formatter.format((cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))-(GetSupM(cc.getString(cc.getColumnIndexOrThrow("NAME")),cc.getString(cc.getColumnIndexOrThrow("NOTE")),cc.getDouble(cc.getColumnIndexOrThrow("QTY")))))));
								
								
				    		else Itemsname.append("\n"+Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine( Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cc.getDouble(cc.getColumnIndexOrThrow("QTY"))+WidthLine(cc.getString(cc.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))) .length(),6)+formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))));
									
				    	} 
				    	if(PrinterWidth==80 )
				    	{
				    		if(cc.getString(cc.getColumnIndexOrThrow("NOTE")).toString().contains("#"))Itemsname.append("\n"+Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine( Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+cc.getDouble(cc.getColumnIndexOrThrow("QTY"))+WidthLine(cc.getString(cc.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format((cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))-(GetSupM(cc.getString(cc.getColumnIndexOrThrow("NAME")),cc.getString(cc.getColumnIndexOrThrow("NOTE")),cc.getDouble(cc.getColumnIndexOrThrow("QTY"))))))  .length(),9)+formatter.format((cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))-(GetSupM(cc.getString(cc.getColumnIndexOrThrow("NAME")),cc.getString(cc.getColumnIndexOrThrow("NOTE")),cc.getDouble(cc.getColumnIndexOrThrow("QTY")))))) +" "+Sygns);
				    		else Itemsname.append("\n"+Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine( Normalizer.normalize(cc.getString(cc.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+cc.getDouble(cc.getColumnIndexOrThrow("QTY"))+WidthLine(cc.getString(cc.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))) .length(),9)+formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE")))+" "+Sygns);
						
				    	} if(cc.getString(cc.getColumnIndexOrThrow("NOTE")).toString().contains("#"))Itemsname.append(GetSup(cc.getString(cc.getColumnIndexOrThrow("NAMECP")),cc.getString(cc.getColumnIndexOrThrow("NOTE")),cc.getDouble(cc.getColumnIndexOrThrow("QTY"))));
				    		
				    
				    	NumberOfItems=NumberOfItems+cc.getInt(cc.getColumnIndexOrThrow("QTY"));
				    	}while (cc.moveToNext());
				    }
					cc.close();
			     StringBuilder Paietments=new StringBuilder();
			     int i;
			     for(i=0;i<Paiement_method.size();i++){
		    	  Paiement_methods=Paiement_method.get(i);
		    	  if( Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
		    		  drawer=true;
		    	  Paietments.append("\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns);
		    	  if(change.getText().length()!=0) Paietments.append("\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns);
		    	  }
		    	  else  Paietments.append("\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns);
		    	  
				   }
			   	if(PrinterWidth==58 )FINAL=new StringBuilder(c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+(customers==null? c.getResources().getString(R.string.tables2)+" : "+tables+"\n":"")+c.getResources().getString(R.string.dates)+date+""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+"");
			   	if(PrinterWidth==80 )FINAL=new StringBuilder(c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+(customers==null? c.getResources().getString(R.string.tables2)+" : "+tables+"\n":"")+c.getResources().getString(R.string.dates)+date+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+"");
			   	String itemsFooter=PrinterWidth==58?"":"";
			   	if(PrinterWidth==80)itemsFooter="";
			   	FINAL.append(Itemsname);
			   	FINAL.append(itemsFooter);
			   	FINAL.append("\n"+c.getResources().getString(R.string.itemsn)+NumberOfItems+"\n");
			 String your_messages=your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);
			
			  if(Addrese!=null && Addrese.length()==0)Addrese=Addrese;else if(!Dadres)Addrese=""; else Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;
			  if(phone!=null && phone.length()==0)phone=phone;else if(!Dtel)phone=""; else phone="  \n"+WidthLine2((header-phone.length())/2)+phone;
			  if(Tin!=null && Tin.length()==0)Tin=Tin;else if(!Dtin)Tin="";  else Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
			  String Addres=Addrese+phone+Tin+"\n\n";
			  String headerText=Addres+Delivery();
			  String kitchenNum=getKitchenNum();
			  
			  final byte[] headers = headerText.getBytes();
			  final byte[] kitchens= kitchenNum.getBytes();
			  final byte[] FINALS=FINAL.toString().getBytes();
			  final byte[] Paietment = (Paiement+Paietments).getBytes();
			  final byte[] your_message_byte =(your_messages+"\n\n").getBytes();
			  final byte[] Taxe = (Moes).getBytes();
			  final byte[] Total = (Totals).getBytes();
			  
			  new Thread() {
			  @Override
			    public void run()
			    { 
			  try {
				  byte[] FORMATOPTION = {};
				  byte[] format = {};
				  byte[] print_big = {};
				  byte[] normal = {};
				  String Logo="";
				  String centeredShop;
				  if(Shop.length()!=0) centeredShop=WidthLine2((Hshop-Shop.length())/2)+Shop; else centeredShop="";
				  if(Dshop) Logo=centeredShop;
				  format[2]=(byte) (FORMATOPTION[2] | 0x08);
				  format[2]=(byte) (FORMATOPTION[2] | 0x33);
				  format[2]=(byte) (FORMATOPTION[2] | 0x30);
				  print_big[2]=(byte) (FORMATOPTION[2] | 0x08);
				  print_big[2]=(byte) (FORMATOPTION[2] | 0x10);
				  print_big[2]=(byte) (FORMATOPTION[2] | 0x16);
				  ByteArrayOutputStream ticket=new ByteArrayOutputStream();
				  ticket.write("\n".getBytes());
				  if(Isbig) {
					  if(printPhotoBluetooth()!=null) ticket.write(printPhotoBluetooth());
					  ticket.write(format);
					  ticket.write(Logo.getBytes());
					  ticket.write(normal);
					  ticket.write(headers);
				  }
				  ticket.write(print_big);
				  ticket.write(kitchens);
				  ticket.write(normal);
				  ticket.write(FINALS);
				  ticket.write(normal);
				  ticket.write(Taxe);
				  ticket.write(format);
				  ticket.write(Total);
				  ticket.write(normal);
				  ticket.write(Paietment);
				  ticket.write(your_message_byte);
				  if(!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
					  if(ActiveStar().equalsIgnoreCase("Yes")) {
						  ticket.write(27);
						  ticket.write(100);
						  ticket.write(2);
					  } else {
						  ticket.write(29);
						  ticket.write(86);
						  ticket.write(65);
						  ticket.write(16);
					  }
				  }
				  if(drawer) {
					  if(cashdrawer.equalsIgnoreCase("Notdefined")) ticket.write(new byte[] {});
					  else if(!cashdrawer.equalsIgnoreCase("Notopen")) {
						  if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(cashdrawer.equalsIgnoreCase("")) ticket.write(new byte[] {});
						  else if(ActiveStar().equalsIgnoreCase("Yes")) ticket.write(new byte[] {});
						  else ticket.write(new byte[] {});
					  }
				  }
				  DataOutputStream out=new DataOutputStream(mBluetoothSocket.getOutputStream());
				  out.write(ticket.toByteArray());
				  out.flush();
				  try {
					  Thread.sleep(200);
				  } catch (InterruptedException e) {
					  e.printStackTrace();
				  }
				  out.close();
			    } 
			  catch (UnknownHostException e) {
				  e.printStackTrace();
			  }
			  catch (IOException e) {
				  e.printStackTrace();
				  Log.i("IO Exception Error: ", String.valueOf(e));
			  }
			 
			    }
			  }.start();
				SaveTicket();SaveOrdersNum();
				BlueTable.toString().replace(c.getResources().getString(R.string.barn), "");
				BlueTable.toString().replace(c.getResources().getString(R.string.takeaway), "");
      		mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",new Object[]{String.valueOf(BlueTable)});
      		mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",new Object[]{String.valueOf(BlueTable)});
      		mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",new Object[]{String.valueOf(BlueTable)});
      		mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ",new Object[]{String.valueOf(BlueTable)});
      		mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ",new Object[]{String.valueOf(BlueTable)});
			    try {
				     Thread.sleep(500);
				} catch (InterruptedException e1) {
				    e1.printStackTrace();
				}
			    try {
			    	
		            if (mBluetoothSocket != null) {
		            	mBluetoothSocket.close();
		            }
		           
		        }
		        catch (Exception er) {
		            Log.e("Tag", "", er);
		        }
			  
			SendOrder();
			if(IsVirtical) {
				Intent intents = new Intent(c,Sales_Horisontal.class);
				intents.putExtra("tables", tables.replace("", ""));
				intents.putExtra("fastfood", IsFast);
				intents.putExtra("user", User);
			    c.startActivity(intents);
			} else { 
				Intent intents = new Intent(c,MainActivity.class);
				intents.putExtra("tables", tables.replace("", ""));
				intents.putExtra("fastfood", IsFast);
				intents.putExtra("user", User);
			    c.startActivity(intents);
				}
	}

}
