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

public class Split_Valide_Mobile extends Dialog implements android.view.View.OnClickListener 
{

		public Activity c;
		public  String maxlent="17";
		
		private String customers=null; 
		private String cutter =""; 

		private String your_message="";
		private boolean vat=false;
		
		String BlueTable="";
	   public Boolean drawer=false;
	   public boolean Isbig=true;
	
		public  String IsFast="notfast"; 
		
	   public List<Map<String, String>>  Paiement_method = new ArrayList<Map<String, String>>(); 

		
		public String tables=null;
		private String User ;

		public String subtotals =null;
		public String taxes = null;
		public String totals =null;
		
		private SQLiteDatabase mydb;
		
		
		//Printer
		private String Sygns=""; 
		
		private String barip = null;
		BluetoothDevice  mBluetoothDevice; 
		BluetoothAdapter mBluetoothAdapter;
		private BluetoothSocket mBluetoothSocket;
		
		private UUID applicationUUID = UUID
		.fromString(""); 
		

		public DecimalFormat formatter;
		public EditText change;  
		public int header=48;
		public int Hshop=24;


		private boolean Dshop = false;	
		private boolean Dadres = false;
		private boolean Dtel = false;
		private boolean Dtin = false;
		private boolean Dtax = false;
		
	public  String Addrese=null; 
	public  String Shop=null; 
	public  String Tin =null;
	public  String phone=null;;

	public Map<String, String> Paiement_methods;

	private  String Pays = "";
	
	public String cashdrawer = "";
	public int PrinterWidth=80;
	

