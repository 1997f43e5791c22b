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

	public int PrinterWidth;
	private int barport;
	private String SIGNS,barip,cutter;
	private int sequences;
	private Button close;
	public String date_debut ="";
	public TextView sales;
	private EditText sequence, startdate;
	private SQLiteDatabase mydb;
	private boolean Print_Products;
	private Double total_cash,total_cashes;
	private String totals, taxess, subs,Shop;
	private DecimalFormat formatter;
	private boolean IsPrinted;
    private USBAdapter usba;

	public void Print_Ticket() {

			// Totals summary, printed at the end of the ticket
			String headerTop = ("\n" + getResources().getString(R.string.subts3)
					+ WidthLine(subs.length(), 12) + subs + " " + SIGNS);
			headerTop = headerTop
					+ ("\n--------------------------------\n" + getResources().getString(R.string.taxes3)
					+ WidthLine(taxess.length(), 12) + taxess + " " + SIGNS);
			headerTop = headerTop
					+ ("\n--------------------------------\n" + getResources().getString(R.string.totalsales3)
					+ WidthLine(totals.length(), 12) + totals + " " + SIGNS);
			String cash_pay = Normalizer.normalize(
					getResources().getString(R.string.totalpayment2),
					Normalizer.Form.NFD);
			// NFD splits accented letters into base letter plus combining mark, and dropping
			// non-ASCII removes the marks, so "é" prints as "e".
			cash_pay = cash_pay.replaceAll("[^\\p{ASCII}]", "");
			headerTop = headerTop
					+ ("\n--------------------------------\n"
							+ cash_pay
							+ WidthLine(
							formatter.format(total_cash).toString().length(),
							10) + formatter.format(total_cash) + " " + SIGNS);
			cash_pay = Normalizer.normalize(
					getResources().getString(R.string.totalcashes2),
					Normalizer.Form.NFD);
			cash_pay = cash_pay.replaceAll("[^\\p{ASCII}]", "");
			headerTop = headerTop
					+ ("\n--------------------------------\n"
							+ cash_pay
							+ WidthLine(
							formatter.format(total_cashes).toString()
									.length(), 10)
							+ formatter.format(total_cashes) + " " + SIGNS);
			headerTop = headerTop + "\n";

			String items_head = "";

			//Date printed

			Calendar c3 = Calendar.getInstance();
			// seconds2, minutes2 and hours2 are not used; date_now alone is printed.
			int seconds2 = c3.get(Calendar.SECOND);
			int minutes2 = c3.get(Calendar.MINUTE);
			int hours2 = c3.get(Calendar.HOUR_OF_DAY);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			String date_now = sdf2.format(Calendar.getInstance().getTime());

			//Items sold in the sequence

			Cursor c2 = mydb
					.rawQuery(
							"SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=?"
									+ " AND SEQUENCE=?"
									+ " AND NAME NOT LIKE ?"
									+ " AND NAME NOT LIKE ?"
									+ " GROUP By NAME",
							new String[] {
									String.valueOf(date_debut),
									String.valueOf(sequences),
									getResources().getString(R.string.disc) + "%",
									getResources().getString(R.string.extra_holy) + "%" });

			String sec = "";
			if (c2.moveToFirst()) {
				do {
                    // A PrinterWidth other than 58 or 80 adds no item lines, and head, head_bottom
                    // and body_bottom stay empty, so only the header, payments, discount, sales
                    // and VAT parts print.
                    if(PrinterWidth==58) {
                        // On 58 mm paper a name of 16 or more characters is cut to its first 15
                        // before padding, so the qty and amount columns stay aligned; e.g. a
                        // 20-character name prints as 15 characters plus WidthLine(15,12) padding.
                        if (c2.getString(c2.getColumnIndexOrThrow("NAME")).length() >= 16) {
                            sec = sec
                                    + "\n"
                                    + Normalizer.normalize(
                                    c2.getString(c2
                                            .getColumnIndexOrThrow("NAME")).substring(0, 15),
                                    Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    c2.getString(
                                                            c2.getColumnIndexOrThrow("NAME"))
                                                            .substring(0, 15),
                                                    Normalizer.Form.NFD)
                                            .replaceAll("[^\\p{ASCII}]", "")
                                            .toString().length(), 12)
                                    + "  x"
                                    + c2.getDouble(c2
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    c2.getString(c2.getColumnIndexOrThrow("QTY"))
                                            .length(), 5)
                                    + " "
                                    + WidthLine(
                                    formatter
                                            .format(
                                                    c2.getDouble(c2
                                                            .getColumnIndexOrThrow("PRICE")))
                                            .length(), 6)
                                    + formatter
                                    .format(c2.getDouble(c2
                                            .getColumnIndexOrThrow("PRICE")));
                        } else {
                            sec = sec
                                    + "\n"
                                    + Normalizer.normalize(
                                    c2.getString(c2
                                            .getColumnIndexOrThrow("NAME")),
                                    Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    c2.getString(
                                                            c2.getColumnIndexOrThrow("NAME")),
                                                    Normalizer.Form.NFD)
                                            .replaceAll("[^\\p{ASCII}]", "")
                                            .toString().length(), 15)
                                    + "  x"
                                    + c2.getDouble(c2
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    c2.getString(c2.getColumnIndexOrThrow("QTY"))
                                            .length(), 5)
                                    + " "
                                    + WidthLine(
                                    formatter
                                            .format(
                                                    c2.getDouble(c2
                                                            .getColumnIndexOrThrow("PRICE")))
                                            .length(), 6)
                                    + formatter
                                    .format(c2.getDouble(c2
                                            .getColumnIndexOrThrow("PRICE")));
                        }
                    }

                    if(PrinterWidth==80) {
                        // On 80 mm paper the cut is to 17 characters, and a name of exactly 17 is
                        // also cut, which leaves it unchanged.
                        if (c2.getString(c2.getColumnIndexOrThrow("NAME")).length() >= 17) {
                            sec = sec
                                    + "\n"
                                    + Normalizer.normalize(
                                    c2.getString(c2
                                            .getColumnIndexOrThrow("NAME")).substring(
                                            0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    c2.getString(
                                                            c2.getColumnIndexOrThrow("NAME"))
                                                            .substring(0, 17),
                                                    Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                            .toString().length(), 15)
                                    + "  x"
                                    + c2.getDouble(c2
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    c2.getString(c2.getColumnIndexOrThrow("QTY"))
                                            .length(), 9)
                                    + " "

                                    + WidthLine(
                                    formatter
                                            .format(
                                                    c2.getDouble(c2
                                                            .getColumnIndexOrThrow("PRICE")))
                                            .length(), 9)
                                    + formatter.format(c2.getDouble(c2
                                    .getColumnIndexOrThrow("PRICE")))
                                    + " " + SIGNS;
                        } else {
                            sec = sec
                                    + "\n"
                                    + Normalizer.normalize(
                                    c2.getString(c2
                                            .getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    c2.getString(
                                                            c2.getColumnIndexOrThrow("NAME")),
                                                    Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                            .toString().length(), 17)
                                    + "  x"
                                    + c2.getDouble(c2
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    c2.getString(c2.getColumnIndexOrThrow("QTY"))
                                            .length(), 9)
                                    + " "

                                    + WidthLine(
                                    formatter
                                            .format(
                                                    c2.getDouble(c2
                                                            .getColumnIndexOrThrow("PRICE")))
                                            .length(), 9)

                                    + formatter.format(c2.getDouble(c2
                                    .getColumnIndexOrThrow("PRICE")))
                                    + " " + SIGNS;
                        }
                    }

				} while (c2.moveToNext());
			}
			//Totals per payment type
			Cursor c4 = mydb.rawQuery(
					"SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=?"
							+ " AND SEQUENCE=?"
							+ " GROUP BY PAIEMENTNAME ",
					new String[] { String.valueOf(date_debut), String.valueOf(sequences) });

			String pay = "";
			if (c4.moveToFirst()) {
				do {

                    if(PrinterWidth==58) {
                        // Payment names are cleaned by direct replacement, not NFD; the printed
                        // text replaces "ê" but the length passed to WidthLine replaces "è", so
                        // either letter can make the measured and printed text differ.
                        pay = pay
                                + "\n"
                                + c4.getString(c4
                                .getColumnIndexOrThrow("PAIEMENTNAME"))
                                .replace("é", "e")
                                .replace("ö", "o")
                                .replace("ü", "u")
                                .replace("ä", "a")
                                .replace("ê", "e")
                                + WidthLine(
                                c4.getString(c4.getColumnIndexOrThrow("PAIEMENTNAME"))
                                        .replace("é", "e").replace("ö", "o")
                                        .replace("ü", "u").replace("ä", "a")
                                        .replace("è", "e").length(), 15)
                                + " "
                                + WidthLine(
                                formatter
                                        .format(
                                                c4.getDouble(c4
                                                        .getColumnIndexOrThrow("PRICE")))
                                        .length(), 9)
                                + formatter
                                .format(c4.getDouble(c4
                                        .getColumnIndexOrThrow("PRICE")))
                                + " " + SIGNS;
                    }
                    if(PrinterWidth==80) {
                        pay = pay
                                + "\n"
                                + c4.getString(c4
                                .getColumnIndexOrThrow("PAIEMENTNAME"))
                                .replace("é", "e")
                                .replace("ö", "o")
                                .replace("ü", "u")
                                .replace("ä", "a")
                                .replace("ê", "e")
                                + WidthLine(
                                c4.getString(c4.getColumnIndexOrThrow("PAIEMENTNAME"))
                                        .replace("é", "e").replace("ö", "o")
                                        .replace("ü", "u").replace("ä", "a")
                                        .replace("è", "e").length(), 30)
                                + " "
                                + WidthLine(
                                formatter
                                        .format(
                                                c4.getDouble(c4
                                                        .getColumnIndexOrThrow("PRICE")))
                                        .length(), 9)
                                + formatter
                                .format(c4.getDouble(c4
                                        .getColumnIndexOrThrow("PRICE")))
                                + " " + SIGNS;
                    }

				} while (c4.moveToNext());
			}

			////////////////////////HEADER ///////////////////////

			String title;
			// IsPrinted picks the title: a preview line with the sequence number, or the sequence
			// number followed by the closed text.
			if (IsPrinted){
				title = "\n"

						+ Normalizer.normalize(
						getResources().getString(R.string.xsecprew),
						Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")

						+ " : "

						+ sequences

						+ "\n\n\n";

			}else{

				title = "\n"

						+ Normalizer.normalize(
						getResources().getString(R.string.sequence),
						Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")

						+ " : "

						+ sequences

						+ " "
						+ getResources().getString(R.string.closed)
						+  "\n\n\n";
			}

			String header = Normalizer.normalize(
					getResources().getString(R.string.startdate),
					Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
					+ " : " + startdate.getText() + "  \n"+
					getResources().getString(R.string.printedat)+" : "+ date_now+"  \n"+
                    getResources().getString(R.string.covers)+"  "+getCovers()+"  \n\n"+
					getResources().getString(R.string.shop)+" : "  + Shop + "  \n\n\n";

			////////////////////////END HEADER ///////////////////////

			String head = "";
			String head_bottom = "";
			String body_bottom = "";

			//Top
			if(PrinterWidth ==58){
				head = "- - - - - - - - - - - - - - - -\n"
						+ getResources().getString(R.string.byitems) + "\n"
						+ getResources().getString(R.string.itemst) + "          "
						+ getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount)
						+ "\n- - - - - - - - - - - - - - - -";
			}
			if(PrinterWidth == 80){
				head = "- - - - - - - - - - - - - - - - - - - - - - - -\n"
						+ getResources().getString(R.string.byitems) + "\n"
						+ getResources().getString(R.string.itemst) + "          "
						+ getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.amount)
						+ "\n- - - - - - - - - - - - - - - - - - - - - - - -";
			}


			//Middle
			if(PrinterWidth ==58){
				head_bottom = getResources().getString(R.string.paiement) + "            "
						+ getResources().getString(R.string.totalt)
						+ "\n- - - - - - - - - - - - - - - -";
			}
			if(PrinterWidth == 80){
				head_bottom = getResources().getString(R.string.paiement) + "                             "
						+ getResources().getString(R.string.totalt)
						+ "\n- - - - - - - - - - - - - - - - - - - - - - - -";
			}


			//Last Bottom
			if(PrinterWidth ==58){
				body_bottom = "\n- - - - - - - - - - - - - - -\n";
			}
			if(PrinterWidth == 80){
				body_bottom = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
			}
			String sales_line = "\n" +getResources().getString(R.string.sales2)+ sales.getText() + "\n";


			// Without Print_Products the item section and its heading are dropped, and body_bottom
			// becomes a separator without the leading newline.
			if (Print_Products) {
				items_head = head;
			} else {

				if(PrinterWidth ==58) {
					body_bottom = "- - - - - - - - - - - - - - -\n";
				}
				if(PrinterWidth ==80) {
					body_bottom = "- - - - - - - - - - - - - - - - - - - - - - - -\n";
				}
				sec = "";

			}

			// finalReceipt is the body only; title and footerText are sent as separate parts so
			// each can get its own print mode.
			String finalReceipt = header + head_bottom + pay + Discount() + items_head + sec
					+ body_bottom + sales_line + Tva();
			String footerText = headerTop + "\n\n\n\n\n";

			// getBytes uses the platform default charset; names are reduced to ASCII above so the
			// printer's code page does not matter for them.
			byte[] finalBytes = finalReceipt.getBytes();
			byte[] footer = footerText.getBytes();
			byte[] h_pg = title.getBytes();

			// ESC ! n : print mode selection
			byte[] base = { 27, 33, 0 };
			byte[] format = { 27, 33, 0 };
			byte[] upForm = { 27, 33, 0 };
			byte[] noForm = { 27, 33, 0 };


			// Each assignment ORs into base[2], which is 0, so only the last one counts: format
			// ends as 27,33,0x30 and the two lines before it have no effect.
			format[2] = (byte) ((base[2]) | 8);
			format[2] = (byte) ((base[2]) | 0x33);
			format[2] = (byte) ((base[2]) | 0x30);

			// Same as format: upForm ends as 27,33,0x16, and noForm stays 27,33,0 to reset the
			// print mode after each block.
			upForm[2] = (byte) ((base[2]) | 8);
			upForm[2] = (byte) ((base[2]) | 0x10);
			upForm[2] = (byte) ((base[2]) | 0x16);

			// A barport of 99919 is not a network port here; it selects the USB path, which sends
			// the text strings instead of the byte arrays built above, so the ESC ! mode bytes and
			// the cut commands are never sent over USB.
			if (barport==99919) {

				try {
					usba = new USBAdapter();
					usba.createConn(this);
					usba.printMessage(this, finalReceipt, title, "", footerText, "");
					usba.closeConnection(this);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

		} else {

			// The thread can only capture effectively final locals, so the fields and arrays are
			// copied here; the arrays themselves are shared, not copied.
			final byte[] format2= format;
			final byte[] noForm2= noForm;
			final byte[] upForm2= upForm;
			final int port2=barport;
			final byte[] finalBytes2=finalBytes;
			final byte[] h_pg2=h_pg;
			final byte[] footer2=footer;
			final String Ip2=barip;
      // Network printing runs off the calling thread because Socket connect and write block;
      // failures are only logged, so the caller is never told a print failed.
      Thread t = new Thread() {

				public void run() {

				try {
					Socket socket = new Socket(Ip2,port2);
					PrintWriter pw = new PrintWriter(socket.getOutputStream());
					DataOutputStream output = new DataOutputStream(
							socket.getOutputStream());

					// The order of writes sets the look of the ticket: title in the format2 mode,
					// then reset, body, footer in the upForm2 mode, then reset again so the next
					// job starts in normal mode.
					output.write(format2);
					output.write(h_pg2);
					output.write(noForm2);
					output.write(finalBytes2);
					output.write(upForm2);
					output.write(footer2);
					output.write(noForm2);


					// When the cutter setting equals the manual-cut string, no cut command is sent
					// at all.
					if(cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))){

					}else 	{

					// Star printers take ESC d 2 to cut; other printers get the ESC/POS GS V 65 16
					// sequence, which feeds 16 units before a partial cut.
					if(ActiveStar().equalsIgnoreCase("Yes")){
						// Star printer cut
						output.write(27);
						output.write(100);
						output.write(2);
					}else {
						// ESC/POS paper cut
						output.write(0x1D);
						output.write(0x56);
						output.write(0x41);
						output.write(0x10);
					}

                    }

					// The socket is closed only on success; an exception during the writes skips
					// these two lines.
					output.close();
					socket.close();

				} catch (UnknownHostException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		};
     t.start();

     }
	}

}
