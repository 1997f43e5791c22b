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

public class Cloture extends BaseActivity {
    private Button close;
    private DecimalFormat formatter;
    private SQLiteDatabase mydb;
    public TextView sales;
    private EditText sequence;
    private EditText startdate;
    private USBAdapter usba;
    public String date_debut = "";
    public boolean Dtax = false;
    private boolean IsPrinted = false;
    private boolean Print_Products = true;
    private String Shop = "";
    public int PrinterWidth;
    private int sequences;
    private String subs;
    private String taxess;
    private String totals;
    private int barport;
    private String barip;
    private String SIGNS;
    private String cutter;
    private Double total_cash;
    private Double total_cashes;

    public void Print_Categories() {
        String billtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
        new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Calendar.getInstance().getTime());
        // WidthLine pads from the value's length to a fixed column. For example, with width 12, a
        // 6-character amount gets padding for the remaining 6 columns.
        String total_subs = "\n" + getResources().getString(R.string.subts3) + WidthLine(this.subs.length(), 12) + this.subs + " " + this.SIGNS;
        String total_tax = "\n--------------------------------\n" + getResources().getString(R.string.taxes3) + WidthLine(this.taxess.length(), 12) + this.taxess + " " + this.SIGNS;
        String total_total = "\n--------------------------------\n" + getResources().getString(R.string.totalsales3) + WidthLine(this.totals.length(), 12) + this.totals + " " + this.SIGNS;
        String total_payments = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(this.formatter.format(this.total_cash).toString().length(), 10) + this.formatter.format(this.total_cash).toString() + " " + this.SIGNS;
        String total_payments2 = "\n--------------------------------\n" + Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(this.formatter.format(this.total_cashes).toString().length(), 10) + this.formatter.format(this.total_cashes).toString() + " " + this.SIGNS;
        // Without Dtax, the subtotal and tax lines are left out, and the totals block starts with
        // the total-sales line.
        if (!this.Dtax) {
            total_subs = "";
            total_tax = "";
        }
        String keuken2 = total_subs + total_tax + total_total + total_payments + total_payments2 + "\n";
        Calendar cal = Calendar.getInstance();
        cal.get(13);
        cal.get(12);
        cal.get(11);
        Double.valueOf(0.0);
        Double.valueOf(0.0);
        Double.valueOf(0.0);
        Double.valueOf(0.0);
        Double.valueOf(0.0);
        String str = "";
        // Lists each distinct AWAY value since date_debut, leaving out AWAY '0' and '1' and rows
        // whose TABLES is '0'. Each value becomes a subsection of the by-floor block.
        Cursor data8AWAY = this.mydb.rawQuery("SELECT TABLES_NewSALES.AWAY AS NAME FROM TABLES_NewSALES WHERE DATENOW  >= ? AND AWAY !='0' AND AWAY !='1'  AND TABLES!='0' GROUP By TABLES_NewSALES.AWAY ORDER BY TABLES_NewSALES.DATENOW DESC", new String[]{String.valueOf(this.date_debut)});
        if (data8AWAY.moveToFirst()) {
            do {
                str = str + "\n- - - - - - - - - - - - - - - -\n" + data8AWAY.getString(data8AWAY.getColumnIndexOrThrow("NAME")) + "\n";
                // Groups that AWAY value's sales by CATEGORY, summing QTY and PRICE. The WHERE
                // filters repeat the outer query's filters so both levels cover the same rows.
                Cursor data8 = this.mydb.rawQuery("SELECT TABLES_NewSALES.CATEGORY AS NAME,SUM(TABLES_NewSALES.QTY) AS QTY,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE  AWAY=? AND DATENOW  >= ? AND AWAY !='0' AND AWAY !='1' AND TABLES!='0' GROUP By TABLES_NewSALES.CATEGORY ORDER BY TABLES_NewSALES.DATENOW DESC", new String[]{data8AWAY.getString(data8AWAY.getColumnIndexOrThrow("NAME")), String.valueOf(this.date_debut)});
                if (data8.moveToFirst()) {
                    do {
                        if (this.PrinterWidth == 58) {
                            // A 58 mm receipt cuts names of 16 or more characters down to 15
                            // before padding. Shorter names are padded to a width of 15.
                            if (data8.getString(data8.getColumnIndexOrThrow("NAME")).length() >= 16) {
                                str = str + "\n" + Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 12) + "  x" + data8.getDouble(data8.getColumnIndexOrThrow("QTY")) + WidthLine(data8.getString(data8.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))).length(), 6) + this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE")));
                            } else {
                                str = str + "\n" + Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + data8.getDouble(data8.getColumnIndexOrThrow("QTY")) + WidthLine(data8.getString(data8.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))).length(), 6) + this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE")));
                            }
                        }
                        if (this.PrinterWidth == 80) {
                            // An 80 mm receipt cuts names of 17 or more characters down to 17,
                            // then pads to a width of 15, so a cut name gets no padding from this
                            // call. Shorter names are padded to a width of 17.
                            if (data8.getString(data8.getColumnIndexOrThrow("NAME")).length() >= 17) {
                                str = str + "\n" + Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + data8.getDouble(data8.getColumnIndexOrThrow("QTY")) + WidthLine(data8.getString(data8.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))).length(), 9) + this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))) + " " + this.SIGNS;
                            } else {
                                str = str + "\n" + Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(data8.getString(data8.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + data8.getDouble(data8.getColumnIndexOrThrow("QTY")) + WidthLine(data8.getString(data8.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))).length(), 9) + this.formatter.format(data8.getDouble(data8.getColumnIndexOrThrow("PRICE"))) + " " + this.SIGNS;
                            }
                        }
                    } while (data8.moveToNext());
                    // The inner cursor is closed only when it had rows. The outer cursor is
                    // handled the same way, and so is cursor7 below.
                    data8.close();
                }
            } while (data8AWAY.moveToNext());
            data8AWAY.close();
        }
        String pppcat = "";
        // Takes the distinct ticket and payment rows first, then sums PRICE for each payment type
        // for the current sequence since date_debut.
        Cursor cursor7 = this.mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(this.date_debut), String.valueOf(this.sequences)});
        if (cursor7.moveToFirst()) {
            do {
                if (cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))) {
                    Double.valueOf(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE")));
                }
                if (cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))) {
                    Double.valueOf(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE")));
                }
                if (cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))) {
                    Double.valueOf(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE")));
                }
                if (cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))) {
                    Double.valueOf(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE")));
                }
                if (this.PrinterWidth == 58) {
                    // Only these five accented letters are replaced in payment names. Other
                    // non-ASCII characters reach the printer unchanged, unlike the names passed
                    // through Normalizer elsewhere.
                    pppcat = pppcat + "\n" + cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e") + WidthLine(cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e").length(), 15) + " " + WidthLine(this.formatter.format(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE"))).length(), 9) + this.formatter.format(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE"))) + " " + this.SIGNS;
                }
                if (this.PrinterWidth == 80) {
                    pppcat = pppcat + "\n" + cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e") + WidthLine(cursor7.getString(cursor7.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e").length(), 30) + " " + WidthLine(this.formatter.format(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE"))).length(), 9) + this.formatter.format(cursor7.getDouble(cursor7.getColumnIndexOrThrow("PRICE"))) + " " + this.SIGNS;
                }
            } while (cursor7.moveToNext());
            cursor7.close();
        }
        String copy = "";
        // IsPrinted picks the heading: the xcat label with the sequence number, or the sequence
        // label marked closed.
        if (this.IsPrinted) {
            copy = "\n" + Normalizer.normalize(getResources().getString(R.string.xcat), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + this.sequences + "\n\n\n";
        }
        if (!this.IsPrinted) {
            copy = "\n" + Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + this.sequences + " " + getResources().getString(R.string.closed) + "\n\n\n";
        }
        String keuken = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + ((Object) this.startdate.getText()) + "  \n" + getResources().getString(R.string.printedat) + " : " + billtime + "  \n" + getResources().getString(R.string.covers) + " " + getCovers() + "  \n\n" + getResources().getString(R.string.shop) + " : " + this.Shop + "  \n\n\n";
        String floorHeader = "";
        String payHeader = "";
        if (this.PrinterWidth == 58) {
            floorHeader = "- - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byfloor) + "\n" + getResources().getString(R.string.floors) + "      " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount);
            payHeader = getResources().getString(R.string.paiement) + "            " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - -";
        }
        if (this.PrinterWidth == 80) {
            floorHeader = "- - - - - - - - - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byfloor) + "\n" + getResources().getString(R.string.floors) + "              " + getResources().getString(R.string.qty) + "                  " + getResources().getString(R.string.amount);
            payHeader = getResources().getString(R.string.paiement) + "                             " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String Lignes = "";
        if (this.PrinterWidth == 58) {
            Lignes = "\n- - - - - - - - - - - - - - -\n";
        }
        if (this.PrinterWidth == 80) {
            Lignes = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
        String total33 = "\n" + getResources().getString(R.string.sales2) + ((Object) this.sales.getText()) + "\n";
        // When products are off, the by-floor block and its header are dropped, and the separator
        // loses its leading newline because nothing comes before it.
        boolean z = this.Print_Products;
        String byFloor = "";
        if (!z) {
            int i = this.PrinterWidth;
            if (i == 58) {
                Lignes = "- - - - - - - - - - - - - - -\n";
            }
            if (i == 80) {
                Lignes = "- - - - - - - - - - - - - - - - - - - - - - - -\n";
            }
            str = "";
        } else {
            byFloor = floorHeader;
        }
        // The report order is header, payments by type, discount, by-category, by-floor, sales
        // total, then the VAT section. The totals block (keuken2) is printed separately after it.
        String keukenGedeelte1 = keuken + payHeader + pppcat + Discount() + By_Category() + byFloor + str + Lignes + total33 + Tva();
        String keukenGedeelte2 = keuken2 + "\n\n\n\n\n";
        // getBytes() uses the platform default charset. The Normalizer and replace calls above
        // keep most text ASCII, so the bytes match what the printer expects.
        byte[] printformat = keukenGedeelte1.getBytes();
        byte[] printformat2 = keukenGedeelte2.getBytes();
        byte[] printformat7 = copy.getBytes();
        // ESC ! n: select print mode
        byte[] BOLD = {27, 33, 0};
        final byte[] Header788 = {27, 33, 0};
        final byte[] DoubleHeightCat788 = {27, 33, 0};
        // QtsColor788 is never changed, so writing it resets the printer to mode 0 after each
        // styled block.
        final byte[] QtsColor788 = {27, 33, 0};
        byte b = BOLD[2];
        // Each assignment replaces the previous one, so only the last value counts: mode byte 0|48
        // = 48, which is bits 0x10 and 0x20 of ESC ! n.
        Header788[2] = (byte) (b | 8);
        Header788[2] = (byte) (b | 51);
        Header788[2] = (byte) (b | 48);
        byte b2 = BOLD[2];
        // Each assignment replaces the previous one, so the mode byte ends as 0|22 = 22, not 8 or
        // 16.
        DoubleHeightCat788[2] = (byte) (b2 | 8);
        DoubleHeightCat788[2] = (byte) (b2 | 16);
        DoubleHeightCat788[2] = (byte) (b2 | 22);
        // Port 99919 selects the USB printer path instead of a network socket. The USB path takes
        // the text strings, not the ESC mode byte arrays built above.
        if (this.barport == 99919) {
            try {
                this.usba = new USBAdapter();
                this.usba.createConn(this);
                this.usba.printMessage(this, keukenGedeelte1, copy, "", keukenGedeelte2, "");
                this.usba.closeConnection(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final int portNo = this.barport;
            final String ipAddress = this.barip;
            // Socket I/O runs on a separate thread because Android does not allow network access
            // on the main thread. The method returns before printing finishes, and failures are
            // only logged.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Socket socket = new Socket(ipAddress, portNo);
                        new PrintWriter(socket.getOutputStream());
                        DataOutputStream outb = new DataOutputStream(socket.getOutputStream());
                        // The write order sets the layout: header mode, sequence line, reset,
                        // report body, DoubleHeightCat788 mode, totals block, reset. Reordering
                        // moves the styling onto different text.
                        outb.write(Header788);
                        outb.write(printformat7);
                        outb.write(QtsColor788);
                        outb.write(printformat);
                        outb.write(DoubleHeightCat788);
                        outb.write(printformat2);
                        outb.write(QtsColor788);
                        // No cut command is sent when the cutter setting equals the manual-cut
                        // string, so a wrong cutter value leaves the paper uncut.
                        if (!Cloture.this.cutter.equalsIgnoreCase(Cloture.this.getResources().getString(R.string.mancut))) {
                            Cloture cloture = Cloture.this;
                            // paper cut: Star command set or ESC/POS
                            if (cloture.ActiveStar().equalsIgnoreCase("Yes")) {
                                // Star cut, ESC d 2.
                                outb.write(27);
                                outb.write(100);
                                outb.write(2);
                            } else {
                                // ESC/POS GS V 65 16 is a partial cut after feeding 16 units.
                                outb.write(29);
                                outb.write(86);
                                outb.write(65);
                                outb.write(16);
                            }
                        }
                        outb.close();
                        socket.close();
                    } catch (UnknownHostException e2) {
                        e2.printStackTrace();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Returns "Yes" only when the START table has a row with ACTIVE='Yes'. Otherwise it returns
     * "No". The LIMIT 1 means the loop reads at most one row.
     */
    public String ActiveStar() {
        String list = "No";
        Cursor data8 = this.mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        if (data8.moveToFirst()) {
            do {
                list = data8.getString(data8.getColumnIndexOrThrow("ACTIVE"));
            } while (data8.moveToNext());
        }
        data8.close();
        return list;
    }
}