		   public void Print_TicketBluethooth()
		   {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
					mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
					try {
						mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID );
					} catch (Exception e) {
						Log.e("", "Error creating socket");
					}
					try {
						mBluetoothSocket.connect();
						Log.e("", "Connected");
					} catch (IOException e) {
						try {
							// fall back to the hidden RFCOMM channel 1 socket
							mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod(
									"createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
							mBluetoothSocket.connect(); // Don't forget the connect line to connect the device
						} catch (Exception e2) {

						}
					}
				}
			} else {
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try {
					mBluetoothSocket = mBluetoothDevice
							.createRfcommSocketToServiceRecord(applicationUUID);
				} catch (Exception e) {
					Log.e("", "Error creating socket");

				}


				try {
					mBluetoothSocket.connect();
					Log.e("", "Connected");
				} catch (IOException e) {
					try {
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass()
								.getMethod("createRfcommSocket", new Class[]{int.class})
								.invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();

					} catch (Exception e2) {

					}
				}
			}


			String   paiement="\n"+ c.getResources().getString(R.string.paiementm)+"\n"; 
		     String ts="";
		     String tt="";
		     
		     String subts="";
		     String taxs="";
		     String totats="";
		     int itemsn=0;
		     String itemsh="";

			
		       if(totals !=subtotals)
		      {
		     	 subts="\n"+c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
		     	 taxs="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(),15)+taxes+" "+Sygns;

		     	 }
		     
		     if(Pays!=null&&Pays.toString().length() !=0&&(Pays.equalsIgnoreCase("Switzerland")||!Dtax))
		   	 {
		     	subts="";
			     taxs="";
		   	 }
		     
		     final String taxDetails=subts+Tva()+taxs;

		     totats="\n"+c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns;
		 
		   
		     final String totatsb="\n"+totats+"\n"; 
		     
		      
		      //Get Items and Number of items
		      Calendar cal = Calendar.getInstance();
	    	  
	    	  cal.get(Calendar.SECOND);
	    	  cal.get(Calendar.MINUTE);
	    	  cal.get(Calendar.HOUR_OF_DAY);
	    	
		      SimpleDateFormat fmd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				String dt=fmd.format(Calendar.getInstance().getTime());
		      
		      
		      Cursor cursor=null;
		      
		 		if(!vat)
		 		{
		 			cursor=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)}); 
				}
		 		else
		 		{
		 			
		 			cursor=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)}); 
		 			
		 		}
		 		if (cursor.moveToFirst() ) 
			      {
				     do 
				      {
				    	  
				    	  if(PrinterWidth==58)
				   	   {

				    		if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
				    	      	{
						    	
				    			  itemsh=itemsh+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
										  .replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
							                .replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue());

							    
								    	      	}
								    	      	else
								    	      	{
								    	      	itemsh=itemsh+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
										  .replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
							                .replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
								    	      	}	    

				   	   
				   	   }
				    	  
				    	  if(PrinterWidth==80)
				   	   {
				    		
				    		if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
			    	   			{
						    	
							    	itemsh=itemsh+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
								  .replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
					                .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())+" "+Sygns;

		    
		    
			    	   			}
			    	   			else
	    	   					{
	    	   					itemsh=itemsh+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
								  .replaceAll("[^\\p{ASCII}]", "")
	    	   					+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
						                .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)
	    	   					+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))
	    	   					+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "
	    	   					+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)
	    	   					+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
	    	   					}
				   	   }
				    		
				    	  
				    		if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
			    	      		{
						    	
							    	itemsh=itemsh+GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));

						    
			    	      		}
				    	      	
			    		itemsn=itemsn+cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
			
			     
				     } while ( (  cursor.moveToNext() )  );
				     
			      }
		 		
		 		
		 		int paim =Paiement_method.size();
		 		for (int i = 0; i < paim; i++) 
		 		  { 
		 			
		 			  Paiement_methods  = Paiement_method.get(i);
		 			
		 			
		 			 if(Paiement_methods .get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash)))
		  		       {
		 				 
		 				 
		 				drawer=true;
		 				
		 				 
		 				paiement=paiement+"\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
		 				 
		 				
		    			if(change.getText().length()!=0)
		    		    {
		    			paiement =paiement+"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;  
		 				 
		    		    }
		  				
		    		   
		  		       }
		  		       else
		  		       {
		  		       paiement =paiement+"\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
		  		   
		  		       }
		 		  }
		 		
		      if(PrinterWidth==58)
		   	   {
		      if(customers==null)
		      {
		       ts=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+c.getResources().getString(R.string.tables2)+" : "+tables+"\n"+c.getResources().getString(R.string.dates)+dt+""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+""; 
		      }
		      else
		      {

		      	 ts=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+c.getResources().getString(R.string.dates)+dt+""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+""; 
		      }

		   	   }
		      
		        if(PrinterWidth==80)
		 	   {
		    	 if(customers==null)
		         {
		         ts=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+c.getResources().getString(R.string.tables2)+" : "+tables+"\n"+c.getResources().getString(R.string.dates)+dt+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+""; 
		         }
		         else
		         {
		         	ts=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+c.getResources().getString(R.string.dates)+dt+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+""; 
		         }
		 	   }
		   
		    tt="\n"+c.getResources().getString(R.string.itemsn)+""+itemsn+"\n";
		   
		  
		 
		 
		   String f=your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);

		    
			if(Addrese!=null&&Addrese.length()==0)
				      {
				
				    	Addrese="";
				
				      }
				else
				{
					if(!Dadres)
					{
						Addrese="";
						
					}
					else
					{
						   Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;

					}
				     
				}

			
			if(phone!=null&&phone.length()==0)
		      {
		
		    	phone="";
		
		      }
			 else
		     {
		     	if(!Dtel)
				{
		     		phone="";
					
				}
		     	else
				{
					   phone="  \n"+WidthLine2((header-phone.length())/2)+phone;

				}
		    	 
		     }


		if(Tin!=null&&Tin.length()==0)
		      {

				Tin= "";
		
		      }
			 else
		     {
		     
				if(!Dtin)
				{
					Tin= "";
					
				}
		     	else
				{
					

					Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;

				}
		    	 
		     }
		
		    String nn=Addrese+""+phone+""+Tin+"\n\n";

		    nn=nn+Delivery();
		    
		    String kitchens=getKitchenNum();

		   itemsh=ts+""+itemsh;
		   tt=tt+"";
		   
		   itemsh=itemsh+tt;

		   paiement=paiement+"";
		   f=f+"\n\n";
		   
		 

		    final byte[] printNow =nn.getBytes();
		    final byte[] printNowk =kitchens.getBytes();
		    final byte[] printNowt =itemsh.getBytes();
		    final byte[] printpa =paiement.getBytes();
		    final byte[] printfo =f.getBytes();
		
   
		        Thread t = new Thread()
		         {
		        	
		

		          public  void run()
		          {
					 
		           try
		           {
		 			byte[] bb = new byte[]{};
		 			byte[] bb10 = new byte[]{};
		 			byte[] bb11 = new byte[]{};
		 			byte[] cc = new byte[]{};
					
					String photo = "";
					if(Shop.length()!=0)
					{
							
					  photo=WidthLine2((Hshop-Shop.length())/2)+Shop;
					}

					if(!Dshop)
					{
						photo="";
					}

					bb10[2]= (byte) (bb[2] | 0x00000008);  
					 bb10[2]= (byte) (bb[2] | 0x00000033);
		  		     bb10[2]= (byte) (bb[2] | 0x00000030);
					
					bb11[2]= (byte) (bb[2] | 0x00000008);	
		  		     bb11[2]= (byte) (bb[2] | 0x00000010);                      
		  		     bb11[2]= (byte) (bb[2] | 0x00000016); 
		  		     ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		  		    buffer.write("\n".getBytes()); 
		  		    
		  		   if(Isbig)
				   {
					   
					   if(printPhotoBluetooth()!=null)
					   {
						   buffer.write(printPhotoBluetooth());  
					   }
					    buffer.write(bb10);  
					    buffer.write(photo.getBytes());
					    buffer.write(cc);
					    buffer.write(printNow);
					   
				   }
					    buffer.write(bb11);
					    buffer.write(printNowk);
				
					    buffer.write(cc);
					    buffer.write(printNowt);
		  		  
		  		    buffer.write(cc);
		  		    buffer.write(taxDetails.getBytes());
		  		    buffer.write(bb10);
		  		  
		  		  	buffer.write(totatsb.getBytes());
		  		   
		  		    buffer.write(cc);
		  		    buffer.write(printpa);
		  		    buffer.write(printfo);
		  		    
	 		  		  if(!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut)))
					   {
					    
			  		    if(ActiveStar().equalsIgnoreCase("Yes"))
			      		{
					    	
					    	  buffer.write(27); 
					    	  buffer.write(100); 
					    	  buffer.write(2); 
			    			
			      				
			      		}else
				    	{
			      		// GS V A 16: feed and cut
			      		buffer.write(29);
			      		buffer.write(86);
			      		buffer.write(65);
			      		buffer.write(16);
	 		  		    }
					    
					   }
		  		    if(drawer)
		   		    {
		  		    if (cashdrawer.equalsIgnoreCase("Notdefined"))
		  		    {  
					    
		  		    	buffer.write(new byte[]{});

		  		    }
		  		    else if (!cashdrawer.equalsIgnoreCase("Notopen"))  
		  		    {
		  		    	
		  		    	
		  		    	if (cashdrawer.equalsIgnoreCase("")) 
			  			{
		  		    		
		  		    		buffer.write(new byte[]{});

			  			}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    	
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    	
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))  
		  		    	{
		  		    
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
			  		    	buffer.write(new byte[]{});
                               	    
		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    	
		  		    		buffer.write(new byte[]{});
                               		 
		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (cashdrawer.equalsIgnoreCase(""))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});

		  		    	}
		  		    	else if (ActiveStar().equalsIgnoreCase("Yes"))
		  		    	{
		  		    		
		  		    		buffer.write(new byte[]{});
		  		    		
		  		    	}
		  		    	else
		  		    	{

		  		    		buffer.write(new byte[]{});
		  		    		
		  		    	}
  
		  		    }
		   		    
		   		    }

		  		 

		  		    DataOutputStream outputStream = new DataOutputStream(
		  		            mBluetoothSocket.getOutputStream());
		  		    outputStream.write(buffer.toByteArray());
		  		 
					
					outputStream.flush();
					
					try {
				         Thread.sleep(200);
				      } catch (InterruptedException e) {
				         e.printStackTrace();
				      }
					
					outputStream.close();
					
		  		    
		           }
		           catch (UnknownHostException ue)
		           {
		             ue.printStackTrace();
		           }
		           catch (IOException ioe)
		           {
		             ioe.printStackTrace();
		           }
		           
		    					

		          }
		        };
		        
		        t.start();
		     
		     
		        
		        SaveTicket();
		        SaveOrdersNum();
        	   
		        BlueTable.toString().replace(c.getResources().getString(R.string.barn), "");
				BlueTable.toString().replace(c.getResources().getString(R.string.takeaway), "");


			    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{BlueTable});
			    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{BlueTable});
					mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{BlueTable});
		        
				mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{BlueTable});
				mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{BlueTable});
		  		
		    
		    
		  		
		    	  try {
				         Thread.sleep(500);
				      } catch (InterruptedException e) {
				         e.printStackTrace();
				      }
		    	      
		    	      try {
		    	          BluetoothSocket socket = mBluetoothSocket;
		    	          if (socket != null)
		    	        	  socket.close();
		    	      } catch (Exception e) {
		    	          Log.e("Tag", "", e);

		    	      }
		    	 

		        SendOrder();
		       

		    	Intent mainIntent = new Intent(c.getApplicationContext(),Sales_Mobile.class);
		    	
		    		mainIntent.putExtra("tables",tables.replace("",""));
		    		mainIntent.putExtra("fastfood", IsFast);
		    		mainIntent.putExtra("user", User);
		    		
		    	   	c.startActivity(mainIntent);
		       
		 	   }
		    


	 }
