package quarotra.restaurant.pos;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

/**
 * Builds the closing report for the current sequence and sends it to a USB printer or a network
 * printer. Layout only exists for PrinterWidth 58 and 80; any other width leaves the item lines,
 * payment lines, headers and rules empty.
 */
public class Cloture extends BaseActivity {
	private SQLiteDatabase mydb;
	private EditText sequence, startdate ;
	public TextView sales; 
	private Button close;
	public String date_debut = "";
	private boolean IsPrinted=false;
	private boolean Print_Products=true;	
	private int sequences; 
	private DecimalFormat formatter;
	private String Shop="";
	private String subs, taxess, totals,barip,SIGNS;
	private int barport;
	public int PrinterWidth;
	private String cutter;
	private USBAdapter usba;private Double total_cash, total_cashes;
	
	
	public void Print_Ticket()
    {
		
	    String tmp_temp= "";
	    
	    String main_section="";
	    // Totals are padded into a 12-wide column and followed by the currency sign. The payment
	    // and cash lines below use 10.
	    String temp_sub="\n"+getResources().getString(R.string.subts3)+WidthLine(subs.length(),12)+subs+" "+SIGNS;
	    String temp_tax="\n--------------------------------\n"+getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12)+taxess+" "+SIGNS;
	    String temp_totim="\n--------------------------------\n"+getResources().getString(R.string.totalsales3)+WidthLine(totals.length(),12)+totals+" "+SIGNS;
	    // NFD splits accented letters into a base letter plus a combining mark, and the regex then
	    // drops every non-ASCII char, so "Crêpe" prints as "Crepe". This keeps the text within
	    // single-byte printer output.
	    String temp_totalpayment=	"\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cash).toString().length(),10)+formatter.format(total_cash)+" "+SIGNS;
		String temp_totalcashes="\n--------------------------------\n"+Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cashes).toString().length(),10)+formatter.format(total_cashes)+" "+SIGNS;
		String temp_section=temp_sub+temp_tax+temp_totim+temp_totalpayment+temp_totalcashes+"\n";
	    
	    
	    Calendar cal3 = Calendar.getInstance();
	    int nc_sec3 = cal3.get(Calendar.SECOND);
	    int nc_min3 = cal3.get(Calendar.MINUTE);
	    int nc_h3 = cal3.get(Calendar.HOUR_OF_DAY);
	    SimpleDateFormat sdff3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
	    Calendar c3 = Calendar.getInstance();
		String formattedDate3 = sdff3.format(c3.getTime());

		Cursor cur5=null;
		String SQL="";
			
		// Items are summed per NAME for this sequence from date_debut onward. Names starting with
		// the discount or extra strings are left out of the item list.
		SQL="SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME";
		
		
		cur5=mydb.rawQuery(SQL,new String[]{String.valueOf(date_debut),String.valueOf(sequences),getResources().getString(R.string.disc)+"%",getResources().getString(R.string.extra_holy)+"%"});
		
	    if (cur5.moveToFirst()) {

	        do {
	        	if(PrinterWidth==58)
	        	    {
	        	    	// On 58 mm, names of 16 or more chars are cut to 15 and padded to 12.
	        	    	// Shorter names are padded to 15.
	        	    	if(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).length()>=16)
	        	    	tmp_temp=tmp_temp+"\n"+Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12)+"  x"+cur5.getDouble(cur5.getColumnIndexOrThrow("QTY"))+WidthLine(cur5.getString(cur5.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE")));
	        	    	else
	        	    	tmp_temp=tmp_temp+"\n"+Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cur5.getDouble(cur5.getColumnIndexOrThrow("QTY"))+WidthLine(cur5.getString(cur5.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE")));
	        	    }
	        	    if(PrinterWidth==80)
	        	    {
	        	    	// On 80 mm, names of 17 or more chars are cut to 17 and padded to 15.
	        	    	// Shorter names are padded to 17. Every line also gets the currency sign.
	        	    	if(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).length()>=17)
	        	    		tmp_temp=tmp_temp+"\n"+Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cur5.getDouble(cur5.getColumnIndexOrThrow("QTY"))+WidthLine(cur5.getString(cur5.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
	        	    	else
	        	    		tmp_temp=tmp_temp+"\n"+Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cur5.getString(cur5.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+"  x"+cur5.getDouble(cur5.getColumnIndexOrThrow("QTY"))+WidthLine(cur5.getString(cur5.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur5.getDouble(cur5.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
	        	    }
	        
	          } while (cur5.moveToNext());
	        }
	    
	   
	   String p_temp="";
	   	Cursor cur6_before_Group=null;
		
		
			
		// Payments are totalled per PAIEMENTNAME for the same sequence and start date.
		SQL ="SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM "+
		"(SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t "+
		 "WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ";
		
		cur6_before_Group=mydb.rawQuery(SQL,new String[]{String.valueOf(date_debut),String.valueOf(sequences)});
		
		
		if (cur6_before_Group.moveToFirst()) {
		    do {
		    	
		    	
		    	// Payment names are not NFD-normalized. Only the listed accents are replaced, so
		    	// other non-ASCII letters reach getBytes unchanged.
		    	if(PrinterWidth==58) p_temp=p_temp+"\n"+cur6_before_Group.getString(cur6_before_Group.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("è", "e")+WidthLine(cur6_before_Group.getString(cur6_before_Group.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(),15)+" "+WidthLine(formatter.format(cur6_before_Group.getDouble(cur6_before_Group.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur6_before_Group.getDouble(cur6_before_Group.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
		    	if(PrinterWidth==80) p_temp=p_temp+"\n"+cur6_before_Group.getString(cur6_before_Group.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e")+WidthLine(cur6_before_Group.getString(cur6_before_Group.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").length(),30)+" "+WidthLine(formatter.format(cur6_before_Group.getDouble(cur6_before_Group.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cur6_before_Group.getDouble(cur6_before_Group.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
		    	   
		    } while (cur6_before_Group.moveToNext());
		}
		
		
		String section_cash="";
		String section_end="";
		
	   
	   // IsPrinted switches the header between a preview label and a "sequence closed" label. Both
	   // carry the sequence number.
	   if(IsPrinted) section_end="\n"+Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";
	   else section_end="\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString(R.string.closed)+"\n\n\n";
	   
	   
	   section_cash=Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+startdate.getText()+"  \n"+getResources().getString(R.string.printedat)+" : "+formattedDate3+"  \n"+getResources().getString(R.string.covers)+"  "+getCovers()+"  \n\n"+getResources().getString(R.string.shop)+" : "+Shop +"  \n\n\n";
	            
	   
	   String h_temp_end="";String s_temp_end="";
	    	    	
	    if(PrinterWidth==58)
		{
		h_temp_end="- - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
        s_temp_end=getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
        
		}
	    if(PrinterWidth==80)
		{
		h_temp_end="- - - - - - - - - - - - - - - - - - - - - - - -\n"+getResources().getString(R.string.byitems)+"\n"+getResources().getString(R.string.itemst)+"          "+getResources().getString(R.string.qty)+"               "+getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        s_temp_end=getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
		}
	    
	    String rsum="";if(PrinterWidth==58)rsum="\n- - - - - - - - - - - - - - -\n";
	    if(PrinterWidth==80)rsum="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
	    
	   String Sale_section="\n"+getResources().getString(R.string.sales2)+sales.getText()+"\n";
	   // With Print_Products off, the item header and lines are dropped, and the rule loses its
	   // leading newline so no blank line is left behind.
	   if(!Print_Products)
	   {
		   h_temp_end="";tmp_temp="";
		   if(PrinterWidth==58)rsum="- - - - - - - - - - - - - - -\n";
		   if(PrinterWidth==80)rsum="- - - - - - - - - - - - - - - - - - - - - - - -\n";
	   }
	    // Order on paper: shop/date block, payments, discounts, items, rule, sales, VAT.
	    main_section=section_cash+s_temp_end+p_temp+Discount()+h_temp_end+tmp_temp+rsum+Sale_section+Tva();
	    
	    
		
		
		String Totalfoot=temp_section+"\n\n\n\n\n";
		
		// Final copies are needed so the anonymous Thread below can capture them.
		final String Sale_sec=main_section;
		final String upfs=section_end;
		
		
		final byte[] saleBytes = Sale_sec.getBytes();
		
		final byte[] footBytes = Totalfoot.getBytes();
		final byte[] headBytes = upfs.getBytes();
		
		// ESC ! n : select print mode
		final byte[] myArray ={ 0x1B, 0x21, 0};
		final byte[] bold   ={ 0x1B, 0x21, 0};
		final byte[] medfont   ={ 0x1B, 0x21, 0};
		final byte[] smsfont   ={ 0x1B, 0x21, 0};
		
		

		// Only the last assignment counts, because each one ORs into myArray[2], which is 0. bold
		// ends as ESC ! 0x30, which is double height and double width in ESC/POS.
		bold[2] = (byte) (myArray[2] | 0x08);
		bold[2] = (byte) (myArray[2] | 0x33);
		bold[2] = (byte) (myArray[2] | 0x30);
		
		// As with bold, the last assignment wins, so medfont ends as ESC ! 0x16. myArray, and
		// smsfont, stay at ESC ! 0, the normal font.
		medfont[2] = (byte) (myArray[2] | 0x08);
		medfont[2] = (byte) (myArray[2] | 0x10);
		medfont[2] = (byte) (myArray[2] | 0x16);

		int temp_barport=barport;
		// this port number selects the USB printer instead of a network one
		if(temp_barport==99919)
		{
		try {
			// The USB path runs synchronously on the calling thread. Any failure is only logged
			// and never reaches the caller.
			usba=new USBAdapter();
			usba.createConn(this);	
			usba.printMessage(this,Sale_sec,upfs,"",Totalfoot,"");
			usba.closeConnection(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
		final String barip_v=barip;	
		final int barport_v=temp_barport;
		// Socket I/O runs on a separate thread because Android rejects network calls on the main
		// thread. Print errors are only logged, so the caller is never told whether printing
		// succeeded.
		Thread thread = new Thread() {   
            public void run(){
            	Socket socket = null;
                try{
            		socket = new Socket(barip_v, barport_v);
            		new PrintWriter(socket.getOutputStream());
                	DataOutputStream fos2 = new DataOutputStream(socket.getOutputStream());
                    // Write order matters. The header goes out in the bold mode, the body in
                    // normal mode, the totals in medfont, then the mode is reset before the cut.
                    fos2.write(bold);
                    fos2.write(headBytes);	
                    fos2.write(myArray);
                    fos2.write(saleBytes);
                    fos2.write(medfont);
                    fos2.write(footBytes);
                    fos2.write(smsfont);
                    // No cut command is sent when the configured cutter equals the manual-cut
                    // string.
                    if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)))
    	    			{
    	    			// Star printers take a different cut sequence from ESC/POS printers, so
    	    			// the choice follows ActiveStar().
    	    			if(ActiveStar().equalsIgnoreCase("Yes"))
    	    			{
    	    				// Star printer cut command
    	    				fos2.write((byte) 0x1B);
    	    				fos2.write((byte) 0x00000064);
    	    				fos2.write((byte) 0x00000002);
    	    			}
    	    			else{
                    // ESC/POS paper cut (GS V A)
                    fos2.write(0x1D);
                   fos2.write(0x56);
                   fos2.write(0x41);
                    fos2.write((byte) 0x10);
    	    			}
    	    			}
                    // Closing the stream flushes the buffered bytes before the socket is closed.
                    fos2.close();
                    socket.close();
                    }catch (UnknownHostException e) {e.printStackTrace();} 
                    catch (IOException error) 
                    {
                      error.printStackTrace(); 
                      Log.i("IO Exception Error: ", String.valueOf(error));
                    }
            }
		};
        thread.start();
		}
    }
	
	}
