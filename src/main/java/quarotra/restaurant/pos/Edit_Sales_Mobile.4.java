package quarotra.restaurant.pos;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.util.Date;
import java.util.Locale;

public class Edit_Sales_Mobile extends BaseActivity_Mobile {
	private Button start;

	private ListView myListView;
	private ImageView save, delete,print;
	private USBAdapter usba;

	ArrayList<Paiement_Item> mobiles;
	private SQLiteDatabase mydb;
	public String maxlent="17";

	 private DecimalFormat formatter;

	private int sec=0;
	private boolean Dadres=false;
	private boolean Dtel=false;
	private boolean Dtin=false;
	
	public int header=48;
	public int Hshop=24;
	// printer width
		public int PrinterWidth=80;
		
	private String pdates = "";
	private Double totals;
	private Double tax;
	private Double subs;

	private int barport;
	private String barip;
	
	private String Currancy="";
	private String Currancyr="";
	private String money;
	private String ticket_id;
	
	private String dates;
	private String Pays;
	private String cutter;
	private String Shop;
	private String SIGN;
	public String Addrese;
	public String phone;
	private String Tin;
	private String D1,D2;
	private String times2;
	private String dates2;
	private String times1;
	private String dates1;

	/**
	 * Rebuilds the ticket list for the range between dates1/times1 and dates2/times2, and shows
	 * the save, delete and print buttons.
	 */
	public void getbyDate() {
		 
			mobiles.clear();
			D1=dates1+times1;
			D2=dates2+times2;

			save.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			
			print.setVisibility(View.VISIBLE);
			
			// DATENOW is compared as text. The range test is only correct because dates1+times1
			// and dates2+times2 use the same fixed-width yyyyMMddHHmmss form. Rows are grouped per
			// ticket, so PRICE is the ticket total. The cast makes "10" sort above "9".
			Cursor periph2 = mydb
					.rawQuery("SELECT  IDTICKET,SUM(PRICE) AS PRICE,DATENOW,USERS,SEQUENCE FROM RECIEPT "
							+ " WHERE DATENOW  >= ?"
									+ " and DATENOW <= ? GROUP BY IDTICKET order by CAST(IDTICKET as decimal) DESC",
							new String[] { D1, D2 });
			if (periph2.moveToFirst()) {
				do {
				Paiement_Item mo = new Paiement_Item();

					// DATENOW is stored as yyyyMMddHHmmss
					mo.setName(periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(0,4) + "-"
							+ periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(4,6) + "-"
							+ periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(6,8) +" "
							+ periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(8,10) +":"
							+ periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(10,12) +":"
							+ periph2.getString(periph2.getColumnIndexOrThrow("DATENOW")).substring(12,14));	
					mo.setPrice(periph2.getDouble(periph2.getColumnIndexOrThrow("PRICE")));
					mo.setUser(periph2.getString(periph2.getColumnIndexOrThrow("USERS")));
					mo.setCurrancy(Currancy);
					mo.setCurrancyR(Currancyr);
					mo.setId(periph2.getInt(periph2.getColumnIndexOrThrow("IDTICKET")));
					mo.setMoney(money);
					mo.setSequences(periph2.getInt(periph2.getColumnIndexOrThrow("SEQUENCE")));

					mobiles.add(mo);

				} while (periph2.moveToNext());
			
				EditAdapter adapter = new EditAdapter(this, mobiles);
				adapter.notifyDataSetChanged();
				myListView.setAdapter(adapter);
			
				
			} else {
				// When no ticket falls in the range, the list is emptied by removing its adapter.
				myListView.setAdapter(null);

			}
		
	}

