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

public class Cloture_Mobile extends  BaseActivity_Mobile {
    private SQLiteDatabase mydb;
    private String Shop;
    private Button close ;
    public TextView sales;
    public int PrinterWidth;
    private String SIGNS,cutter;
    private int barport;
    private String barip;
    private String User;
    private boolean IsPrinted;
    private int sequences;
    private DecimalFormat formatter;
    private boolean Print_Products;
    private EditText sequence,startdate,enddate;
    private String totals,subs,taxess;
    private Double total_cash,total_cashes;
    public String date_debut="";
    private USBAdapter usba;

    public boolean Dtax=false;

    public void Print_Cash()
    {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String month_name = df.format(Calendar.getInstance().getTime());
        // This is a compact timestamp for the HISTORIQUE end column; month_name above is the
        // readable end date that gets printed.
        SimpleDateFormat date_df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String date_debutx1 = date_df.format(Calendar.getInstance().getTime());
        String texts="\n"+getResources().getString(R.string.subts3)
                +WidthLine(subs.length(),12)
                +subs+" "+SIGNS+"\n--------------------------------\n"+

                getResources().getString(R.string.taxes3)

                +WidthLine(taxess.length(),12)
                +taxess+" "+SIGNS;
        final String   total_salesxx="\n--------------------------------\n"+

                getResources().getString(R.string.totalsales3)

                +WidthLine(totals.length(),12)
                +totals+" "+SIGNS;
        final String   totals_tail="\n--------------------------------\n"+

                Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD)
                        .replaceAll("[^\\p{ASCII}]", "")
                +WidthLine(formatter.format(total_cash).toString().length(),10)
                +formatter.format(total_cash).toString()+" "+SIGNS
                +"\n--------------------------------\n"+


                Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD)
                        .replaceAll("[^\\p{ASCII}]", "")
                +WidthLine(formatter.format(total_cashes).toString().length(),10)
                +formatter.format(total_cashes).toString()+" "+SIGNS+"\n";
        // Subtotal and tax lines are printed only when taxes are shown
        if(!Dtax){
            texts="";
        }
        final String   text=texts
                +total_salesxx
                +totals_tail;

        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        Double cashs=0.0,cards=0.0,gifts=0.0,checks=0.0,others=0.0;

        // Item totals are grouped by NAME for rows from date_debut onward in the current sequence;
        // names that start with the discount or extra_holy strings are left out. Arguments bind in
        // placeholder order, so date_debut must come before the sequence.
        Cursor g = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME",
                new String[]{date_debut, ""+sequences, getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});
        String ditem="";
        // The cursors are closed only when they return at least one row.
        if (g.moveToFirst()) {
            do
            {
                // Only widths 58 and 80 produce item lines; any other PrinterWidth gives an empty
                // item list and empty headings.
                if(PrinterWidth==58)
                {
                    // On 58 mm paper a name is printed in full only when it is shorter than 16
                    // characters; longer names are cut to their first 15 characters. Accents are
                    // stripped after the cut, so the printed length can be shorter than 15.
                    if(g.getString(g.getColumnIndexOrThrow("NAME")).length()<16)
                    {


                        // NFD splits each accented letter into a base letter plus combining marks,
                        // and removing non-ASCII characters then keeps only the base letter, so
                        // the text stays within what a plain byte stream can print.
                        final String   texts1= Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                +WidthLine(Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)

                                +"  x"+g.getDouble(g.getColumnIndexOrThrow("QTY"))+WidthLine(g.getString(g.getColumnIndexOrThrow("QTY")).length(),5)+" "

                                +WidthLine(formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE"))).length(),6)

                                +formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE")));


                        ditem=ditem+"\n"+texts1;
                    }
                    else
                    {

                        final String   texts1= Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                +WidthLine(Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")).substring(0,15), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(),12)

                                +"  x"+g.getDouble(g.getColumnIndexOrThrow("QTY"))+WidthLine(g.getString(g.getColumnIndexOrThrow("QTY")).length(),5)+" "

                                +WidthLine(formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE"))).length(),6)

                                +formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE")));

                        ditem=ditem+"\n"+texts1 ;
                    }
                }


                if(PrinterWidth==80)
                {
                    // On 80 mm paper the limit is 17 characters, and the padding target differs
                    // between the full-name and cut-name branches.
                    if(g.getString(g.getColumnIndexOrThrow("NAME")).length()<17) {

                        final String   texts1= Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                +WidthLine(Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(),17)

                                +"  x"+g.getDouble(g.getColumnIndexOrThrow("QTY"))+WidthLine(g.getString(g.getColumnIndexOrThrow("QTY")).length(),9)+" "

                                +WidthLine(formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE"))).length(),9)

                                +formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                        ditem=ditem+"\n"+texts1 ;
                    }
                    else
                    {

                        final String   texts1= Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                +WidthLine(Normalizer.normalize(g.getString(g.getColumnIndexOrThrow("NAME")).substring(0,17), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(),15)

                                +"  x"+g.getDouble(g.getColumnIndexOrThrow("QTY"))+WidthLine(g.getString(g.getColumnIndexOrThrow("QTY")).length(),9)+" "

                                +WidthLine(formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE"))).length(),9)

                                +formatter.format(g.getDouble(g.getColumnIndexOrThrow("PRICE")))
                                +" "+SIGNS;
                        ditem=ditem+"\n"+texts1;
                    }
                }



            }   while (g.moveToNext());
            g.close();
        }




        // The inner SELECT DISTINCT takes whole rows including id, so it only drops rows that are
        // identical in every listed column. Payments are then summed per payment name for rows
        // from date_debut onward in the current sequence.
        Cursor cc = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,DATENOW,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? GROUP BY PAIEMENTNAME ",
                new String[]{date_debut, ""+sequences});
        String dpiemements="";
        if (cc.moveToFirst()) {
            do
            {
                // Only the four known payment names fill cashs, cards, gifts and checks; any other
                // name still prints in the list, but "others" stays 0.0 in the HISTORIQUE insert.
                // A name that matches none of them leaves all four values unchanged.
                cashs=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.cash)) ? cc.getDouble(cc.getColumnIndexOrThrow("PRICE")) : cashs;
                cards=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.card)) ? cc.getDouble(cc.getColumnIndexOrThrow("PRICE")) : cards;
                gifts=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.giftc)) ? cc.getDouble(cc.getColumnIndexOrThrow("PRICE")) : gifts;
                checks=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).equalsIgnoreCase(getResources().getString(R.string.check)) ? cc.getDouble(cc.getColumnIndexOrThrow("PRICE")) : checks;
                if(PrinterWidth==58)
                {
                    // Payment names are cleaned with a fixed list of letter replacements instead
                    // of normalization, so other accented letters pass through unchanged.
                    final String   texts1=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")
                            +WidthLine(cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),15)

                            +" "+WidthLine(formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))).length(),9)

                            +formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    dpiemements=dpiemements+"\n"+texts1;
                }
                if(PrinterWidth==80)
                {
                    final String   texts1=cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e")
                            +WidthLine(cc.getString(cc.getColumnIndexOrThrow("PAIEMENTNAME")).replace("é","e").replace("ö","o").replace("ü","u").replace("ä","a").replace("è","e").length(),30)
                            +" "+WidthLine(formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE"))).length(),9)
                            +formatter.format(cc.getDouble(cc.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                    dpiemements=dpiemements+"\n"+texts1;
                }
            }   while (cc.moveToNext());
            cc.close();
        }
        final  String dpaiements=dpiemements;


        final  String    dtexts=text;

        // The closure is recorded in HISTORIQUE before anything is printed, so a printing failure
        // does not remove the row. The start date is reduced to digits, for example "2024-01-05
        // 08:30:00" becomes "20240105083000", which matches the yyyyMMddHHmmss end stamp.
        mydb.execSQL("insert into HISTORIQUE (SEQUENCE,DATESTAR,ENDSTAR,CASHS,CARDS,GIFTS,CHECKS,OTHERS,USERS) values(?,?,?,?,?,?,?,?,?);"
                ,new String[]{""+sequences,
                        startdate.getText().toString().replace(",",".").replace("-","").replace(":","").replace(" ",""),

                        date_debutx1,formatter.format(cashs),formatter.format(cards),formatter.format(gifts),formatter.format(checks),formatter.format(others),User
                });
        // IsPrinted chooses a preview-style header; otherwise the header states that the sequence
        // is closed.
        final String sequencex=IsPrinted ? "\n"+Normalizer.normalize(getResources().getString(R.string.xsecprew), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+"\n\n\n" :
                "\n"+Normalizer.normalize(getResources().getString(R.string.sequence), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+sequences+" "+getResources().getString(R.string.closed)+"\n\n\n" ;
        final String   dates=Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "")

                +" : "+startdate.getText()+"  \n"+
                getResources().getString(R.string.enddate)+" : "+month_name+"  \n"+

                getResources().getString(R.string.covers)

                +" "+getCovers()+"  \n\n"+
                getResources().getString(R.string.shop)+" : "+Shop+"  \n\n\n";
        String   items="",iem="";
        items=PrinterWidth ==58 ?
                "- - - - - - - - - - - - - - - -\n"+

                        getResources().getString(R.string.byitems)+"\n"+

                        getResources().getString(R.string.itemst)

                        +"          "
                        +getResources().getString(R.string.qty)

                        +"       "
                        +getResources().getString(R.string.amount)

                        +"\n- - - - - - - - - - - - - - - -" : items;
        iem= PrinterWidth ==58 ?
                getResources().getString(R.string.paiement)

                        +"            "
                        +getResources().getString(R.string.totalt)

                        +"\n- - - - - - - - - - - - - - - -" : iem;

        items=PrinterWidth ==80 ?
                "- - - - - - - - - - - - - - - - - - - - - - - -\n"+

                        getResources().getString(R.string.byitems)
                        +"\n"+
                        getResources().getString(R.string.itemst)
                        +"          "
                        +getResources().getString(R.string.qty)
                        +"               "
                        +getResources().getString(R.string.amount)
                        +"\n- - - - - - - - - - - - - - - - - - - - - - - -":items;

        iem=PrinterWidth ==80 ?
                getResources().getString(R.string.paiement)
                        +"                             "
                        +getResources().getString(R.string.totalt)
                        +"\n- - - - - - - - - - - - - - - - - - - - - - - -":iem;
        String lines="";
        lines=PrinterWidth ==58? "\n- - - - - - - - - - - - - - -\n":lines;
        lines=PrinterWidth ==80? "\n- - - - - - - - - - - - - - - - - - - - - - - -\n":lines;
        final String sds="\n"+getResources().getString(R.string.sales2)+sales.getText()+"\n";
        // When products are not printed, the item heading and item lines are both emptied and the
        // separator loses its leading newline.
        if(!Print_Products)
        {
            lines=PrinterWidth ==58? "- - - - - - - - - - - - - - -\n":lines;
            lines=PrinterWidth ==80? "- - - - - - - - - - - - - - - - - - - - - - - -\n":lines;
            ditem="";
        }
        final String itemsx=Print_Products ? items:"";
        // The body order is dates, payment heading, payments, discount, item heading, items,
        // separator, sales line, then the VAT block.
        final String   ticketx= dates+iem+dpaiements+Discount()+itemsx+ditem+lines+sds+Tva();
        final String  foot=dtexts+"\n\n\n\n\n";
        // getBytes() uses the platform default charset, and the strings above were reduced toward
        // ASCII so that the bytes map one to one onto printer characters.
        final byte[] dataToPrint  = ticketx.getBytes();
        final byte[] cut  = foot.getBytes();
        final byte[] header  = sequencex.getBytes();
        // These arrays are ESC/POS "select print mode" commands (ESC ! n); the third byte holds
        // the mode bits and is rewritten below, while Bold and BoldLargeDouble keep 0x00.
        byte[] Bold = { (byte)0x1B, 0x21, 0x00};
        byte[] BoldLarge = { (byte)0x1B, 0x21, 0x00};
        byte[] BoldLargeXX = { (byte)0x1B, 0x21, 0x00};
        byte[] BoldLargeDouble = { (byte)0x1B, 0x21, 0x00};

        // Bold font
        BoldLarge[2] = (byte) (0x08 | Bold[2]);

        // Each later assignment to BoldLarge[2] overwrites the earlier one, so only the last value
        // written before the socket output is used; the same holds for BoldLargeXX[2].
        BoldLarge[2] = (byte) (0x33 | Bold[2]);

        // Double
        BoldLarge[2] = (byte) (0x30 | Bold[2]);

        BoldLargeXX[2] = (byte) (0x08 | Bold[2]);

        // Large

        BoldLargeXX[2] = (byte) (0x10 | Bold[2]);

        BoldLargeXX[2] = (byte) (0x16 | Bold[2]);

        final String ipAddress=barip;
        final int portNo=barport;
        // Port 99919 marks a USB printer instead of a network one
        if(portNo==99919)
        {
            try {
                usba = new USBAdapter();
                usba.createConn(Cloture_Mobile.this);
                usba.printMessage(this,ticketx,sequencex,"",foot,"");
                usba.closeConnection(Cloture_Mobile.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            // Network printing runs on a separate thread so the socket connect and write stay off
            // the UI thread; all values used inside it are final copies taken beforehand.
            new Thread()   {
                public void run() {
                    Socket clientSocket = null;
                    try {
                        clientSocket = new Socket(ipAddress, portNo);
                        PrintWriter out;

                        // This PrintWriter is never written to; all output goes through printout
                        // on the same socket stream.
                        out = new PrintWriter(clientSocket.getOutputStream());
                        DataOutputStream printout;
                        printout = new DataOutputStream(clientSocket.getOutputStream());


                        // The order of writes is the ticket layout: a mode command, the sequence
                        // header, a mode command, the body, a mode command, the totals footer,
                        // then a final mode command before the optional cut.
                        printout.write(BoldLarge);
                        printout.write(header);
                        printout.write(BoldLargeDouble);
                        printout.write(dataToPrint);
                        printout.write(BoldLargeXX);
                        printout.write(cut);
                        printout.write(BoldLargeDouble);
                        // No cut command is sent when the configured cutter matches the manual-cut
                        // string; otherwise the command sent depends on ActiveStar().
                        if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut)))
                        {
                            if(ActiveStar().equalsIgnoreCase("Yes"))
                            {
                                // When ActiveStar() returns "Yes", ESC 'd' 2 is sent in place of
                                // the GS 'V' cut used by the other branch.
                                printout.write(0X1B);
                                printout.write('d');
                                printout.write(0X02);
                            }
                            else
                            {
                                printout.write(0x1D);  // Cut
                                printout.write('V');
                                printout.write( (char) 65);
                                printout.write( (char) 16);
                            }



                        }




                        // The stream and socket are closed only on success; when an exception is
                        // thrown they are left open and the error is only logged.
                        printout.close();
                        clientSocket.close();

                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }






                }

            }.start(); }




    }
}
