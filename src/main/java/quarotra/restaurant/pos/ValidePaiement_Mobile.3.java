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

	public List<Map<String,String>> Paiement_method = new ArrayList<>();
	public Map<String,String> Paiement_methods;
	public Activity c;
	public EditText amount;
	public EditText change;
	private SQLiteDatabase mydb;
	private boolean Isbig = true;
	private String cashdrawer = "";
    public Boolean drawer=false;
	private String Sygns = "";
	private boolean vat = false;
	public DecimalFormat formatter;
	public String User;


	/*
	 * Builds the receipt text from the kitchen and payment data
	 * and sends it to the network printer.
	 */
	public void Print_Ticket() {
		
		String Subtotal = "";
		String s0 = "";
		String s = "";
		String s2="";
		String s3="";
		String s1="\n";
		
		String PRINT_Req="\n"+c.getResources().getString(R.string.paiementm)+"\n";
		
		if(totals!=subtotals){
			Subtotal = "\n"+c.getResources().getString(R.string.subts2)+ WidthLine(subtotals.length(),15) + subtotals+" "+Sygns;
			s0 = "\n"+c.getResources().getString(R.string.taxes2)+ WidthLine(taxes.length(),15) + taxes+" "+Sygns;
		}
		if (!Dtax) {
			Subtotal="";
			s0="";
		}
		s=Subtotal+Tva()+s0;
		s1 = "\n"+c.getResources().getString(R.string.totals2)+ WidthLine(totals.length(),1) + totals+" "+Sygns;
		
		String PRINT_Paiement="\n"+s1+"\n";
		
		Calendar calendar = Calendar.getInstance();
		int seconds = calendar.get(Calendar.SECOND);
		int minutes = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		String format_date = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format_date,Locale.US);
		String formattedDate = sdf.format(Calendar.getInstance().getTime());
		Cursor cr1;
		if(!vat) {
			cr1 = mydb.rawQuery(
					"SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES='" + tables + "' GROUP BY NAME,STATUS,NOTE ORDER BY id ASC "
					, null);
		}else{
			cr1 = mydb.rawQuery(
					"SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES='" + tables + "' GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC "
					, null);
		}
		
		boolean t = cr1.moveToFirst();
		int qtys=0;
		if (t) {
			
			do {
				
				if(PrinterWidth==58){
					
					if((cr1.getString(cr1.getColumnIndexOrThrow("NOTE")).toString()).contains("#")){

						s2 = s2 + "\n" + Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))+WidthLine(cr1.getString(cr1.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))-GetSupM(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), cr1.getString(cr1.getColumnIndexOrThrow("NOTE")), cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))).doubleValue()).length(),6)+formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))-GetSupM(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), cr1.getString(cr1.getColumnIndexOrThrow("NOTE")), cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))).doubleValue());
						
					}else
					s2 = s2 + "\n" + Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+""+cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))+WidthLine(cr1.getString(cr1.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE")));

				}

				if(PrinterWidth==80){

						if((cr1.getString(cr1.getColumnIndexOrThrow("NOTE")).toString()).contains("#")){

							s2 = s2 + "\n" + Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))+WidthLine(cr1.getString(cr1.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))-GetSupM(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), cr1.getString(cr1.getColumnIndexOrThrow("NOTE")), cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))).doubleValue()).length(),9)+formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))-GetSupM(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), cr1.getString(cr1.getColumnIndexOrThrow("NOTE")), cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))).doubleValue())+" "+Sygns;
							
						}else
					s2 = s2 + "\n" + Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cr1.getString(cr1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+cr1.getDouble(cr1.getColumnIndexOrThrow("QTY"))+WidthLine(cr1.getString(cr1.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cr1.getDouble(cr1.getColumnIndexOrThrow("PRICE")))+" "+Sygns;

				}
				
				if((cr1.getString(cr1.getColumnIndexOrThrow("NOTE")).toString()).contains("#")){
					
					s2 = s2+ GetSup(cr1.getString(cr1.getColumnIndexOrThrow("NAMECP")),cr1.getString(cr1.getColumnIndexOrThrow("NOTE")),cr1.getDouble(cr1.getColumnIndexOrThrow("QTY")));
				}

				qtys += cr1.getInt(cr1.getColumnIndexOrThrow("QTY"));

			}while (cr1.moveToNext());
			
		}
		
		cr1.close();

		for (int i1 = 0; i1 < Paiement_method.size(); i1++) {
				
			Paiement_methods = Paiement_method.get(i1);
			if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
				drawer=true;
				s3 = s3 + "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9)+" :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".").toString())).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".").toString()))+" "+Sygns;
				if(change.getText().length()!=0){
					s3 = s3 + "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6,9)+" :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".").toString())).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".").toString()))+" "+Sygns;
				}
			}else
				s3 = s3 + "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9)+" :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".").toString())).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".").toString()))+" "+Sygns;
				
		}		
	
		String ssj;
		String sHead="";
		if(PrinterWidth==58)
		{
			ssj="";
			if(customers==null)
				ssj=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
				
			sHead = c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+ssj + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier)+ " : " +User+""+ c.getResources().getString(R.string.itemst)+"           "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"";

		}

		if(PrinterWidth==80)
		{
			ssj="";
			if(customers==null)
				ssj=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";

		
			sHead = c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+ssj + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier)+ " : " +User+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"";
		
		}


		 String sSep="";
		 if(PrinterWidth==58)
			 sSep="";
		 
		 if(PrinterWidth==80)
			 sSep="";
		 String s3p =  "\n"+c.getResources().getString(R.string.itemsn) + qtys+"\n";
		 
		String s5_= your_message+"\n\n"+WidthLine2((header-(c.getResources().getString(R.string.tnf)).length())/2)+c.getResources().getString(R.string.tnf);
		
		if(Addrese != null && Addrese.length() == 0)
			Addrese=  Addrese;
		else if(!Dadres)
			Addrese= "";
		else if(Addrese != null)
			Addrese= "\n"+WidthLine2((header-Addrese.length())/2)+Addrese ;

		if(phone != null && phone.length() == 0)
			phone=  phone;
		else if(!Dtel)
			phone= "";
		else if(phone != null)
			phone= "  \n"+WidthLine2((header-phone.length())/2)+phone ;

		if(Tin != null && Tin.length() == 0)
			Tin=  Tin;
		else if(!Dtin)
			Tin= "";
		else if(Tin != null)
			Tin= "\n"+WidthLine2((header-Tin.length())/2)+Tin ;
		
		 final String s2f = sHead + s2 + sSep + s3p;
		 final String s3f = PRINT_Req + s3;
		 final String s1j = s5_ + "\n\n";
		  String sAddrese= Addrese+phone+Tin+"\n\n"+Delivery();
		
		final byte[] buffer = sAddrese.getBytes();
		final byte[] bufferk = getKitchenNum().getBytes();
		final byte[] bufferw = s2f.getBytes();
		final byte[] bufferp = s3f.getBytes();
		final byte[] bufferj = s1j.getBytes();
		final int portNo= barport;
		final String ipAddress= barip;
		final String Stotal = s;
		final String Paietotal = PRINT_Paiement;

		// Sends the ticket to the network printer, then cuts and opens the drawer
		Thread background = new Thread() {

			@SuppressWarnings("resource")
			@Override
			public void run() {
				try {
					Socket mysocket = null;
					mysocket = new Socket(ipAddress,portNo);
					DataOutputStream dos = null;
					PrintWriter outToHost = new PrintWriter(mysocket.getOutputStream());
					dos = new DataOutputStream(mysocket.getOutputStream());

					byte[] buf = new byte[] { };
	        	    byte[] bufk = new byte[] { };
	        	    byte[] bufb = new byte[] { };
	        	    byte[] bufs = new byte[] { };

					String  s5f = "";
					if(Shop.length() == 0 || Shop == null)
	        	    	  s5f="";
	        	      else
	        	    	  s5f=WidthLine2((Hshop-Shop.length())/2)+Shop;
	        	      
	        	      if(!Dshop)
	        	    	  s5f="";
	        	      
	        	    bufb[2] = (byte) (bufk[2] | 8);
    	       	    bufb[2] = (byte) (bufk[2] | 51);
    	       	    bufb[2] = (byte) (bufk[2] | 48);
					bufs[2] = (byte) (bufk[2] | 8);
					bufs[2] = (byte) (bufk[2] | 16);
					bufs[2] = (byte) (bufk[2] | 22);
	        	    
	        	    dos.write("".getBytes());
					if(Isbig) {
							printPhoto2(mysocket);
							dos.write(bufb);
							dos.write(s5f.getBytes());
							dos.write(buf);
							dos.write(buffer);
					}
	        	    dos.write(bufs);
					dos.write(bufferk);
	        	    dos.write(buf);
	        	    dos.write(bufferw);	        	    
	        	    dos.write(Stotal.getBytes());
	        	    dos.write(bufb);
	        	    dos.write(Paietotal.getBytes());
	        	    dos.write(buf);
					dos.write(bufferp);
					dos.write(bufs);
					dos.write(bufferj);
	        	    dos.write(buf);

					if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
						if (ActiveStar().equalsIgnoreCase("Yes")) {
							dos.write(0x1B);
							dos.write(0x64);
							dos.write(0x02);
						} else {
							dos.write(0X1D);
							dos.write(0X56);
							dos.write(0X41);
							dos.write(0X10);
						}
					}

	        	    if(drawer){
						if(cashdrawer.equalsIgnoreCase("Notdefined"))
							dos.write(new byte[] { });
						else if(!cashdrawer.equalsIgnoreCase("Notopen"))
	        	    	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
						else if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
						else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
						else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
						else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
						else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")) {
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")){
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("")){
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("") ){
							dos.write(new byte[]{});
						}
	        	    	else	if(cashdrawer.equalsIgnoreCase("") ){
							dos.write(new byte[]{});
						}
	        	    	 else	if(ActiveStar().equalsIgnoreCase("Yes")){
	        	    		dos.write(new byte[] { });
						 }else {
							 dos.write(new byte[]{ });
						 }
	        	    }
	        	    dos.close();
	        	    mysocket.close();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		
        background.start();
        
		SaveTicket();
		SaveOrdersNum();
		
		
	}

	
	private String maxlent="17";
	private boolean Dshop = false;
	private boolean Dadres = false;
	private boolean Dtel = false;
	private boolean Dtin = false;
	private boolean Dtax = false;
	
	public String tables=null;
	public String subtotals=null;
	public String taxes=null;
	public String totals=null;
	public int header=48;
	public int Hshop=24;
	
	public int PrinterWidth=80;
	
	public String Addrese=null;
	public String Shop=null;
	public String Tin=null;
	public String phone=null;
	

	private String customers=null;
	private String your_message="";
	private int barport=9100;
	private String barip=null;
	private String cutter="";
}
