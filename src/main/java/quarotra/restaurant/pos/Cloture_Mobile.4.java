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

	public String date_debut = "";
    public TextView sales;
    private Button close, xuser;
    private int sequences;
    private String subs, taxess, totals;
    private String User;
    private DecimalFormat formatter;
    private SQLiteDatabase mydb;
    private EditText startdate ;
    private String cutter;
    private String SIGNS;
    public int PrinterWidth;
    private boolean Print_Products;
    private int barport;
    private String barip;
    private USBAdapter usba;

    public void Print_TicketUser(){

        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String formattedDate = df.format(c.getTime());

        String numberofltems = "";


        String strings8 = "\n" + getResources().getString(R.string.subts3) + WidthLine(subs.length(),12) + subs + " " + SIGNS;
        String strings9 = "\n--------------------------------\n" + getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12) + taxess + " " + SIGNS;
        String strings10 = "\n--------------------------------\n" + getResources().getString(R.string.totalsales3)+WidthLine(totals.length(),12) + totals + " " + SIGNS;

        String totalsales = Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD);
        // The result of replaceAll is discarded, so totalsales still holds the normalized text
        // with its accents.
        totalsales.replaceAll("[^\\p{ASCII}]", "");

        // Neither of these two results is used. They only evaluate PaiementUsers(sequences).
        WidthLine(formatter.format(PaiementUsers(sequences)).toString().length(),10);
        formatter.format(PaiementUsers(sequences));

        // The cash total is padded to a width of 10, while the subtotal, tax and total lines above
        // are padded to 12.
        String strings11 = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(formatter.format(PaiementUsers2(sequences)).toString().length(),10) +  formatter.format(PaiementUsers2(sequences))+ " " + SIGNS;

        String strings18 = strings8 + strings9 + strings10  + strings11+ "\n";

        // Lines are grouped by NAME, and names starting with the discount or extra labels are
        // excluded through LIKE prefix patterns. For example, with a discount label of "Disc", the
        // pattern is "Disc%".
        Cursor cursorit = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=?" +
                " AND SEQUENCE=? AND USERS=?"+
                " AND NAME NOT LIKE ?"+
                " AND NAME NOT LIKE ?"+
                " GROUP By NAME", new String[]{date_debut, String.valueOf(sequences), User,
                getResources().getString(R.string.disc) + "%",
                getResources().getString(R.string.extra_holy) + "%"});

        if (cursorit.moveToFirst()) {
            do {

                // Only widths of 58 and 80 produce item lines. With any other PrinterWidth value,
                // the item and payment sections come out empty.
                if (PrinterWidth == 58){
                // On 58 mm paper, a name of 16 or more characters is cut to its first 15. The cut
                // happens before accents are stripped, so the padding width is computed from the
                // stripped text.
                if (cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).length() >= 16) {
                    numberofltems= numberofltems+ "\n" + Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + WidthLine(Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12)
                            + "  x" + cursorit.getDouble(cursorit.getColumnIndexOrThrow("QTY")) + WidthLine(cursorit.getString(cursorit.getColumnIndexOrThrow("QTY")).length(),5) +  " "+ WidthLine(formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))).length(),6)+
                            formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE")));
                } else
                    numberofltems= numberofltems+ "\n" + Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                            WidthLine(Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)
                            +  "  x" + cursorit.getDouble(cursorit.getColumnIndexOrThrow("QTY"))+ WidthLine(cursorit.getString(cursorit.getColumnIndexOrThrow("QTY")).length(),5) + " " +
                            WidthLine(formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))).length(),6)
                            + formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE")));
                }
                if (PrinterWidth == 80){
                // On 80 mm paper, a name of 17 or more characters is cut to its first 17. Because
                // of the >= test, a name of exactly 17 characters takes this branch but is not
                // shortened.
                if (cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).length() >= 17) {
                    numberofltems= numberofltems+ "\n" + Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                            + WidthLine(Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)
                            + "  x" + cursorit.getDouble(cursorit.getColumnIndexOrThrow("QTY")) + WidthLine(cursorit.getString(cursorit.getColumnIndexOrThrow("QTY")).length(),9) +  " "+ WidthLine(formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))).length(),9)+
                            formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;
                } else
                    numberofltems= numberofltems+ "\n" + Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                            WidthLine(Normalizer.normalize(cursorit.getString(cursorit.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17)
                            +  "  x" + cursorit.getDouble(cursorit.getColumnIndexOrThrow("QTY"))+ WidthLine(cursorit.getString(cursorit.getColumnIndexOrThrow("QTY")).length(),9) + " " +
                            WidthLine(formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))).length(),9)
                            + formatter.format(cursorit.getDouble(cursorit.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS ;
                }

            } while (cursorit.moveToNext());
        }

        // The inner DISTINCT is applied to the whole row (IDTICKET, id, PRICE, DATENOW,
        // PAIEMENTNAME, SEQUENCE), not just to IDTICKET. As a result, two payments on one ticket
        // with different ids are both summed. Tickets are limited to those that have receipt lines
        // for this user in the current sequence.
        Cursor cursorittt = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=?" +
                " AND SEQUENCE=?" +
                " AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT WHERE DATENOW >=?" +
                " AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{date_debut, String.valueOf(sequences), date_debut, String.valueOf(sequences), User});

        String payments = "";

        if (cursorittt.moveToFirst()) {
            do {
                // Payment names only have é, ö, ü, ä and è replaced. Other non-ASCII characters
                // are kept, unlike the NFD stripping used for item names.
                if (PrinterWidth == 58)
                payments= payments+ "\n" + cursorittt.getString(cursorittt.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e") + WidthLine(cursorittt.getString(cursorittt.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e").length(),15)
                        + " "+ WidthLine(formatter.format(cursorittt.getDouble(cursorittt.getColumnIndexOrThrow("PRICE"))).length(),9)+
                        formatter.format(cursorittt.getDouble(cursorittt.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;

                if (PrinterWidth == 80)
                payments= payments+ "\n" + cursorittt.getString(cursorittt.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e") + WidthLine(cursorittt.getString(cursorittt.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9","e").replace("\u00f6","o").replace("\u00fc","u").replace("\u00e4","a").replace("\u00e8","e").length(),30)
                + " "+ WidthLine(formatter.format(cursorittt.getDouble(cursorittt.getColumnIndexOrThrow("PRICE"))).length(),9)+
                formatter.format(cursorittt.getDouble(cursorittt.getColumnIndexOrThrow("PRICE"))) + " " + SIGNS;

            } while (cursorittt.moveToNext());
        }


        String strings22 = "\n" + Normalizer.normalize(getResources().getString(R.string.xuser), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : "  +  sequences + "\n\n\n";
        String DateNOW = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : "  +  startdate.getText() + "  \n"+
                getResources().getString(R.string.waiter) + "  " +   User  + "  \n\n\n";

        String strings4 = "",strings12 = "";

        if (PrinterWidth == 58) {
            strings4 = "- - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byitems) + "\n" + getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - -";
            strings12 = getResources().getString(R.string.paiement) + "            " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - -";
        }

        if (PrinterWidth == 80) {
            strings4 = "- - - - - - - - - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byitems) + "\n" + getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
            strings12 = getResources().getString(R.string.paiement) + "                             " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }

        String strings6 = "\n" + getString(R.string.sales2)+ sales.getText() + "\n";
        String strings5 = PrinterWidth == 58 ? "\n- - - - - - - - - - - - - - -\n" : "";

        if (PrinterWidth == 80) {
            strings5 = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }

        // When products are not printed, the item list is dropped completely and a shorter
        // separator without a leading newline is used. Otherwise, the column header is placed in
        // front of the item list.
        if (Print_Products == false) {
            if (PrinterWidth == 58) {
                strings5 = "- - - - - - - - - - - - - - -\n";
            }
            if (PrinterWidth == 80) {
                strings5 = "- - - - - - - - - - - - - - - - - - - - - - - -\n";
            }

            numberofltems =  "";
        } else {
            numberofltems = strings4 + numberofltems;
        }

    // This is the order of the body: date and user, payment header and lines, discount, items,
    // separator, sales, then tax.
    final String bodys = DateNOW + strings12 + payments + Discount() + numberofltems + strings5+strings6 + Tva() ;
    final String bodys2 = strings18 + "\n\n\n\n\n";
    final String bodys3 = strings22 ;

        // getBytes() uses the platform default charset, which is why text is reduced towards ASCII
        // before this point.
        final byte[] data1 =bodys.getBytes();
        final byte[] data2 =bodys2.getBytes();
        final byte[] data3 =bodys3.getBytes();

        // ESC ! n sets the print mode byte. printformat stays at 0, so writing it resets the
        // printer to normal text.
        final byte[] printformat = {0x1B, 0x21, 0x00};
        final byte[] Header = {0x1B, 0x21, 0x00};
        final byte[] Title = {0x1B, 0x21, 0x00};

// each assignment below replaces the previous one, so only the last value per array is used
//set bold style
        Title[2] = (byte) ((printformat[2]) | 0x08);
        // Of the three assignments to Title[2], only the one that sets 0x30 takes effect.
        Title[2] = (byte) ((printformat[2]) | 0x33);
//set double width and height
        Title[2] = (byte) ((printformat[2]) | 0x30);

//set bold style
        Header[2] = (byte) ((printformat[2]) | 0x08);
//set double height
        Header[2] = (byte) ((printformat[2]) | 0x10);
        // Header ends up with its mode byte set to 0x16.
        Header[2] = (byte) ((printformat[2]) | 0x16);

        // Port 99919 is outside the TCP port range (0 to 65535), so it can only act as a marker
        // that selects the USB path. Any real network port falls through to the socket branch.
        if (barport == 99919){
            try {
                usba = new USBAdapter();
                usba.createConn(this);
                usba.printMessage(this, bodys, bodys3, "", bodys2,"");
                usba.closeConnection(this);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // Copies are taken into final locals so the thread reads fixed values, even if the
            // fields change after start.
            final int portNo = barport;
            final String ipAddress = barip;

            Thread thread = new Thread() {

                @Override
                public void run() {
                    try {

                        // A new socket is opened for every print. If it cannot be opened, the
                        // IOException is only logged and nothing is printed. Because this runs on
                        // a background thread, the caller never learns about the failure.
                        Socket socket = new Socket(ipAddress, portNo);

                        PrintWriter printWriter = new PrintWriter(socket.getOutputStream());

                        DataOutputStream oos = new DataOutputStream(socket.getOutputStream());

                        // The order of writes sets the layout of the ticket. First comes the
                        // styled title block (data3), then a reset to plain text before the body
                        // (data1), then the Header style for the totals block (data2), and finally
                        // another reset so the printer is left in plain mode for the next job.
                        oos.write(Title);
                        oos.write(data3);

                        oos.write(printformat);

                        oos.write(data1);

                        oos.write(Header);

                        oos.write(data2);

                        oos.write(printformat);

                        // The cut command is skipped only when the cutter setting matches the
                        // manual-cut label, ignoring case. Any other value, including an unknown
                        // one, sends a cut.
                        if (!(cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)))) {
                            // The Star-style path sends ESC 'd' 2. Every other printer gets GS 'V'
                            // 65 16, so the branch has to match the printer's command set.
                            if (ActiveStar().equalsIgnoreCase("Yes")) {
                                oos.write(0x1b);
                                oos.write('d');
                                oos.write(2);
                            } else {
                                oos.write(0x1d);
                                oos.write('V');
                                oos.write(65);
                                oos.write(16);
                            }
                        }

                        oos.close();
                        socket.close();

                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            };

            thread.start();

        }
    }

}
