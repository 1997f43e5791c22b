package quarotra.restaurant.pos;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

public class Cloture_Mobile extends BaseActivity_Mobile {

	private String SIGNS,Shop;
	public TextView sales;
	private Button close;
	private int barport;
	private String barip;
	private int sequences;
	private Double total_cash;

	private Double total_cashes;
	public boolean Dtax=false;

	private String cutter;

	private String totals;

	private String subs;

	private String taxess;

	private EditText startdate, sequence;
	public String date_debut="";
	public int PrinterWidth;
	private boolean IsPrinted;
	private SQLiteDatabase mydb;
	private DecimalFormat formatter;
	private boolean Print_Products;
	private USBAdapter usba;
	
	/**
	 * Builds the closing report from sales since date_debut and sends it to the configured
	 * printer. Rows are padded with WidthLine so columns line up on a 58 mm or 80 mm roll. Any
	 * other PrinterWidth leaves the per-category and payment rows empty.
	 */
	public void Print_Categories() {

		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		final String date = dateFormat.format(Calendar.getInstance().getTime());
		final SimpleDateFormat dateFormatseq = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
		final String fileName = dateFormatseq.format(Calendar.getInstance().getTime());

		String SUBS="\n"+getResources().getString(R.string.subts3)+WidthLine(subs.length(),12)+subs+" "+SIGNS;
		String TAXES="\n--------------------------------"+"\n"+getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12)+taxess+" "+SIGNS;
		String TOT="\n--------------------------------"+"\n"+getResources().getString(R.string.totalsales3)+WidthLine(totals.length(),12)+totals+" "+SIGNS;


