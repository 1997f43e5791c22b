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

public class ValidePaiement extends Dialog implements View.OnClickListener {
	public Activity c;
	boolean IsPrinting = false;
	public EditText amount, change;
	public DecimalFormat formatter;
	public String maxlent = "17";
	private SQLiteDatabase mydb;
	private String cutter = "";
	private String customers = null;
	private String your_message = "";
	private boolean Dshop = false,Dadres = false,Dtel = false,Dtin = false,Dtax = false;
	public Boolean drawer = false;
	public Map<String, String> Paiement_methods;
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
	public String tables = null;
	public String subtotals = null;
	public String taxes = null;
	public String totals = null;
	public int    header		= 48;
	public int  Hshop		= 24;
	public int    PrinterWidth		= 80;
	public String Addrese		= null;
	public String Shop		    = null;
	public String Tin		    = null;
	public String User		    = null;
	public String phone		    = null;
	private int    barport		= 9100;
	private String barip		= null;
	private String Sygns		= "";
	private boolean vat        = false;
	public void Print_Ticket2() {
		String time = "";
		String tendered_txt= "\n" + c.getResources().getString(R.string.paiementm)+"\n";
		// While IsPrinting is set, the payment block is headed as tips instead of payment methods.
		if(IsPrinting)tendered_txt="\n" + c.getResources().getString(R.string.tips)+" : \n";
		String sub_totals_txt = "";
		String subtotal_txt = "";
		String totals_txt = "";
		if (totals != subtotals) {
			sub_totals_txt = "\n" + c.getResources().getString(R.string.subts2)+WidthLine(subtotals.length(), 15)+subtotals+ " " + Sygns;
		    subtotal_txt = "\n" + c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(), 15)+taxes+ " " + Sygns;
		}
		// With Dtax off, the subtotal and tax lines are dropped, but the Tva() text is still
		// printed.
		if(!Dtax) {
			sub_totals_txt = "";
			subtotal_txt = "";
		}
		String tax_cents = sub_totals_txt + Tva() + subtotal_txt ;
		