	/**
	 * Builds and sends the receipt for one ticket. pdates, ticket_id and sec must already name
	 * that ticket, because the item and payment queries match on all three.
	 */
	public void Print_Ticket() {

		String method = "\n" + getResources().getString(R.string.paiementm) + "\n";
		String method2r = "";
		String method2 = "";
		
			if (totals != subs) {
		method2r =  "\n" + getResources().getString(R.string.subts2) + WidthLine(formatter.format(subs).length(),15)+ formatter.format(subs) + " "+SIGN;

		method2 = "\n" + getResources().getString(R.string.taxes2) + WidthLine(formatter.format(tax).length(),15)
				+ formatter.format(tax) + " "+SIGN; }
		if (Pays != null) {
			String count = Pays.toString();
			if (count.length() != 0) {

				// For Switzerland the subtotal and tax lines are dropped, and only the Tva() lines
				// stay.
				if (Pays.equalsIgnoreCase("Switzerland")) {
					method2r ="";
					method2 = "";
				}
			}
		}
	
		String total  = "\n"+getResources().getString(R.string.totals2)+WidthLine(formatter.format(totals).length(),1)+formatter.format(totals)+" "+SIGN;
		
		String taxLines = method2r + Tva() + method2;

		String paiemnts_total = "\n" + total + "\n";

		Calendar d = Calendar.getInstance();
		int second = d.get(Calendar.SECOND);
		int minute = d.get(Calendar.MINUTE);
		int hour = d.get(Calendar.HOUR_OF_DAY);
		Date currentTime = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		
		String formattedDate = sdf.format(currentTime);

		String paiemnts = "";

		String item = "";

		int items = 0;
		// maxlent is pasted into the SQL as text, so it must stay a plain integer string. SQLite
		// positions start at 1, so substr(NAME, 0, 17) returns 16 characters, not 17.
		Cursor orders = mydb.rawQuery(
				"SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,SEQUENCE,PRICE,QTY,"
						+ " DATENOW,IDTICKET,USERS FROM RECIEPT WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=? ",
				new String[] { String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec) });
		if (orders.moveToFirst()) {
			do {
				
				formattedDate = orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(0,4) + "-"
						+ orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(4,6) + "-"
						+ orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(6,8) +" "
						+ orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(8,10) +":"
						+ orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(10,12) +":"
						+ orders.getString(orders.getColumnIndexOrThrow("DATENOW")).substring(12,14);
				
				// Only widths 58 and 80 produce item lines. Any other PrinterWidth prints the
				// header with no items.
				if (PrinterWidth == 58) {
					// NFD splits accented letters into base letter plus mark, and removing
					// non-ASCII keeps the base. For example, "café" prints as "cafe". The padding
					// is computed on that stripped text, so the columns line up.
					item = item
							+ "\n"
							+ Normalizer
									.normalize(
											orders.getString(orders
													.getColumnIndexOrThrow("NAME")),
											Normalizer.Form.NFD)
									.replaceAll("[^\\p{ASCII}]", "")
							+ WidthLine(Normalizer
									.normalize(
											orders.getString(orders
													.getColumnIndexOrThrow("NAME")),
											Normalizer.Form.NFD)
									.replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+ "  x"+orders.getDouble(orders
													.getColumnIndexOrThrow("QTY"))+ WidthLine(orders.getString(orders
													.getColumnIndexOrThrow("QTY")).length(),5)+" "+ WidthLine(formatter.format(
											orders.getDouble(orders
													.getColumnIndexOrThrow("PRICE"))).length(),6)
							+ formatter.format(orders.getDouble(orders
									.getColumnIndexOrThrow("PRICE")));
				}
				
				if (PrinterWidth == 80) {
					item = item
							+ "\n"
							+ Normalizer
									.normalize(
											orders.getString(orders
													.getColumnIndexOrThrow("NAME")),
											Normalizer.Form.NFD)
									.replaceAll("[^\\p{ASCII}]", "")
							+ WidthLine(Normalizer
									.normalize(
											orders.getString(orders
													.getColumnIndexOrThrow("NAME")),
											Normalizer.Form.NFD)
									.replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+ "  x"+orders.getDouble(orders
													.getColumnIndexOrThrow("QTY"))+ WidthLine(orders.getString(orders
													.getColumnIndexOrThrow("QTY")).length(),9)+" "+ WidthLine(formatter.format(
											orders.getDouble(orders
													.getColumnIndexOrThrow("PRICE"))).length(),9)
							+ formatter.format(orders.getDouble(orders
									.getColumnIndexOrThrow("PRICE")))+ " "+SIGN;
				}
				
				
				// items counts receipt rows, not quantities. It feeds the item count in the
				// footer.
				items++;
			} while (orders.moveToNext());
		}

		// Payments are summed per payment name, so two card payments on one ticket print as a
		// single line.
		Cursor payments = mydb
				.rawQuery(
						"SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE DATENOW=? AND IDTICKET=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ",
						new String[] { String.valueOf(pdates), String.valueOf(ticket_id), String.valueOf(sec) });

				if (payments.moveToFirst()) {

					do {
						
						if (PrinterWidth == 58) {
							// Accented letters in payment names are folded to plain ASCII before
							// upper-casing, so the printer gets single-byte text.
							paiemnts = paiemnts
									+ "\n"
									+ payments
											.getString(payments
													.getColumnIndexOrThrow("PAIEMENTNAME"))
											.replace("\u00e9", "e")
											.replace("\u00f6", "o")
											.replace("\u00fc", "u")
											.replace("\u00e4", "a")
											.replace("\u00e8", "e")
											.toUpperCase()
									+ WidthLine(payments.getString(payments
													.getColumnIndexOrThrow("PAIEMENTNAME"))
											.replace("\ufffd", "e")
											.replace("\ufffd", "e")
											.toUpperCase().length(),15)+" "+WidthLine(formatter.format(payments.getDouble(payments
													.getColumnIndexOrThrow("PRICE"))).length(),9)+ formatter.format(payments
													.getDouble(payments
															.getColumnIndexOrThrow("PRICE")))+ " "+SIGN;
						}
						if (PrinterWidth == 80) {
							paiemnts = paiemnts
									+ "\n"
									+ payments
											.getString(payments
													.getColumnIndexOrThrow("PAIEMENTNAME"))
											.replace("\u00e9", "e")
											.replace("\u00f6", "o")
											.replace("\u00fc", "u")
											.replace("\u00e4", "a")
											.replace("\u00e8", "e")
											.toUpperCase()
									+ WidthLine(payments.getString(payments
													.getColumnIndexOrThrow("PAIEMENTNAME"))
											.replace("\ufffd", "e")
											.replace("\ufffd", "e")
											.toUpperCase().length(),30)+" "+WidthLine(formatter.format(payments.getDouble(payments
													.getColumnIndexOrThrow("PRICE"))).length(),9)+ formatter.format(payments
													.getDouble(payments
															.getColumnIndexOrThrow("PRICE")))+ " "+SIGN;
						}

					} while (payments.moveToNext());

				}

		String header1 = "";
		String subheader = "";

			if (PrinterWidth == 58) {
				subheader = getResources().getString(R.string.ticketn) + ticket_id	+ "\n"
				+ getResources().getString(R.string.dates)+ formattedDate + "  "
				+ "\n- - - - - - - - - - - - - - - -" + "\n"
				+ getResources().getString(R.string.itemst) +"     "+ getResources().getString(R.string.qty) + "      "
				+ getResources().getString(R.string.price) + "\n- - - - - - - - - - - - - - - -";

			}
			if (PrinterWidth == 80) {
				subheader = getResources().getString(R.string.ticketn) + ticket_id + "\n"
						+ getResources().getString(R.string.dates)+ formattedDate + "  "
						+ "\n- - - - - - - - - - - - - - - - - - - - - - - -" + "\n"
						+ getResources().getString(R.string.itemst) +"          "+ getResources().getString(R.string.qty) + "               "
						+ getResources().getString(R.string.price) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";

			}

			String spaceColumn = "";
			if (PrinterWidth == 58) {
				spaceColumn = "\n\n- - - - - - - - - - - - - - -" + "\n";
			}
			if (PrinterWidth == 80) {
				spaceColumn = "\n\n- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
			}
			String footerZ = "\n"+getResources().getString(R.string.itemsn) + items+"\n";

		// Centering pads with half of the free width. For example, header 48 and a 20-character
		// text gives (48-20)/2 = 14 spaces.
		String backs = "\n\n"+ WidthLine2((header-getResources().getString(R.string.tnf).length()) /2)+getResources().getString(R.string.tnf);

		// an empty address, phone or TIN is printed as it is
		if (Addrese != null && Addrese.length() == 0) {
		} else {
			// When the address option is off, the address is cleared so it prints nothing. A null
			// address with the option on stays null, and string concatenation then prints "null".
			if (!Dadres){Addrese="";	 			
			}else {
			if (Addrese != null) {
				Addrese = "\n"+ WidthLine2((header-Addrese.length()) /2)+Addrese;
				}

			}
		}

		 if (phone != null && phone.length() == 0) {
			} else {
				// Same rule as the address: the phone is cleared when its option is off and
				// centered when it is on.
				if (!Dtel){phone="";	 			
				}else {
			if (phone != null) {
				
				phone = "  \n"+ WidthLine2((header-phone.length()) /2)+phone;
			}
				}
		 }

		 if (Tin != null && Tin.length() == 0) {
		} else {
			// Same rule for the TIN, driven by Dtin.
			if (!Dtin){Tin="";	 			
			}else {
			if (Tin != null) {
				Tin = "\n"+ WidthLine2((header-Tin.length()) /2)+Tin;				
			}
			}
		}
		
		header1 = Addrese + phone + Tin
				+ "\n\n";

		header1 = header1 + Delivery() + subheader + item + spaceColumn
				+ footerZ;

		// item is reused here to hold the payment block. The item lines were already copied into
		// header1 above.
		item = method + paiemnts;
		backs = backs + "\n\n\n\n\n";
		// getBytes uses the platform default charset. The ASCII folding above keeps the bytes the
		// same on every device.
		final byte[] buffer = header1.getBytes();
		final byte[] buffer2 = item.getBytes();
		final byte[] buffer3 = backs.getBytes();

		final int portNo = barport;

		// 99919 is above the highest TCP port (65535), so it can never be a real port; it only
		// selects the USB printer path instead of a network socket.
		if (portNo == 99919) {
			try {

				usba = new USBAdapter();
				usba.createConn(this);
				
				if (Shop != null){
					
					// The USB path takes strings, not bytes. The shop name is centered on Hshop,
					// the narrower width used for the larger shop text.
					usba.printMessage(this,header1,WidthLine2((Hshop-Shop.length()) /2)+Shop+"\n",taxLines,
							 item + backs,paiemnts_total);
					}else {
						
						usba.printMessage(this,header1,Shop+"\n",taxLines,
								 item + backs,paiemnts_total);
					}
				
				usba.closeConnection(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else {
			final String ipAddress = barip;

			// Network I/O runs on a separate thread because Android refuses socket work on the
			// main thread. Only final locals and fields can be used inside.
			new Thread() {

				public void run() {
					Socket socket;

					try {

						socket = new Socket(ipAddress, portNo);

						PrintWriter out = new PrintWriter(
								socket.getOutputStream());

						DataOutputStream dataOutput2 = new DataOutputStream(
								socket.getOutputStream());

						String shop = "";
						// Each array is an ESC ! n command whose third byte is the print mode.
						// format4 is never changed, so it always restores plain mode.
						byte[] format = { 27, 33, 0 };
						byte[] format2 = { 27, 33, 0 };
						byte[] format3 = { 27, 33, 0 };
						byte[] format4 = { 27, 33, 0 };

						if (Shop != null) {
							// A null Shop leaves shop empty, so the network path prints no shop
							// line.
							shop = WidthLine2((Hshop-Shop.length()) /2)+ Shop+"\n";
						}

						// ESC ! n print modes, each derived from the plain mode in format3
						format[2] = (byte) (format3[2] | 8);
						format[2] = (byte) (format3[2] | 0x33);
						format[2] = (byte) (format3[2] | 0x30);
						
						format2[2] = (byte) (format3[2] | 8);
						format2[2] = (byte) (format3[2] | 0x10);
						format2[2] = (byte) (format3[2] | 0x16);
						
						// The order of writes is the printed layout: logo, shop name in the wider
						// mode, header and items in plain mode, tax lines, total in the wider
						// mode, then payments and the footer. Each format4 write switches back to
						// plain mode.
						dataOutput2.write("\n".getBytes());
						printPhoto2(socket);
						dataOutput2.write(format);
						dataOutput2.write(shop.getBytes(), 0, shop.getBytes().length);
						dataOutput2.write(format4);
						dataOutput2.write(buffer);
						dataOutput2.write(format4);
						dataOutput2.write(taxLines.getBytes());
						dataOutput2.write(format);
						dataOutput2.write(paiemnts_total.getBytes());
						dataOutput2.write(format4);
						dataOutput2.write(buffer2);
						dataOutput2.write(format2);
						dataOutput2.write(buffer3);
						// paper cut: Star command or ESC/POS GS V
						if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){
							if(ActiveStar().equalsIgnoreCase("Yes")) {
								dataOutput2.write(27);
								dataOutput2.write(100);
								dataOutput2.write(2);
							}else {
								dataOutput2.write(0x1D);
						       dataOutput2.write(0x56);
						       dataOutput2.write(0x41);
						       dataOutput2.write(0x10);
							}
						}
						// Closing the stream before the socket flushes the buffered bytes to the
						// printer first.
						dataOutput2.close();
						socket.close();

					} catch (UnknownHostException e) {

						e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}.start();
		}

	}
}