		String a=Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD); 
		String TOTALPAY="\n--------------------------------"+"\n"+a.replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cash).toString().length(),10)+formatter.format(total_cash).toString()+" "+SIGNS;
		String b=Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD); 
		String TOTALCASHES="\n--------------------------------"+"\n"+b.replaceAll("[^\\p{ASCII}]", "")+WidthLine(formatter.format(total_cashes).toString().length(),10)+formatter.format(total_cashes).toString()+" "+SIGNS;

		Double totaldisc=(double) 0,totaltotal=(double) 0,totaltax=(double) 0,totaltva=(double) 0,Tva_value=(double) 0;
		String CATEGORIES="", LIST="";

		// Subtotal and tax lines only appear when Dtax is set. The grand total and the cash totals
		// always print.
		if(!Dtax){SUBS="";TAXES="";}
		LIST=SUBS+TAXES+TOT+TOTALPAY+TOTALCASHES+"\n";



		Calendar c = Calendar.getInstance();
		@SuppressWarnings("unused")
		int t_seconds = c.get(Calendar.SECOND);
		@SuppressWarnings("unused")
		int t_minue2 = c. get(Calendar.MINUTE);
		@SuppressWarnings("unused")
		int t_hours2 = c. get(Calendar.HOUR_OF_DAY);


		// Lists each distinct AWAY value among rows with DATENOW at or after date_debut, skipping
		// AWAY '0' and '1' and TABLES '0'. Each value becomes a section heading for the category
		// totals below it.
		Cursor ACCES = mydb.rawQuery("SELECT TABLES_NewSALES.AWAY AS NAME FROM TABLES_NewSALES " +
				"WHERE DATENOW  >= ? AND AWAY !='0' AND AWAY !='1'  AND TABLES!='0' GROUP By TABLES_NewSALES.AWAY ORDER BY TABLES_NewSALES.AWAY ASC" , new String[]{String.valueOf(date_debut)} );
		if (ACCES.moveToFirst())
		{			
			do 
			{
				CATEGORIES+="\n"+"--------------------------------"+"\n"+ACCES.getString(ACCES.getColumnIndexOrThrow("NAME"))+"\n";
				// Uses the same filters as the outer query plus AWAY, so section totals come from
				// the same row set. QTY and PRICE are summed per CATEGORY.
				Cursor CATEGORIE = mydb.rawQuery("SELECT TABLES_NewSALES.CATEGORY AS NAME,SUM(TABLES_NewSALES.QTY) AS QTY,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES "
						+ "WHERE  AWAY=? AND DATENOW  >= ? AND AWAY !='0' AND AWAY !='1' AND TABLES!='0' " +
						"GROUP By TABLES_NewSALES.CATEGORY ORDER BY TABLES_NewSALES.CATEGORY ASC" , new String[]{String.valueOf(ACCES.getString(ACCES.getColumnIndexOrThrow("NAME"))), String.valueOf(date_debut)} );
				if (CATEGORIE.moveToFirst())
				{	

					do 
					{
						if(PrinterWidth==58){	
							// On 58 mm paper, names of 16 or more characters are cut to their
							// first 15 so the quantity and amount columns still fit on one line.
							if(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).length()>=16)
								CATEGORIES+="\n"+Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+
								WidthLine(Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12)+""+"  x"+CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("QTY"))+WidthLine(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("QTY")).length(),5)+" "+
								WidthLine(formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE")));
							else
								CATEGORIES+="\n"+Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+
								WidthLine(Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("QTY"))+WidthLine(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("QTY")).length(),5)+" "+
								WidthLine(formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE")));

						}
						if(PrinterWidth==80){
							// On 80 mm paper, names of 17 or more characters are cut to 17. Only
							// this width appends the currency sign to each category row.
							if(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).length()>=17)
								CATEGORIES+="\n"+Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+
								WidthLine(Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+""+"  x"+CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("QTY"))+WidthLine(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("QTY")).length(),9)+" "+
								WidthLine(formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
							else
								CATEGORIES+="\n"+Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+
								WidthLine(Normalizer.normalize(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)+"  x"+CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("QTY"))+WidthLine(CATEGORIE.getString(CATEGORIE.getColumnIndexOrThrow("QTY")).length(),9)+" "+
								WidthLine(formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(CATEGORIE.getDouble(CATEGORIE.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;

						}



					}
					while (CATEGORIE.moveToNext());
					CATEGORIE.close();
				}


			} while (ACCES.moveToNext());
			ACCES.close();
		}

		String payment="";

		// The inner DISTINCT covers the whole selected row, including id. Rows are filtered by
		// start date and by the current sequence, then summed per payment method.
		Cursor payments = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW," +
				"PAIEMENTNAME,SEQUENCE FROM PAIEMENT " +
				") t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(date_debut), String.valueOf(sequences)});
		if (payments.moveToFirst())
		{		
			do 
			{	

				// These per-method values live only inside their own blocks and feed nothing
				// below. The printed payment lines come from the code that follows.
				if(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))){Double cashPaid=payments.getDouble(payments.getColumnIndexOrThrow("PRICE"));}
				if(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))){Double cardPaid=payments.getDouble(payments.getColumnIndexOrThrow("PRICE"));}				
				if(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))){Double giftPaid=payments.getDouble(payments.getColumnIndexOrThrow("PRICE"));}	
				if(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))){Double checkPaid=payments.getDouble(payments.getColumnIndexOrThrow("PRICE"));}	

				if(PrinterWidth==58){
				// Payment names only have é, ö, ü, ä and è swapped for plain letters. Any other
				// accented character is sent unchanged.
				payment+="\n"+payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),15)+" "+
				WidthLine(formatter.format(payments.getDouble(payments.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(payments.getDouble(payments.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;}

				if(PrinterWidth==80){
				payment+="\n"+payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(payments.getString(payments.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),30)+" "+
				WidthLine(formatter.format(payments.getDouble(payments.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(payments.getDouble(payments.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;}
			}
			while (payments.moveToNext());
			payments.close();
		}

		String seq="";
		// The final line depends on IsPrinted. When it is true, the sequence is shown under the
		// xcat label. Otherwise the sequence is reported as closed.
		if(IsPrinted){seq="\n"+Normalizer.normalize(getResources().getString(R.string.xcat), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n";}
		else{seq="\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences +" "+getResources().getString(R.string.closed)+"\n\n\n";}

		String received2 = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");				
		String received = received2+" : " +startdate.getText()+"  \n";
		String kal = getResources().getString(R.string.printedat)+" : " +date+"  \n";
		String b4 = getResources().getString(R.string.covers)+" "+getCovers()+"  \n\n";
		String r_shop = getResources().getString(R.string.shop)+" : " +Shop+"  \n\n\n";

		String foot="";

		String PaymentHeader="",Paymentheader="";
		if(PrinterWidth==58){Paymentheader="--------------------------------"+"\n"+getResources().getString(R.string.byfloor)+"\n"+getResources().getString(R.string.floors)+"      "+getResources().getString(R.string.qty)+"       "+getResources().getString(R.string.amount);
		PaymentHeader=getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n--------------------------------";}

		if(PrinterWidth==80){Paymentheader="- - - - - - - - - - - - - - - - - - - - - - - -"+"\n"+getResources().getString(R.string.byfloor)+"\n"+getResources().getString(R.string.floors)+"              "+getResources().getString(R.string.qty)+"                  "+getResources().getString(R.string.amount);
		PaymentHeader=getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";}

		String PayDiscount="";if(PrinterWidth==58){PayDiscount="\n- - - - - - - - - - - - - - -\n";}
		if(PrinterWidth==80){PayDiscount="\n- - - - - - - - - - - - - - - - - - - - - - - -\n";}

		String TOTSAL = "\n"+getResources().getString(R.string.sales2)+""+sales.getText()+"\n";
		// When products are not printed, the per-category block and its header are dropped. The
		// separator also loses its leading newline, since nothing comes before it.
		if(!Print_Products){if(PrinterWidth==58){PayDiscount="- - - - - - - - - - - - - - -\n";}
		if(PrinterWidth==80){PayDiscount="- - - - - - - - - - - - - - - - - - - - - - - -\n";}
		Paymentheader="";CATEGORIES="";}

		// The order here sets the order on paper: start date, print time, covers, shop, then
		// payments, discounts, categories and the sales total. The seq line is sent before all of
		// this.
		String header = received+kal+b4+r_shop+PaymentHeader+payment+Discount()+By_Category()+Paymentheader+CATEGORIES+PayDiscount+TOTSAL+Tva();
		// The trailing blank lines feed the paper past the cutter before the cut.
		foot = LIST+"\n\n\n\n\n";

		// getBytes uses the platform default charset. The earlier ASCII stripping keeps most text
		// to one byte per character.
		byte[] data;data = header.getBytes();
		byte[] data3;data3 = foot.getBytes();

		byte[] seq2;seq2 = seq.getBytes();

		byte[] cmd3 = new byte[] { 0x1b, 0x21, 0x00};
		byte[] cmd2 = new byte[] { 0x1b, 0x21, 0x00};  // 0- normal size text
		byte[] Cmd = new byte[] { 0x1b, 0x21, 0x00};  // 0- normal size text
		byte[] cmd4 = new byte[] { 0x1b, 0x21, 0x00};  // 0- normal size text
		// each assignment replaces the previous one, built from the unchanged base command
		cmd2[2] = (byte) (Cmd[2] | 0x08);
		cmd2[2] = (byte) (Cmd[2] | 0x33);
		cmd2[2] = (byte) (Cmd[2] | 0x30);
		cmd3[2] = (byte) (Cmd[2] | 0x08);
		cmd3[2] = (byte) (Cmd[2] | 0x10);
		cmd3[2] = (byte) (Cmd[2] | 0x16);


		final int port=barport;
		
		// 99919 marks a USB printer instead of a network one
		if(port==99919)
		{
			
			try {
				
				usba=new USBAdapter();

				usba.createConn(Cloture_Mobile.this);
				usba.printMessage(Cloture_Mobile.this, header, seq, "", foot, "");
			usba.closeConnection(Cloture_Mobile.this);

			} catch (Exception e) {
				
				e.printStackTrace();
			}
		  
		}
		else{
		final String ip=barip;
		// Network printing runs on its own thread, so the socket connect and write do not block
		// the UI thread. Failures there are also only logged.
		new Thread() {

			@SuppressWarnings("resource")
			public void run() {
				try {
					Socket socket;
					socket = new Socket(ip,port);
					PrintWriter pw=new PrintWriter(socket.getOutputStream());

					// Both writers wrap the same socket stream. Only dos is written to.
					DataOutputStream dos=new DataOutputStream(socket.getOutputStream());

					// Each text block is preceded by a print-mode command. This sets the sequence
					// line style, resets to normal for the body, applies another style for the
					// totals, and resets again before the cut.
					dos.write(cmd2);
					dos.write(seq2); 
					dos.write(cmd4);
					dos.write(data);
					dos.write(cmd3);
					dos.write(data3);
					dos.write(cmd4);

					// No cut command is sent when the cutter setting matches the manual-cut label.
					if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)))
					{
						// Star-mode printers get the ESC d sequence. All other printers get the GS
						// V cut sequence.
						if(ActiveStar().equalsIgnoreCase("Yes")){
							dos.write(0x1B);
							dos.write(0x64);
							byte partialCut=0x02;
							dos.write(partialCut);            	
						}
						else{
							byte[] cutP = new byte[] { 0x1d, 'V', 65, 0x10 };
							dos.write(cutP);}
					}

					// Closing the stream and socket flushes the job. These calls are skipped if an
					// earlier write throws.
					dos.close();
					socket.close();

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
		.start();
		
		}
	}


}