		totals_txt = "\n" + c.getResources().getString(R.string.totals2)+WidthLine(totals.length(), 1)+totals+ " " + Sygns;
		String totals_final = "\n" + totals_txt + "\n";
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.SECOND);
		calendar.get(Calendar.MINUTE);
		calendar.get(Calendar.HOUR_OF_DAY);
		String DayString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
		String itemsshow = "";

		Cursor rs;
		// Names of maxlent characters or more are cut with substr starting at 0, which in SQLite
		// yields one character fewer, so with maxlent "17" a long name prints as 16 characters.
		if(!vat)rs = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
                + " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
		else rs = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
                + " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
		int nums = 0;
		if(rs.moveToFirst()) {
			do {
				//58
				if(PrinterWidth==58) {
					// A '#' in NOTE marks an item with supplements. The main line then shows the
					// price minus GetSupM for that name, note and quantity, and the supplement
					// lines from GetSup are appended after it.
					if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
						itemsshow += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) + WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")) - GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")), rs.getString(rs.getColumnIndexOrThrow("NOTE")), rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue());
					} else {
						itemsshow += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) + WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")));
					}
				}
				//80
				if(PrinterWidth==80) {

					// The 80 mm layout uses wider pad targets (15, 9, 9) than the 58 mm one (13,
					// 5, 6) and adds the currency sign. Only widths 58 and 80 produce item lines;
					// any other width leaves itemsshow empty.
					if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
						itemsshow += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) + WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")) - GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")), rs.getString(rs.getColumnIndexOrThrow("NOTE")), rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))).doubleValue()) + " " + Sygns;
					} else {
						itemsshow += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) + WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))) + " " + Sygns;
					}
				}

				if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
					itemsshow += GetSup(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")));
				}
				// The item count takes QTY through getInt, so fractional quantities are truncated
				// before summing, for example 1.5 counts as 1.
				nums = nums + rs.getInt(rs.getColumnIndexOrThrow("QTY"));
			} while(rs.moveToNext());
		}
		rs.close();
		String payings = "";
		for (int i = 0 ; i< Paiement_method.size() ; i++) {
			Paiement_methods = Paiement_method.get(i);
			// A cash line opens the drawer flag and is the only method followed by a change line.
			// Amounts are parsed after turning a decimal comma into a point, so "12,50" reads as
			// 12.50.
			if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
				drawer = true;
				// Accented letters are folded to ASCII for the label, but the padding is computed
				// from the unfolded label length.
				payings += "\n" + Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
				if ((change.getText().length() != 0) ){
					// The pad uses the fixed length 6 in place of the label's real length.
					payings += "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :"+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)+ formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+ " " + Sygns;
				}
			} else {
				payings += "\n" + Paiement_methods.get("2").replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" " + Sygns;
			}
		}
		if(PrinterWidth==58) {
			String tables_num = "";
			if (customers == null) {
				tables_num =  c.getResources().getString(R.string.tables2) + " : " +tables+"\n" ;
			}
			time =  c.getResources().getString(R.string.ticketn) +getOrderNum()+"\n"+ tables_num+  c.getResources().getString(R.string.dates)+ DayString + "  "
					+ "\n"+ c.getResources().getString(R.string.cashier) + " : " + User + "  \n- - - - - - - - - - - - - - - -\n"
					+ c.getResources().getString(R.string.itemst)+"           "+c.getResources().getString(R.string.qty)+"      "+ c.getResources().getString(R.string.amount) +"\n- - - - - - - - - - - - - - - -";
		}
		if(PrinterWidth==80) {
			String  tables_num= "";
			if (customers == null) tables_num = c.getResources().getString(R.string.tables2) + " : " + tables+"\n";
			time =  c.getResources().getString(R.string.ticketn) + getOrderNum()+ "\n"+tables_num+  c.getResources().getString(R.string.dates) +  DayString + "  "
					+ "\n"+ c.getResources().getString(R.string.cashier) + " : " + User + "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+ c.getResources().getString(R.string.amount) +"\n- - - - - - - - - - - - - - - - - - - - - - - -";
		}
		String Title_note = "";
		// The separator matches the paper width: 32 characters for 58 mm and 48 for 80 mm.
		if(PrinterWidth==58)Title_note = "\n- - - - - - - - - - - - - - - -\n";
		if(PrinterWidth==80)Title_note = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
		String item_count = "\n"+c.getResources().getString(R.string.itemsn)+nums+"\n";
		// The footer is centred on header columns, for example (48 - 10) / 2 = 19 spaces for a
		// 10-character text.
		String Print_message =your_message+"\n\n" +WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);
		// An empty address is kept as it is. Otherwise it is blanked when Dadres is off, or
		// centred on its own new line when on. Phone and Tin below follow the same rule.
		if (Addrese!=null && Addrese.length()==0 ) {

		} else {
			if(!Dadres) Addrese = "";
			else if (Addrese != null) Addrese = "\n" + WidthLine2((header-Addrese.length())/2) + Addrese;
		}
		if (phone!=null && phone.length()==0 ) {
			phone = phone;
		} else {
			if(!Dtel) phone = "";
			else if (phone != null) phone = "  \n" + WidthLine2((header-phone.length())/2) + phone;
		}
		if (Tin!=null && Tin.length()==0 ) {
			Tin = Tin;
		} else {
			if(!Dtin) Tin = "";
			else if (Tin != null) Tin = "\n" + WidthLine2((header-Tin.length())/2) + Tin ;
		}
		// Delivery() output follows the shop details, separated by a blank line.
		String Receipttins   = Addrese+phone+Tin+"\n\n"+Delivery();
		String thekitchen = getKitchenNum();
		time +=   itemsshow + Title_note +item_count ;
		tendered_txt += payings;
		Print_message += "\n\n";
		// ESC ! n: base mode, large mode, emphasized mode, and a reset to normal
		final byte[] HshopByte = {0x1B, 0x21, 0x00};
		final byte[] HshopByte2 = {0x1B, 0x21, 0x00};
		final byte[] HshopByte5 = {0x1B, 0x21, 0x00};
		final byte[] Hshop2Byte = {0x1B, 0x21, 0x00};
		// Strings are turned into bytes with the platform default charset, which is why names are
		// folded to ASCII above.
		final byte[] by = Receipttins.getBytes();
		final byte[] byBall = thekitchen.getBytes();
		final byte[] by1 = time.getBytes();
		final byte[] by2 = tendered_txt.getBytes();
		final byte[] by3 = Print_message.getBytes();
		final int portNo = barport;
		final String ipAddress = barip;
		// The socket is opened on a background thread because Android rejects network I/O on the
		// main thread. This method returns before printing finishes, and failures are only logged.
		Thread background = new Thread() {
			public void run() {
				try {
					Socket socket = new Socket(ipAddress, portNo);
					PrintWriter printwriter = new PrintWriter(
							socket.getOutputStream());
					DataOutputStream dos = new DataOutputStream(
							socket.getOutputStream());
					String HShop = "";
					{
						if (Shop != null && Shop.length() != 0) {
							// The shop name is centred on Hshop columns, not header, since it is
							// printed in a larger mode.
							HShop = WidthLine2((Hshop-Shop.length())/2) + Shop ;
						}
					}
					if(!Dshop)HShop = "";
					String line = "";
					HshopByte2[2] = (byte)(HshopByte[2] | 0x08);
					HshopByte2[2] = (byte)(HshopByte[2] | 0x33);
					HshopByte2[2] = (byte)(HshopByte[2] | 0x30);


					HshopByte5[2] = (byte)(HshopByte[2] | 0x08);
					HshopByte5[2] = (byte)(HshopByte[2] | 0x10);
					HshopByte5[2] = (byte)(HshopByte[2] | 0x16);


					// The write order sets the printed layout: logo, then the shop name in large
					// mode, then the address, then the kitchen number in emphasized mode. Items
					// and taxes follow, then the total in large mode, then payments, then the
					// footer. Each styled block is followed by Hshop2Byte to return to normal
					// mode.
					dos.write(line.getBytes());
					printPhoto2(socket);
					dos.write(HshopByte2);
					dos.write(HShop.getBytes());
					dos.write(Hshop2Byte);
					dos.write(by);
					dos.write(HshopByte5);
					dos.write(byBall);
					dos.write(Hshop2Byte);
					dos.write(by1);
					dos.write(tax_cents.getBytes());
					dos.write(HshopByte2);
					dos.write(totals_final.getBytes());
					dos.write(Hshop2Byte);
					dos.write(by2);
					dos.write(HshopByte5);
					dos.write(by3);
					dos.write(Hshop2Byte);
					// The paper is cut only when the cutter setting is not the manual-cut choice.
					if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
						if(ActiveStar().equalsIgnoreCase("Yes")) {
							// ESC d 2 is sent when ActiveStar() answers "Yes".
							dos.write(0x1B);
							dos.write(0x64);
							dos.write(2);
						} else {
							// Otherwise the ESC/POS GS V 'A' feed-and-cut command is sent with 16
							// as its feed amount.
							dos.write(29);
							dos.write(86);
							dos.write(65);
							dos.write(16);
						}
					}
					// Closing the stream flushes the buffered bytes to the printer before the
					// socket is released.
					dos.close();
					socket.close();

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		background.start();
	}
	
	
	

	
}
