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

/**
 * Builds and sends the end-of-sequence closing report for sequence `sequences` from `date_debut`
 * onward. The report goes either to a USB printer or to a network printer at barip:barport.
 */
public class Cloture extends BaseActivity {
    public TextView sales;
    private DecimalFormat formatter;
    public boolean Dtax = false;
    private SQLiteDatabase mydb;
    private int sequences;
    private EditText sequence;
    private EditText startdate;
    private EditText enddate;
    public String date_debut = "";
    private boolean IsPrinted = false;
    public int PrinterWidth;
    private String User;
    private Button close;
    private boolean Print_Products = true;
    private String Shop = "";
    private int barport;
    private USBAdapter usba;
    private String barip;
    private String cutter;
    private String SIGNS;
    private String subs;
    private String taxess;
    private String totals;
    private Double total_cash;
    private Double total_cashes;
    /**
     * Several fields must already be set before this runs: subs, taxess, totals, total_cash,
     * total_cashes, formatter, SIGNS, cutter and the date fields. Any null among the strings or
     * totals used here throws before anything is printed or saved.
     */
    public void Print_Cash() {

        SimpleDateFormat barsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        String currentTime = barsdf.format(Calendar.getInstance().getTime());

        SimpleDateFormat _sdf = new SimpleDateFormat("yyyyMMddHHmmss",Locale.US);
        String fdate = _sdf.format(Calendar.getInstance().getTime());

        String sub = "\n" + getResources().getString(R.string.subts3) + WidthLine(subs.length(),12)+ subs+" "+SIGNS;
        String taxe = "\n--------------------------------\n" + getResources().getString(R.string.taxes3) + WidthLine(taxess.length(),12)+ taxess+" "+SIGNS;
        String total = "\n--------------------------------\n" + getResources().getString(R.string.totalsales3) + WidthLine(totals.length(),12)+ totals+" "+SIGNS;
        String cash = Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD);
        String barItem = "";
        // NFD splits accented letters into base letter plus mark, and the ASCII filter then drops
        // the marks, so "é" prints as "e". This keeps one byte per character when the ticket is
        // later converted with getBytes().
        cash = "\n--------------------------------\n" + cash.replaceAll("[^\\p{ASCII}]", "") + WidthLine(formatter.format(total_cash).toString().length(),10)+ formatter.format(total_cash).toString() +" "+SIGNS;
        String cashes = Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD);
        cashes = "\n--------------------------------\n" + cashes.replaceAll("[^\\p{ASCII}]", "") + WidthLine(formatter.format(total_cashes).toString().length(),10)+ formatter.format(total_cashes).toString() +" "+SIGNS;
        // With Dtax off, the subtotal and tax lines are dropped and the totals block starts
        // directly with the total sales line.
        if(!Dtax){sub = "";taxe = "";}
        // totals block followed by paper feed
        String Ticket = sub+taxe+total+cash+cashes+"\n"+"\n\n\n\n\n";

        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hours = c.get(Calendar.HOUR_OF_DAY);

        Double Total_cash = 0.0;
        Double Total_card = 0.0;
        Double Total_gift = 0.0;
        Double Total_check = 0.0;
        Double Total_other = 0.0;

        SQLiteDatabase myDB = mydb;
        // Both LIKE parameters end in "%", so any line whose name starts with the discount or
        // extra label is left out of the per-item list. Those amounts are printed separately
        // through Discount().
        String sql="SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME";
        Cursor cursor = myDB.rawQuery(sql, new String[]{String.valueOf(date_debut), String.valueOf(sequences), getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});

        if (cursor.moveToFirst()) {
            do {
                // MULTIPRINTER
                if(PrinterWidth ==  58){
                    // On 58 mm paper, names of 16 characters or more are cut to their first 15.
                    // For example, a 20-character name prints as 15 characters.
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 16){
                        barItem = barItem+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),12) +"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format( cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }else{
                        barItem = barItem+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15) +"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format( cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }

                if(PrinterWidth ==  80){
                    // On 80 mm paper, names of 17 characters or more are cut to 17, so a name of
                    // exactly 17 characters prints unchanged.
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length() >= 17){
                        barItem = barItem+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15) +"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format( cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }else{
                        barItem = barItem+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),17) +"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format( cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
        }

        // DISTINCT covers every selected column including id. Only rows identical in all of those
        // columns collapse into one before summing.
        String Nsql="SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ";

        Cursor Ncursor = myDB.rawQuery(Nsql, new String[]{String.valueOf(date_debut), String.valueOf(sequences)});
        String Paiement = "";
        if (Ncursor.moveToFirst()) {
            do {
                // The match ignores case, so a stored name differing only in letter case from the
                // cash label still counts as cash. The query groups by name, so each name arrives
                // once.
                if (Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash))) {
                    Total_cash = Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"));
                }
                if (Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card))) {
                    Total_card = Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"));
                }
                if (Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc))) {
                    Total_gift = Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"));
                }
                if (Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check))) {
                    Total_check = Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"));
                }

                // MULTIPRINTER
                if(PrinterWidth ==  58){
                    // Only these five accented letters are replaced here. Other non-ASCII
                    // characters in a payment name stay in the string and in the printed bytes.
                    Paiement = Paiement+"\n"+Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),15)+" "+WidthLine(formatter.format( Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                }

                if(PrinterWidth ==  80){
                    Paiement = Paiement+"\n"+Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")+WidthLine(Ncursor.getString(Ncursor.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),30)+" "+WidthLine(formatter.format( Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(Ncursor.getDouble(Ncursor.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                }
            } while (Ncursor.moveToNext());
            Ncursor.close();
        }

        // The history row is written before any printing is attempted, so it is saved even if the
        // printer is unreachable. Total_other is never assigned above and is always stored as its
        // initial 0.0.
        myDB.execSQL("insert into HISTORIQUE (SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values(?,?,?,?,?,?,?,?,?);",
                new String[]{"" + sequences, startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ",""), fdate, formatter.format(Total_cash), formatter.format(Total_card), formatter.format(Total_gift), formatter.format(Total_check), formatter.format(Total_other), User});

        String Title = "";
        // IsPrinted selects the title: when false the report is labelled as a closed sequence,
        // when true it uses the preview label.
        if (!IsPrinted) {
            Title = "\n" + Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + sequences + " " + getResources().getString(R.string.closed) + "\n\n\n";
        } else {
            Title = "\n" + Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + sequences + "\n\n\n";
        }

        String Barprint =  Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + " : " + startdate.getText() + "  \n" + getResources().getString(R.string.enddate) + " : " + currentTime + "  \n" + getResources().getString(R.string.covers) + " " + getCovers() + "  \n\n" + getResources().getString(R.string.shop) + " : " + Shop +"  \n\n\n";

        String Vlign =  "";
        String LBar ="";
        String byitems = "";

        if(PrinterWidth ==  58){
            byitems = "- - - - - - - - - - - - - - - -\n" +getResources().getString(R.string.byitems)+"\n" + getResources().getString(R.string.itemst) + "          " +getResources().getString(R.string.qty)+ "       " +getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
            Vlign = "\n- - - - - - - - - - - - - - -\n";
            LBar = getResources().getString(R.string.paiement)+"            "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - -";
        }

        if(PrinterWidth ==  80){
            byitems = "- - - - - - - - - - - - - - - - - - - - - - - -\n" +getResources().getString(R.string.byitems)+"\n" + getResources().getString(R.string.itemst) + "          " +getResources().getString(R.string.qty)+ "               " +getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
            Vlign = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
            LBar = getResources().getString(R.string.paiement)+"                             "+getResources().getString(R.string.totalt)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }

        // without product printing, the item list is replaced by a separator line
        if(!Print_Products){
            if(PrinterWidth ==  58){Vlign = "- - - - - - - - - - - - - - -\n";}
            if(PrinterWidth ==  80){Vlign = "- - - - - - - - - - - - - - - - - - - - - - - -\n";}
            byitems = "";
            barItem = "";
        }

        Barprint = Barprint + LBar;
        Barprint = Barprint + Paiement;
        Barprint = Barprint + Discount();
        Barprint = Barprint + byitems;
        Barprint = Barprint + barItem+Vlign+"\n"+getResources().getString(R.string.sales2) + sales.getText()+"\n";
        Barprint = Barprint+Tva();

        // These bytes use the platform default charset. The ASCII stripping above is what keeps
        // the printed width equal to the string length.
        final byte[] cc = Barprint.getBytes();
        final byte[] Nicedf = Ticket.getBytes();
        final byte[] ucc = Title.getBytes();

        // ESC ! n print mode commands
        final byte[] result = {27, 33, 0};
        final byte[] DoubleHeight = {27, 33, 0};
        final byte[] Bolds = {27, 33, 0};
        final byte[] NonBold = {27, 33, 0};

        // Each assignment ORs into result[2], which is 0, and overwrites the previous one. So
        // DoubleHeight ends as ESC ! 0x30, and Bolds below ends as ESC ! 0x16. NonBold stays ESC !
        // 0, which resets the print mode.
        DoubleHeight[2] = (byte) (result[2] | 8);
        DoubleHeight[2] = (byte) (result[2] | 0x33);
        DoubleHeight[2] = (byte) (result[2] | 0x30);

        Bolds[2] = (byte) (result[2] | 8);
        Bolds[2] = (byte) (result[2] | 0x10);
        Bolds[2] = (byte) (result[2] | 0x16);

        // Port 99919 is above the TCP port range and is used only as a flag for the USB route.
        // This route sends the text through USBAdapter and never issues the cut commands below.
        if(barport == 99919){
            try {
                usba = new USBAdapter();
                usba.createConn(Cloture.this);

                usba.printMessage(Cloture.this, Barprint, Title, "", Ticket, "");
                usba.closeConnection(Cloture.this);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else{
            // On Android, network I/O on the main thread throws NetworkOnMainThreadException, so
            // the socket work runs on its own thread. Failures there are only logged and never
            // reach the UI.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        Socket socket = new Socket(barip, barport);

                        // write to output stream
                        PrintWriter pr = new PrintWriter(socket.getOutputStream());
                        DataOutputStream dOut = new DataOutputStream(socket.getOutputStream());

                        // The order of writes sets the layout: the title in double mode, the body
                        // in normal mode, the totals block in the Bolds mode, and a reset so later
                        // jobs start in normal mode.
                        dOut.write(DoubleHeight);
                        dOut.write(ucc);
                        dOut.write(NonBold);
                        dOut.write(cc);
                        dOut.write(Bolds);
                        dOut.write(Nicedf);
                        dOut.write(NonBold);

                        // paper cut: Star or ESC/POS command
                        if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                            if(ActiveStar().equalsIgnoreCase("Yes")){
                                dOut.write(0x1B); dOut.write(0x64); dOut.write(0x02);
                            }else{
                                // This is the ESC/POS GS V 65 n form, which feeds n = 0x10 dot
                                // lines and then cuts.
                                dOut.write(29); dOut.write('V'); dOut.write(65); dOut.write(0x10);
                            }
                        }

                        // Closing the data stream also closes the socket's output stream, so the
                        // bytes are flushed before the socket closes. PrintWriter pr is never
                        // written to.
                        dOut.close();

                        socket.close();
                    } catch (UnknownHostException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

}
