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
import java.util.Date;
import java.util.Locale;

public class Cloture extends BaseActivity  {
    private Button close;
    private SQLiteDatabase mydb;
    private String User;
    public String date_debut ="";
    private boolean Print_Products=true;
    private EditText startdate;
    private Button xuser;
    public TextView sales;
    private String taxess,subs,totals;
    private DecimalFormat formatter;
    public int PrinterWidth;
    private String SIGNS,cutter;
    private int sequences;
    private USBAdapter usba;
    private int barport;
    private String barip;

    // Builds the per-user report (items, payments, totals) and sends it to the USB or network printer.
    public void Print_TicketUser(){

        final String subtotal =  "\n"+getResources().getString(R.string.subts3)+ WidthLine(subs.length(),12) + subs +" "+ SIGNS;
        String tax1 = "\n--------------------------------\n"+ getResources().getString(R.string.taxes3)+WidthLine(taxess.length(),12)  + taxess +" "+SIGNS;
        String totalSales =  "\n--------------------------------\n"+getResources().getString(R.string.totalsales3)+ WidthLine(totals.length(),12) + totals +" "+SIGNS;
        final String totalPayment_ =  Normalizer.normalize(getResources().getString(R.string.totalpayment2), Normalizer.Form.NFD);
        // NFD splits an accented letter into a base letter plus a mark, and removing non-ASCII
        // characters keeps the base letter, so é becomes e. The printer is sent plain ASCII this
        // way.
        final String totalPayment = totalPayment_.replaceAll("[^\\p{ASCII}]", "");
        // tvg_ and tvg each call PaiementUsers(sequences), and neither is used in the output built
        // below.
        String tvg_ =WidthLine(formatter.format(PaiementUsers(sequences)).toString().length(),10);
      final String tvg =       String.valueOf(formatter.format(PaiementUsers(sequences)));

        String ToatalCashes_ =  Normalizer.normalize(getResources().getString(R.string.totalcashes2), Normalizer.Form.NFD);
        String CountCashes = ToatalCashes_.replaceAll("[^\\p{ASCII}]", "");
        String CountCash =WidthLine(formatter.format(PaiementUsers2(sequences)).toString().length(),10)+String.valueOf(formatter.format(PaiementUsers2(sequences)))+" "+SIGNS;
        String ToatalCashes = "\n--------------------------------\n"+ CountCashes+CountCash;

        final String theTotal =subtotal+tax1+totalSales+ToatalCashes+"\n";
        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);

        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        Date newDates = Calendar.getInstance().getTime();
        String reportDates = dfs.format(newDates);
        String xItems ="";
        String xItems2 ="";
        String products ="";
        String paiements ="";
        // Rows whose name starts with the discount or extra prefix are left out by the NOT LIKE
        // prefix + "%" patterns. Quantity and price are summed per NAME, so each product prints
        // once per user and sequence.
        Cursor cursors = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? AND NAME NOT LIKE ? AND NAME NOT LIKE ? GROUP By NAME",
                new String[]{String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User), getResources().getString(R.string.disc)+"%", getResources().getString(R.string.extra_holy)+"%"});
        if ( cursors.moveToFirst() )  {

            do  {
                String cashTotal;
                if (PrinterWidth==58) {
                    // On 58 mm paper, names of 16 characters or more are cut to their first 15, so
                    // the quantity column stays aligned. Shorter names are padded to 15 instead of
                    // 12.
                    if( cursors.getString(cursors.getColumnIndexOrThrow("NAME")).length() >=16){


                        // The name is cut before NFD normalization. An accented character then
                        // splits into a base letter plus a combining mark, and the mark is removed
                        // by the non-ASCII strip, so the printed name can be shorter than 15.
                        xItems = Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")).substring(0, 15), Normalizer.Form.NFD);
                        cashTotal = xItems.replaceAll("[^\\p{ASCII}]", "");


                        String row = "\n" + cashTotal

                                + WidthLine(cashTotal.toString().length(), 12) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))+ WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(String.valueOf(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))).length(), 6) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")));
                        products += row;

                    }else{

                        xItems = Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD);
                        String row = "\n" + xItems.replaceAll("[^\\p{ASCII}]", "")


                                + WidthLine(xItems.replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(String.valueOf(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))).length(), 6) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")));
                        products += row;
                    }
                }

                if (PrinterWidth==80) {
                    // On 80 mm paper, names of 17 characters or more are cut to exactly 17
                    // characters.
                    if( cursors.getString(cursors.getColumnIndexOrThrow("NAME")).length() >=17){

                        xItems2 = Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")).substring(0, 17), Normalizer.Form.NFD);
                        cashTotal = xItems2.replaceAll("[^\\p{ASCII}]", "");

                        String row = "\n" + cashTotal

                                + WidthLine(cashTotal.toString().length(), 15) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))+ WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(String.valueOf(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))).length(), 9) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                        products += row;

                    }else{

                        xItems2 = Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD);
                        String row = "\n" + xItems2.replaceAll("[^\\p{ASCII}]", "")


                                + WidthLine(xItems2.replaceAll("[^\\p{ASCII}]", "").toString().length(), 17) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(String.valueOf(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))).length(), 9) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;
                        products += row;
                    }
                }
            }  while (cursors.moveToNext());
        }else{
            products ="";
        }




        // DISTINCT over IDTICKET together with the other selected columns removes only rows that
        // are identical in every column. The IN subquery limits payments to tickets this user rang
        // up in the same sequence since date_debut.
        Cursor cash = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id,DATENOW, PRICE,PAIEMENTNAME,SEQUENCE FROM PAIEMENT ) t WHERE DATENOW >=? AND SEQUENCE=? AND IDTICKET in (SELECT  IDTICKET FROM RECIEPT  WHERE DATENOW >=? AND SEQUENCE=? AND USERS=? GROUP BY IDTICKET) GROUP BY PAIEMENTNAME ",
                new String[]{String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(date_debut), String.valueOf(sequences), String.valueOf(User)});



        if (cash.moveToFirst()) {

            do  {
                    String cashNames;
                    if (PrinterWidth==58) {
                        // Payment names are handled by hand-replacing five accented letters
                        // instead of NFD. Any other non-ASCII character goes to the printer
                        // unchanged.
                        cashNames = (cash.getString(cash.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e"));
                        String row = "\n" + cashNames
                                + WidthLine((cash.getString(cash.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e")).length(), 15) + " " +  WidthLine(String.valueOf(formatter.format(cash.getDouble(cash.getColumnIndexOrThrow("PRICE")))).length(), 9) + formatter.format(cash.getDouble(cash.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;

                        paiements += row;
                    }
                    if (PrinterWidth==80) {
                        cashNames = (cash.getString(cash.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e"));
                        String row = "\n" + cashNames
                                + WidthLine((cash.getString(cash.getColumnIndexOrThrow("PAIEMENTNAME")).replace("\u00e9", "e").replace("\u00f6", "o").replace("\u00fc", "u").replace("\u00e4", "a").replace("\u00e8", "e")).length(), 30) + " " +  WidthLine(String.valueOf(formatter.format(cash.getDouble(cash.getColumnIndexOrThrow("PRICE")))).length(), 9) + formatter.format(cash.getDouble(cash.getColumnIndexOrThrow("PRICE")))+" "+SIGNS;

                        paiements += row;
                    }

            }  while (cash.moveToNext());
        }else{
            paiements ="";
        }
        String printIDXUSER = "\n" + Normalizer.normalize(getResources().getString(R.string.xuser), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+ " : "+sequences+"\n\n\n";

        String titledate = Normalizer.normalize(getResources().getString(R.string.startdate), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+" : "+startdate.getText()+"  \n"+getResources().getString(R.string.waiter)+"  "+User+"  \n\n\n";
        String title="",title_paiement="";
        if(PrinterWidth==58) {
            title = "- - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byitems) +"\n"+ getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "       " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - -";
            title_paiement = getResources().getString(R.string.paiement)+ "            " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - -";
        }
        if(PrinterWidth==80) {
            title = "- - - - - - - - - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.byitems) +"\n"+ getResources().getString(R.string.itemst) + "          " + getResources().getString(R.string.qty) + "               " + getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
            title_paiement = getResources().getString(R.string.paiement)+ "                             " + getResources().getString(R.string.totalt) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String lastli="";
        if(PrinterWidth==58) {
            lastli = "\n- - - - - - - - - - - - - - -\n";

        }
        if(PrinterWidth==80) {
            lastli = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";

        }
        String sa_les ="\n"+getResources().getString(R.string.sales2)+ sales.getText()+"\n";



        // When product printing is off, the item title and rows are emptied. The closing rule
        // loses its leading newline because no product line comes before it.
        if (!Print_Products){

            if(PrinterWidth==58) {
                lastli = "- - - - - - - - - - - - - - -\n";

            }
            if(PrinterWidth==80) {
                lastli = "- - - - - - - - - - - - - - - - - - - - - - - -\n";

            }

            products ="";
            title="";
        }
        final String printITEMS=title;

        final String printXUSER=printIDXUSER;
        // Section order on paper: start date and waiter, payments, discount, item list, rule,
        // sales, VAT. The totals block and the X-user header are sent as separate buffers.
        final String thetotal=titledate+title_paiement+paiements+Discount()+printITEMS+products+lastli+sa_les+Tva();
        // The trailing newlines feed the paper past the cutter before the cut command is sent.
        final String printTOTAL= theTotal+"\n\n\n\n\n";

        // getBytes() uses the platform default charset. Most text was reduced to ASCII above, so
        // the bytes generally match what the printer expects.
        final byte[] buf1 = thetotal.getBytes();
        final byte[] buf2 = printTOTAL.getBytes();
        final byte[] buf3 = printXUSER.getBytes();
        final byte[] xSize = new byte[]{0x1b, '!', 0x00};
        byte[] smallText   = new byte[] {27, 33, 0};
        byte[] smallTxt   = new byte[] {27, 33, 0};
        byte[] largeText   = new byte[] {27, 33, 0};

        // ESC ! print modes: header line, body (normal), totals
        smallText[2] = (byte) (xSize[2] | 0x30);
        largeText[2] = (byte) (xSize[2] | 0x16);

                // Port 99919 is above the TCP port range (0 to 65535), so it can only act as a
                // flag: it sends the report to the USB printer instead of opening a socket.
                if(barport== 99919){

                    try{
                        usba = new USBAdapter();
                        usba.createConn(Cloture.this);
                        usba.printMessage(Cloture.this,thetotal,printIDXUSER,"",printTOTAL,"");
                        usba.closeConnection(Cloture.this);

                    }catch (Exception e){
                        e.printStackTrace();

                    }

                }else{


                    final String ipAddress=barip;

                        int PrinterPOS =barport;

                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {

                                    // Socket I/O runs on a separate thread because Android throws
                                    // NetworkOnMainThreadException when the network is used on the
                                    // UI thread. Failures are only printed, so the user gets no
                                    // sign that nothing was printed.
                                    Socket socket = new Socket(ipAddress,PrinterPOS);

                                    PrintWriter out = new PrintWriter(socket.getOutputStream());
                                    DataOutputStream printout = new DataOutputStream(socket.getOutputStream());
                                    // The write order sets the layout: the mode byte comes first,
                                    // then the text in that mode. The result is user header,
                                    // normal body, totals in a different mode, and a reset to
                                    // normal before the cut.
                                    printout.write(smallText);
                                    printout.write(buf3);
                                    printout.write(smallTxt);
                                    printout.write(buf1);
                                    printout.write(largeText);
                                    printout.write(buf2);
                                    printout.write(smallTxt);

                                    // The cut is sent only when the cutter setting differs from
                                    // the manual-cut string. The comparison ignores case.
                                    if(!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                                        // When ActiveStar() returns "Yes", the cut is the three
                                        // bytes 27, 100, 2 (ESC d 2). Otherwise it is GS V 65 16:
                                        // a partial cut after feeding 16 units.
                                        if (ActiveStar().equalsIgnoreCase("Yes")) {

                                            printout.write(27);
                                            printout.write(100);
                                            printout.write(2);
                                        } else {

                                            printout.write(0x1D); //GS
                                            printout.write(0x56); //V
                                            printout.write(65);  //partial-cut
                                            printout.write(16);

                                        }
                                    }
                                    printout.close();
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
