package quarotra.restaurant.pos;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Edit_Sales_Mobile extends BaseActivity_Mobile {
private SQLiteDatabase mydb;
	
	public  String maxlent="17";
	 
	 private USBAdapter usba;
		private Button start; 
		private boolean Dadres=false,Dtel=false,Dtin=false;
	  private String Shop;
	  
      private String cutter;
	private int barport;
	private String barip;
	  	public int header=48;
		public int Hshop=24;
		public  int PrinterWidth=80;
	  private DecimalFormat formatter;
	  private int sec=0;
	  private String ticket_id,dates,SIGN;
	  private String pdates="";
	  private Double totals,subs,tax;
	  public String Addrese,phone;
	  private String Tin;
	  private String Pays;
	public void Print_TicketOLD() {
		  
		  String total_line="";
		  String Tvaline="";
		  String subline="";
		  String Grandline="";
		  
		  if(totals!=subs)
		  {
			  subline="\n"+getResources().getString(R.string.subts2)
					  +WidthLine(formatter.format(subs).length(), 15)
					  +formatter.format((subs))+" "+SIGN;
			  
			  Tvaline="\n"+getResources().getString(R.string.taxes2)
					  +WidthLine(formatter.format(tax).length(), 15)
					  +formatter.format((tax))+" "+SIGN;
		  }
		  
		  // For Switzerland the subtotal and tax lines are blanked even when they were built
		  // above. The VAT block from Tva() is still printed.
		  if(Pays!=null && Pays.toString().length()!=0 && Pays.equalsIgnoreCase("Switzerland"))
		  {
			  subline="";
			  Tvaline="";
		  }
		  
		  total_line="\n"+getResources().getString(R.string.totals2)
				  +WidthLine(formatter.format(totals).length(), 1)
				  +formatter.format((totals))+" "+SIGN;
		 
		  // subtotal, VAT lines and taxes printed above the grand total
		  String taxes=subline+Tva()+Tvaline;
		  
		  String PAKEmAIN="\n"+getResources().getString(R.string.paiementm)+"\n";
		  
		  Grandline="\n"+total_line+"\n";
		  
		  Calendar c = Calendar.getInstance();
		  c.get(Calendar.SECOND);
		  c.get(Calendar.MINUTE);
		  c.get(Calendar.HOUR_OF_DAY);
			
			String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
			  
			  // Long product names are shortened in SQL to about maxlent characters so the name
			  // column keeps its width on the receipt.
			  String selectQuery="SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+"" +
			  		" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME," +
			  		"SEQUENCE,PRICE,QTY, DATENOW,IDTICKET,USERS FROM RECIEPT_OLD WHERE DATENOW=? AND IDTICKET=?"+
			  		" AND SEQUENCE=? ";
		     // The ticket is identified by three keys together: date, ticket id and sequence
		     // (sec). All three are bound as strings.
		     Cursor cursor=mydb.rawQuery(selectQuery,new String[]{String.valueOf(pdates),String.valueOf(ticket_id),String.valueOf(sec)});
		     
		     String rec_item="",paies="";
		    int s=0;
			  
			  if(cursor.moveToFirst()){
			  do {
				  s++;
				  String p1 = cursor.getString(cursor.getColumnIndexOrThrow("DATENOW"));
				  // DATENOW is read as a compact timestamp of at least 14 digits: chars 0-3 year,
				  // 4-5 month, 6-7 day, then hour, minute and second pairs. It is reformatted to
				  // "yyyy-MM-dd HH:mm:ss" and replaces the print-time value above, so the ticket
				  // shows the original sale time. Shorter values throw
				  // StringIndexOutOfBoundsException.
				  currentDateandTime = p1.substring(0, 4) + "-" + p1.substring(4, 6) + "-" + p1.substring(6, 8) + " " + p1.substring(8, 10) + ":" + p1.substring(10, 12) + ":" + p1.substring(12, 14);
				  
				  // Only 58 and 80 mm widths are handled. Any other PrinterWidth leaves rec_item,
				  // the headers and the separator lines empty.
				  if(PrinterWidth==58) {
					  // NFD splits accented letters into base letter plus mark. Removing non-ASCII
					  // then keeps the base letter, for example "é" becomes "e", so the printer
					  // needs no code page.
					  String NameProd = Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD);
					  NameProd = NameProd.replaceAll("[^\\p{ASCII}]", "");
					  // WidthLine pads after each field so that qty and price line up in columns.
					  // The 58 mm layout uses narrower field widths (13/5/6) than the 80 mm one
					  // (15/9/9).
					  rec_item = rec_item + "\n" + NameProd + WidthLine(NameProd.toString().length(), 13) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
				  }
				  
				  if(PrinterWidth==80) {
					  String NameProd = Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD);
					  NameProd = NameProd.replaceAll("[^\\p{ASCII}]", "");
					  rec_item = rec_item + "\n" + NameProd + WidthLine(NameProd.toString().length(), 15) + "  x" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " "+SIGN;
				  }
				  
			  } while (cursor.moveToNext());
			  }
			  
		////////////////////////////////////// PAIEMENT//////////////////////////////////////////////////PAIEMENT/////////////////////////////////////------------------------------------
			  
			  String selectQuery5 ="SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM " +
		        		" (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME," +
		        		"SEQUENCE,DATENOW FROM PAIEMENT_OLD ) t WHERE DATENOW=? AND IDTICKET=?"+
			  		" AND SEQUENCE=? GROUP BY PAIEMENTNAME ";
				 Cursor cursor5=mydb.rawQuery(selectQuery5,new String[]{String.valueOf(pdates),String.valueOf(ticket_id),String.valueOf(sec)});
				  if(cursor5.moveToFirst()){
					  do 
					  {
						  if(PrinterWidth==58)
						  {
							// Accents are replaced by hand before upper-casing. The padding is
							// computed from the name length, so the price column stays aligned.
							paies=paies+"\n"+cursor5.getString(cursor5.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(cursor5.getString(cursor5.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\uFFFD","e").replace("\uFFFD","e").toUpperCase().length(), 15)+" "+WidthLine(formatter.format(cursor5.getDouble(cursor5.getColumnIndexOrThrow("PRICE"))).length(), 9)+formatter.format(cursor5.getDouble(cursor5.getColumnIndexOrThrow("PRICE")))+" "+SIGN;
						  }
						  if(PrinterWidth==80)
						  {
							paies=paies+"\n"+cursor5.getString(cursor5.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(cursor5.getString(cursor5.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\uFFFD","e").replace("\uFFFD","e").toUpperCase().length(), 30)+" "+WidthLine(formatter.format(cursor5.getDouble(cursor5.getColumnIndexOrThrow("PRICE"))).length(), 9)+formatter.format(cursor5.getDouble(cursor5.getColumnIndexOrThrow("PRICE")))+" "+SIGN;
						  }
						  
					} while (cursor5.moveToNext());
				  }
			  
			  ////////////////////////////////-----------------------------------------------------------------------------------------------
			  
		    String TicketLINE="";
		    
		    String header_head="";
			  if(PrinterWidth==58)
			  {
				  header_head=getResources().getString(R.string.ticketn)+ticket_id+"\n"+
						  getResources().getString(R.string.dates)+currentDateandTime+
						  "  \n"+
						  "- - - - - - - - - - - - - - - -" +
						  "\n"+   
						  getResources().getString(R.string.itemst)+
						  "     "+   
						  getResources().getString(R.string.qty)+
						  "      "+   
						  getResources().getString(R.string.price)+
						  "\n"+
						  "- - - - - - - - - - - - - - - -";
			  }
			  
			  if(PrinterWidth==80)
			  {
header_head=getResources().getString(R.string.ticketn)+ticket_id+"\n"+
						  getResources().getString(R.string.dates)+currentDateandTime+
						  "  \n"+
						  "- - - - - - - - - - - - - - - - - - - - - - - -" +
						  "\n"+   
						  getResources().getString(R.string.itemst)+
						  "          "+   
						  getResources().getString(R.string.qty)+
						  "               "+   
						  getResources().getString(R.string.price)+
						  "\n"+
						  "- - - - - - - - - - - - - - - - - - - - - - - -";
			  }
			  
			  String line="";
			  if(PrinterWidth==58)
			  {
				   line="\n\n"+
						  "- - - - - - - - - - - - - - -"+
						  "\n";
			  }
			  
			  if(PrinterWidth==80)
			  {
				   line="\n\n"+
						  "- - - - - - - - - - - - - - - - - - - - - - - -"+
						  "\n";
			  }
			  
			  String connta="\n"+getResources().getString(R.string.itemsn)+s+"\n";
			  // Centering uses (header - length)/2 leading spaces. With header 48 and a
			  // 20-character text that gives 14 spaces. Integer division drops the odd space.
			  TicketLINE="\n\n"+WidthLine2((header-getResources().getString(R.string.tnf).length())/2)+
					  getResources().getString(R.string.tnf);
			  String header_shop="";
			  // An empty address stays empty. It is blanked when Dadres is off, and otherwise
			  // centered on its own line. Phone and Tin below follow the same rule with Dtel and
			  // Dtin. These fields are overwritten in place, so calling this again re-indents
			  // them.
			  if(Addrese!=null && Addrese.length()==0)
	    		  Addrese=Addrese;	
	    	  else if(Dadres==false)
	    		  Addrese="";
	    	  else if(Addrese!=null)
	    	  Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;	
			  
			  if(phone!=null && phone.length()==0)
	    		  phone=phone;	
	    	  else if(Dtel==false)
	    		  phone="";
	    	  else if(phone!=null)
	    	  phone="  \n"+WidthLine2((header-phone.length())/2)+phone;
			  
			  if(Tin!=null && Tin.length()==0)
	    		  Tin=Tin;	
	    	  else if(Dtin==false)
	    		  Tin="";
	    	  else if(Tin!=null)
	    	  Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
			  
			  // Header order: address, phone, TIN, a blank line, then the delivery block, column
			  // titles, items, separator and item count.
			  header_shop=Addrese+phone+Tin+"\n\n";
	        
			  String hecap=	  header_shop+
	        		  Delivery()+
					  header_head+
			          rec_item+
				      line+
			          connta;
	        
			  String Footer=PAKEmAIN+paies;
			  
			  TicketLINE=TicketLINE+"\n\n\n\n\n";
			  
			final   String hecap1=Footer;
			final   String G_TOTAL=taxes;
			final String line1=TicketLINE;
			  // getBytes uses the platform default charset. This is why the item and payment text
			  // was reduced to ASCII before this point.
			  final byte[] send = hecap.getBytes();
			  final byte[] send2 = hecap1.getBytes();
			  final byte[] send3 = line1.getBytes();
			  final byte[] send33 = G_TOTAL.getBytes();
	        final byte[] send11 = Grandline.getBytes();
			final String ipAddress=barip;
			final int portNo=barport;

				   // USB printer
				   if(barport==99919)
				   {
					   try 
						{ 
			                usba = new USBAdapter();
			                usba.createConn(this);
			                if(Shop!=null) {
			                // The shop name is centered on Hshop, the width for the enlarged shop
			                // font, rather than on header.
			                usba.printMessage(this, hecap, WidthLine2((Hshop-Shop.length())/2)+Shop + "\n", taxes, Footer + line1, Grandline);
			                }
			                else{
			                	usba.printMessage(this, hecap, Shop + "\n", taxes, Footer + line1, Grandline);	
			                }
			                                	
		                usba.closeConnection(this);
			            
						}catch (Exception e) { e.printStackTrace(); }
				   }
				   else
					{
			    
			    // Socket I/O runs on a separate thread because Android rejects network calls on
			    // the main thread. Failures are only logged.
			    new Thread(){
		    	    public void run(){
		    	        try {
		    	            Socket socket=new Socket(ipAddress,portNo);

		    	            new PrintWriter(socket.getOutputStream());
		    	            DataOutputStream outputDevice = new DataOutputStream ( socket.getOutputStream());
		    	            byte[] printformat={27,33,0};
		    	            byte[] font={27,33,0};
		    	            byte[] cut={27,33,0};
		    	            byte[] font_normal={27,33,0};
		    	            
		    	            String Shop2="";
				    	    if(Shop!=null) {
				    	    Shop2=WidthLine2((Hshop-Shop.length())/2)+Shop+"\n";
				    	    }
		    	            
		    	            // ESC ! print mode for the shop name and the grand total
		    	            font[2]=(byte)(printformat[2]|0x08);
		    	            font[2]=(byte)(printformat[2]|0x33);
		    	            font[2]=(byte)(printformat[2]|0x30);
		    	            
		    	            // ESC ! print mode for the closing line
		    	            cut[2]=(byte)(printformat[2]|0x08);
		    	            cut[2]=(byte)(printformat[2]|0x10);
		    	            cut[2]=(byte)(printformat[2]|0x16);
		    	            
		    	            // The write order defines the printed layout: logo, shop name in the
		    	            // large font, body, taxes, grand total in the large font, payments,
		    	            // then the closing line. Each large section is followed by
		    	            // font_normal, so the larger mode does not spread to the next part.
		    	            outputDevice.write("\n".getBytes());
		    	          
		    	            printPhoto2(socket);
		    	           
		    	            outputDevice.write(font);
		    	            outputDevice.write(Shop2.getBytes(), 0, Shop2.getBytes().length);
		    	            outputDevice.write(font_normal);
		    	            outputDevice.write(send);
		    	            outputDevice.write(font_normal);
		    	            outputDevice.write(send33);
		    	            outputDevice.write(font);
				    	    outputDevice.write(send11);
		    	            outputDevice.write(font_normal);
		    	            outputDevice.write(send2);
		    	            outputDevice.write(cut);
		    	            outputDevice.write(send3);
		    	           
				   	           // With a manual cutter no cut command is sent. The paper is fed
				   	           // only by the trailing newlines of TicketLINE.
				   	           if(cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

							   }
							   else {
								   if(ActiveStar().equalsIgnoreCase("Yes")){
									   // Star cut command
		    	            outputDevice.write(0x1b);
				    	    outputDevice.write(0x64);
				    	    outputDevice.write(2);

							   }
								   else {
									   // ESC/POS feed and cut
									   outputDevice.write(0x1D);
									   outputDevice.write(0x56);
									   // GS V 65 n means feed n units, here 0x10, and then cut.
									   // This keeps the last line clear of the blade.
									   outputDevice.write(65);
									   outputDevice.write(0x10);
								   }
							   }
		    	          
		    	            // The stream is closed before the socket so the buffered bytes are
		    	            // flushed to the printer first.
		    	            outputDevice.close();
		    	            socket.close();
		    	            
		    	        }catch (UnknownHostException e) {
		    	            e.printStackTrace();
		    	        } catch (IOException e) {
		    	            e.printStackTrace();
		    	        }
		    	    }
		    	   }.start();
				   
					}
		  }
}
