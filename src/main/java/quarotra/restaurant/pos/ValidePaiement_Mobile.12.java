package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValidePaiement_Mobile extends Dialog implements
		View.OnClickListener {
	
	private SQLiteDatabase mydb;
	public Activity c;
	public EditText amount;
	public EditText change;
	public DecimalFormat formatter;
	public Map<String, String> Paiement_methods;
	public String User;
	private String maxlent="17";
	private String customers=null;
	private String your_message="";
	private boolean Dshop=false;
	private boolean Dadres=false;
	private boolean Dtel=false;
	private boolean Dtin=false;
	private boolean Dtax=false;
	public Boolean drawer=false;
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();

	public String tables=null, subtotals=null, taxes=null, totals=null;

	public int header=48;
	public int Hshop=24;
	public int PrinterWidth=80;

	public String Addrese=null, Shop=null, Tin=null, phone=null;

	private int barport=9100;

	private String barip=null;

	private String Sygns="";
	private String cutter="";

	private boolean vat=false;
	
	boolean IsPrinting = false;
	
	/**
	 * Builds the customer receipt for the current table from the KITCHEN rows and the
	 * Paiement_method entries, then sends it to the network printer at barip:barport on a
	 * background thread. The text parts are all built on the calling thread; only the socket
	 * writes run on the new thread.
	 */
	public void   Print_Ticket2() 
	{
		String PayTitle = "";
		String Entete = "";
		String items = "";
		String Payement ="";
		int itemsnumber=0;
		// IsPrinting chooses the title of the payment block: the payment heading when false, the
		// tips heading when true.
		if(IsPrinting==false)
		{
			PayTitle = "\n" + c.getResources().getString(R.string.paiementm) + "\n";
		}
		else
		{
			PayTitle = "\n" + c.getResources().getString(R.string.tips) + " : \n";
		}
		String stotal = "";
		String ttaxe = ""; 
		// This compares references, not text, so the subtotal and tax lines are built unless both
		// fields hold the very same String object. Equal text held in two separate objects still
		// produces the lines.
		if (totals != subtotals)
		{
			stotal = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals +" "+Sygns ;
			ttaxe = "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes +" "+Sygns ;
		}
		// When the tax display is turned off, the subtotal and tax lines are dropped, but the
		// Tva() part is still printed.
		if(Dtax==false)
		{
			 stotal ="";
			 ttaxe ="";
		}
		String taxe= stotal + Tva() + ttaxe;
		String ttotal = "\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals +" "+Sygns  ;
		ttotal = "\n" + ttotal + "\n";
		
		Calendar calendar = Calendar.getInstance();
		int seconds = calendar.get(Calendar.SECOND);
		int minutes = calendar.get(Calendar.MINUTE);
		int hours   = calendar.get(Calendar.HOUR_OF_DAY);
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        String formattedDate = df.format(Calendar.getInstance().getTime());
        
        Cursor rs;
        // Without VAT the stored line prices are printed as they are. With VAT each price is
        // divided by (1 + PRODUCTS.TVARATE); for example, 12.00 at a rate of 0.2 prints as 10.00.
        // The join also drops kitchen lines whose name has no match in PRODUCTS.
        if(vat==false)
        {
	        // Names of maxlent (17) characters or more are cut with substr(NAME, 0, 17). SQLite
	        // counts from 1, so a start of 0 returns only 16 characters. NAMECP keeps the full
	        // name for the GetSup lookup. Rows are grouped on the full name, status and note, so
	        // equal lines are merged and their QTY and PRICE summed.
	        rs=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }
        else
        {
        	rs=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }

        if (rs.moveToFirst()) 
        {
            do 
            {
                // At width 58 the columns are padded to 13/5/6 and the currency sign is left off
                // item lines. At width 80 the columns are 15/9/9 and the sign is added. Any other
                // width prints no item lines, although the counts and supplements below are still
                // added.
                if(PrinterWidth == 58)
                {
		            // A '#' in NOTE marks a line that has supplements. Its printed price has
		            // GetSupM taken off, so the supplements appended by GetSup below are not
		            // counted twice. Accents are stripped by NFD and the removal of non-ASCII
		            // characters, because the bytes are sent to the printer raw.
		            if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
		            {
		            	items = items +
		            			 "\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+
		                         "  x"+rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5)+" "+
		                         WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6)+
		                         formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue());
		            }
		            else
		            {
		            	items = items +
		            			 "\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+
		                         "  x"+rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5)+" "+
		                         WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 6)+
		                         formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")));
		            }
                }
                if(PrinterWidth == 80)
                {
                	if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
		            {
		            	items = items +
		            			 "\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+
		                         "  x"+rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9)+" "+
		                         WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9)+
		                         formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue())+" "+Sygns;
		            }
		            else
		            {
		            	items = items +
		            			 "\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+
		                         "  x"+rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9)+" "+
		                         WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 9)+
		                         formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
		            }
                }
            	// The supplement lines are looked up with the full name (NAMECP), not the
            	// shortened NAME used in the columns above.
            	if(rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
	            {
	            	items = items + GetSup( rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")));
	            }
            	// getInt truncates the quantity, so fractional quantities add only their whole
            	// part to the item count.
            	itemsnumber=itemsnumber+rs.getInt(rs.getColumnIndexOrThrow("QTY"));
            } while (rs.moveToNext());
        }
        rs.close();
        
        // Each payment map holds the amount under key "1" and the method name under key "2". A
        // comma decimal such as "12,50" is turned into 12.50 before parsing; any other text makes
        // parseDouble throw. A cash method also sets drawer and prints the change when the change
        // field is not empty.
        for(int i=0;i<Paiement_method.size(); i++)
		{
			Paiement_methods=Paiement_method.get(i);	
			if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash)))
			{
				drawer=true;
				// The replace calls fold only these five accented letters. Other non-ASCII letters
				// reach the printer unchanged.
				Payement =Payement +"\n"+Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)+" :" 
						  + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)
								+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
				if(change.getText().length()!=0)
				{
					// WidthLine(6, 9) pads the label as if it had 6 characters, whatever the
					// length of the translated label.
					Payement =Payement +"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6, 9) +" :" 
							  + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9)
									+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
				}
			}
			else
			{
				Payement =Payement +"\n"+Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)+" :" 
						  + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9)
								+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
			}
			
		}
        
        String Table;
        if(PrinterWidth == 58)
        {
         	// When customers is set, the table line is left out of the header.
         	if(customers==null)
        	{
        		 Table = c.getResources().getString(R.string.tables2)+" : "+tables + "\n"; 
        	}
        	else
        	{
        		 Table = ""; 
        	}
             
		    Entete = c.getResources().getString(R.string.ticketn)+ getOrderNum() + "\n" + Table + c.getResources().getString(R.string.dates)+ formattedDate + "  \n"
		 		           + c.getResources().getString(R.string.cashier)+" : " + User +"  \n"
		 		           + "- - - - - - - - - - - - - - - -" + "\n" + c.getResources().getString(R.string.itemst) + "           "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n"
		 		           + "- - - - - - - - - - - - - - - -";
        }
        
        if(PrinterWidth == 80)
        {
        	if(customers==null)
        	{
        		 Table = c.getResources().getString(R.string.tables2)+" : "+tables + "\n"; 
        	}
        	else
        	{
        		 Table = ""; 
        	}
             
		    Entete = c.getResources().getString(R.string.ticketn)+ getOrderNum() + "\n" + Table + c.getResources().getString(R.string.dates)+ formattedDate + "  \n"
		 		           + c.getResources().getString(R.string.cashier)+" : " + User +"  \n"
		 		           + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n" + c.getResources().getString(R.string.itemst) + "          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n"
		 		           + "- - - - - - - - - - - - - - - - - - - - - - - -";
        }

		String Separator = "";
		if(PrinterWidth == 58)
        {
			Separator = "\n- - - - - - - - - - - - - - - -\n";
        }
		if(PrinterWidth == 80)
        {
			Separator = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
		String Body = Entete + items + Separator +
				"\n" + c.getResources().getString(R.string.itemsn)+ itemsnumber + "\n";
		    
		// The thank-you line is centred across header (48) columns: a 20-character text gets
		// (48-20)/2 = 14 leading spaces.
		String Mssg = your_message+ "\n\n" +  WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+ c.getResources().getString(R.string.tnf);
		// An empty string stays empty. When the address display is off the field is cleared.
		// Otherwise the address is centred on a new line. These branches overwrite the fields
		// themselves, so calling this again indents the already padded text a second time.
		if(Addrese!=null && Addrese.length()==0)
		{
			 Addrese=Addrese;
		}
		else if(Dadres==false)
		{
			Addrese="";
		}
		else if(Addrese!=null)
		{
		    	int lentshopadr=(header-Addrese.length())/2;
		    	Addrese = "\n" + WidthLine2(lentshopadr)  + Addrese;
		}
		if(phone!=null && phone.length()==0)
		{  
			 phone=phone;
		}
		else if(Dtel==false)
		{
			phone="";
		}
		else if(phone!=null)
		{
		    	int lentbellph=(header-phone.length())/2;
		    	
		    	phone  = "  \n" + WidthLine2(lentbellph)  + phone;
		}
		
		if(Tin!=null && Tin.length()==0)
		{  
			 Tin=Tin;
		}
		else if(Dtin==false)
		{
			Tin="";
		}
		else if(Tin!=null)
		{
		    	int lentbellph=(header-Tin.length())/2;
		    	
		    	Tin  = "\n" + WidthLine2(lentbellph)  + Tin;
		}
		
		String Adres=Addrese+phone+Tin+"\n\n";
		
		Adres=Adres+Delivery();
		
		String KtichenNumber=getKitchenNum();
		Payement = PayTitle+Payement;
		Mssg=Mssg + "\n\n";
		
		byte[] ACHeader;
		byte[] ACbody;
		byte[] Payemntb;
		byte[] Msgb;
		byte[] KtichenNumb;
		// getBytes() uses the platform default charset. This is why the text is folded to ASCII
		// above.
		ACHeader  = Adres.getBytes();
		KtichenNumb = KtichenNumber.getBytes();
		ACbody  = Body.getBytes();
		Payemntb= Payement.getBytes();
		Msgb    = Mssg.getBytes();
		final int portNo=barport;
		final String ipAddress=barip;
		final String SHeader=ttotal;
		final String taxem=taxe;
		
	    Thread t=new Thread() 
	      {
	         Socket clientsoket=null;
	         public void run() 
	         {
	            try 
	            {
	               clientsoket=new Socket(ipAddress, portNo);
	               PrintWriter out=new PrintWriter(clientsoket.getOutputStream()); 
	               DataOutputStream dout=new DataOutputStream(clientsoket.getOutputStream()); 
	                // ESC ! n selects the print mode; n = 0 is the normal mode. Each of the three
	                // assignments below replaces the one before it, because all of them OR into
	                // BuffHeader[2], which is 0. So only the last value in each group takes
	                // effect: 0x30 for the shop name and totals, 0x16 for the address and kitchen
	                // number.
	                byte[] BuffTitle = new byte[] {0x1b,0x21,0x00};
	                byte[] BuffPrtSize = new byte[] {0x1b,0x21,0x00};
	                byte[] BuffBalance = new byte[] {0x1b,0x21,0x00};
	                byte[] BuffHeader = new byte[] {0x1b,0x21,0x00};
		 			 String Shoop="";
		 			if(Shop!=null && Shop.length()!=0)
	            	{
		 				 Shoop=WidthLine2((Hshop-Shop.length())/2)+ Shop;
	            	}
		 			// The shop name is centred over Hshop (24) columns, not header, because it is
		 			// printed with the BuffPrtSize mode. It is printed only when Dshop is set.
		 			if(Dshop==false)
		 			{
		 				Shoop="";
		 			}
		 			 BuffPrtSize[2] = (byte) (BuffHeader[2] | 0x08); 
		             BuffPrtSize[2] = (byte) (BuffHeader[2] | 0x33);
		             BuffPrtSize[2] = (byte) (BuffHeader[2] | 0x30);
		             
		             BuffBalance[2] = (byte) (BuffHeader[2] | 0x08);
		             BuffBalance[2] = (byte) (BuffHeader[2] | 0x10);
		             BuffBalance[2] = (byte) (BuffHeader[2] | 0x16);
	            	dout.write("".getBytes());
		 			// The logo goes straight to the socket before the first mode byte. It must
		 			// come before the shop name to keep the layout order.
		 			printPhoto2(clientsoket);
		 			dout.write(BuffPrtSize);
		 			dout.write(Shoop.getBytes());
		 			dout.write(BuffTitle);
		 			dout.write(ACHeader);
		 			dout.write(BuffBalance);
                    dout.write(KtichenNumb);
                    dout.write(BuffTitle);
                    dout.write(ACbody);
                    dout.write(taxem.getBytes());
                    dout.write(BuffPrtSize);
                    dout.write(SHeader.getBytes());
                    dout.write(BuffTitle);
                    dout.write(Payemntb);
                    dout.write(BuffBalance);
                    dout.write(Msgb);

                    // The print mode is reset to normal before the cut, so the next job does not
                    // start in enlarged mode.
                    dout.write(BuffTitle);
                    // No cut command is sent when the manual-cut option is selected. On a Star
                    // printer ESC d 2 is used. Otherwise GS V 65 16 (29 86 65 16) feeds 16 units
                    // and then cuts.
                    if(cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))==false)
	            	{
	            		if(ActiveStar().equalsIgnoreCase("Yes"))
	            		{
	            			int dat = 0x02;  
	            			dout.write(0x1b);  
	            			dout.write('d');  
	            			dout.write(dat);  
	            		}
	            		else
	            		{
	            			int cutBits = 65;
	                        dout.write(29);
	                        dout.write(86);
	                        dout.write(cutBits);
	                        dout.write(16);
	            		}
	            	}
		 			 
		 			// Network failures are only logged. The caller is not told about them, and the
		 			// socket is not closed when a write throws.
		 			dout.close();
		 			clientsoket.close();
	               
	            }
	            catch (UnknownHostException e) 
	            {
	               e.printStackTrace();
	            } 
	            catch (IOException e) 
	            {
	               e.printStackTrace();
	            }
	         }
	         
	      }
	      ;
	      t.start();
	      
	}
}
