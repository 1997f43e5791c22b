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

public class Edit_valide extends Dialog implements
        android.view.View.OnClickListener {

    public Activity c;
    private String cutter = "";
    private String Pays = "";
    private String cashdrawer = "";
    public Boolean drawer = false;
    public boolean Isbig = true;

    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    private SQLiteDatabase mydb;
    public String maxlent="17";
    public String tables=null;
    public String subtotals=null;
    public String taxes=null;
    public String totals=null;
    public EditText amount;
    public EditText change;
    public DecimalFormat formatter;
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    private int barport = 9100;
    private String barip = null;
    private String Sygns = "";
    private String your_message = "";
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel  = false;
    private boolean Dtin  = false;
    private boolean Dtax = false;
    private boolean vat = false;
    public Map<String, String> Paiement_methods;


    /**
     * Builds the ticket text (header, items, totals and payments) and sends it
     * to the network printer from a background thread, then saves the ticket.
     */
    public void Print_Ticket() {
        String taxh = "";
        String time = "\n"+c.getResources().getString(R.string.paiementm)+"\n";
        String total ="";
        String tax = "";
        if (totals != subtotals) {
            total = "\n"+c.getResources().getString(R.string.subts2)+
                    WidthLine(subtotals.length(),15)+subtotals+" "+Sygns;
            tax = "\n"+c.getResources().getString(R.string.taxes2)+
                    WidthLine(taxes.length(),15)+taxes+" "+Sygns;


        }

        if(Pays != null && Pays.toString().length() != 0
                && (Pays.equalsIgnoreCase("Switzerland") || !Dtax)) {
            total = "";
            tax = "";
        }

        taxh = Tva();
        taxh=total+taxh+tax;

        String time5 = "\n"+c.getResources().getString(R.string.totals2)+
                WidthLine(totals.length(),1)+totals+" "+Sygns;
        String time6 = "\n"+time5+"\n";

        String itemd = "";
        int itemq = 0;

        Calendar cl = Calendar.getInstance();

        int sec = cl.get(Calendar.SECOND);
        int min = cl.get(Calendar.MINUTE);
        int hour = cl.get(Calendar.HOUR_OF_DAY);
        String datesec = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());

        Cursor rs3;

        if(!vat){
            rs3 = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE "
                    + "FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)} );

        }else{
            rs3 = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE "
                    + "FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)} );
        }
        if (rs3.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    if (rs3.getString(rs3.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {

                        itemd = itemd + "\n" + Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) +
                                "" + rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs3.getString(rs3.getColumnIndexOrThrow("QTY")).length(), 5) +
                                " " + WidthLine(formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                - GetSupM(rs3.getString(rs3.getColumnIndexOrThrow("NAME")),
                                rs3.getString(rs3.getColumnIndexOrThrow("NOTE")),
                                rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")))).length(), 6) +
                                formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(rs3.getString(rs3.getColumnIndexOrThrow("NAME")),
                                        rs3.getString(rs3.getColumnIndexOrThrow("NOTE")),
                                        rs3.getDouble(rs3.getColumnIndexOrThrow("QTY"))));


                    } else {


                        itemd = itemd + "\n" + Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) +
                                "" + rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs3.getString(rs3.getColumnIndexOrThrow("QTY")).length(), 5) +
                                " " + WidthLine(formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                ).length(), 6) +
                                formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE")));
                    }
                }
                if (PrinterWidth == 80) {
                    if (rs3.getString(rs3.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {

                        itemd = itemd + "\n" + Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) +
                                "" + rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs3.getString(rs3.getColumnIndexOrThrow("QTY")).length(), 9) +
                                " " + WidthLine(formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                - GetSupM(rs3.getString(rs3.getColumnIndexOrThrow("NAME")),
                                rs3.getString(rs3.getColumnIndexOrThrow("NOTE")),
                                rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")))).length(), 9) +
                                formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(rs3.getString(rs3.getColumnIndexOrThrow("NAME")),
                                        rs3.getString(rs3.getColumnIndexOrThrow("NOTE")),
                                        rs3.getDouble(rs3.getColumnIndexOrThrow("QTY"))))
                                + " "+ Sygns;


                    } else {


                        itemd = itemd + "\n" + Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(rs3.getString(rs3.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) +
                                "" + rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")) +
                                WidthLine(rs3.getString(rs3.getColumnIndexOrThrow("QTY")).length(), 9) +
                                " " + WidthLine(formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE"))
                                ).length(), 9) +
                                formatter.format(rs3.getDouble(rs3.getColumnIndexOrThrow("PRICE")))
                                + " "+ Sygns;
                    }

                }


                if (rs3.getString(rs3.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    itemd = itemd + GetSup(rs3.getString(rs3.getColumnIndexOrThrow("NAMECP")),
                            rs3.getString(rs3.getColumnIndexOrThrow("NOTE")),
                            rs3.getDouble(rs3.getColumnIndexOrThrow("QTY")));

                }

                itemq += rs3.getInt(rs3.getColumnIndexOrThrow("QTY"));


            } while (rs3.moveToNext());
        }

        String change = "";
        for (int ik = 0; ik < Paiement_method.size(); ik++) {
            Paiement_methods = Paiement_method.get(ik);
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                change = change + "\n" + Paiement_methods.get("2").replace("","")
                        .replace("","").replace("","")
                        .replace("","").replace("","")
                        .toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)
                        +" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)
                        +formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+ Sygns;
                if(this.change.getText().length()!=0){
                    change = change + "\n" + c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)
                            +" :"+WidthLine(formatter.format(Double.parseDouble(this.change.getText().toString().replace(",", "."))).length(),9)
                            +formatter.format(Double.parseDouble(this.change.getText().toString().replace(",", ".")))+" "+ Sygns;
                }
            } else {
                change = change + "\n" + Paiement_methods.get("2").replace("","")
                        .replace("","").replace("","")
                        .replace("","").replace("","")
                        .toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)
                        +" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)
                        +formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+ Sygns;

            }
        }

        String items = "" ;
        if (PrinterWidth == 58) {
            items = c.getResources().getString(R.string.ticketn)+tables+"\n"+
                    c.getResources().getString(R.string.dates)+datesec + "" +
                    c.getResources().getString(R.string.itemst) + "     " +
                    c.getResources().getString(R.string.qty) + "      " +
                    c.getResources().getString(R.string.amount) + "";

        }
        if (PrinterWidth == 80) {
            items =c.getResources().getString(R.string.ticketn)+tables+"\n"+
                    c.getResources().getString(R.string.dates)+datesec + "" +
                    c.getResources().getString(R.string.itemst) + "          " +
                    c.getResources().getString(R.string.qty) + "               " +
                    c.getResources().getString(R.string.amount) + "";

        }

        if (PrinterWidth == 58) {
            itemd = itemd + "";

        }
        if (PrinterWidth == 80) {
            itemd = itemd + "";

        }

        String itemtot = "\n"+c.getResources().getString(R.string.itemsn) + itemq + "\n";
        String tt = your_message +"\n\n";

        tt = tt +WidthLine2((header - c.getResources().getString(R.string.tnf).length())/2)
                +c.getResources().getString(R.string.tnf) ;

        if(Addrese != null  && Addrese.length() == 0) {
            Addrese = Addrese;
        } else{
            if(Dadres){
                Addrese = "\n" + WidthLine2((header - Addrese.length())/2) +Addrese  ;
            }else {
                Addrese = "" ;
            }
        }

        if(phone != null && phone.length() == 0) {
            phone = phone;
        } else{
            if(Dtel){
                phone = "  \n" + WidthLine2((header - phone.length())/2) +phone  ;
            }else {
                phone = "" ;
            }

        }

        if (Tin != null && Tin.length() == 0) {
            Tin = Tin;
        } else{
            if(Dtin){
                Tin = "\n" + WidthLine2((header - Tin.length())/2) +Tin   ;
            }else {
                Tin = "" ;
            }

        }

        String adr = Addrese + phone + Tin+"\n\n";

        String itemdinh ;

        if(!Isbig){
            itemdinh = items + itemd + itemtot;
        }else{

            itemdinh = adr + Delivery()+ items + itemd + itemtot;

        }
        String cashs = time + change;
        String paiemnts = taxh;
        String paiemnts_total = time6;
        String tt1 = tt + "\n\n\n\n\n" ;
        String printItem = itemdinh;
        byte[] sendItem = printItem.getBytes();
        byte[] sendItem4 = cashs.getBytes();
        byte[] sendItem3 = tt1.getBytes();

        int mport = barport;
        String ippr = barip;


        Thread t = new Thread() {
            public void run() {

                try {

                    Socket socket = new Socket(ippr, mport);
                    PrintWriter oStream = new PrintWriter(socket.getOutputStream());
                    DataOutputStream dos = new DataOutputStream(socket.getOutputStream());

                    byte[] cc = {};
                    byte[] bb2 = {};
                    byte[] bb3 = {};
                    byte[] bb4 = {};

                    String stx = "";

                    if (Shop.length() != 0) {
                        stx = WidthLine2((Hshop - Shop.length())/2)
                                +Shop ;

                    }

                    if (Dshop) {
                        stx=stx;
                    } else {
                        stx= "";
                    }


                    bb2[2] = (byte) (cc[2] | 0x08);
                    bb2[2] = (byte) (cc[2] | 0x33);
                    bb2[2] = (byte) (cc[2] | 0x30);

                    bb3[2] = (byte) (cc[2] | 0x08);
                    bb3[2] = (byte) (cc[2] | 0x10);
                    bb3[2] = (byte) (cc[2] | 0x16);

                    dos.write((
                            "\n").getBytes());

                    if(Isbig){
                        printPhoto2(socket);
                        dos.write(bb2);
                        dos.write(stx.getBytes());

                    }

                    dos.write(bb4);
                    dos.write(sendItem);
                    dos.write(bb4);
                    dos.write(paiemnts.getBytes());
                    dos.write(bb2);
                    dos.write(paiemnts_total.getBytes());
                    dos.write(bb4);
                    dos.write(sendItem4);
                    dos.write(bb3);
                    dos.write(sendItem3);

                    // Automatic paper cut: Star printers use ESC d, others GS V
                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {

                        if (ActiveStar().equalsIgnoreCase(
                                "Yes")) {
                            dos.write(0x1B);
                            dos.write(0x64);
                            dos.write(0x02);
                        } else {
                            dos.write(0x1D);
                            dos.write(0x56);
                            dos.write(65);
                            dos.write(16);
                        }
                    }

                    if (drawer) {

                        if (cashdrawer.equalsIgnoreCase("Notdefined")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("Notopen")) {

                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            dos.write(new byte[]{});
                        } else {
                            if (ActiveStar().equalsIgnoreCase("Yes")) {
                                dos.write(new byte[]{});
                            } else {
                                dos.write(new byte[]{});
                            }
                        }
                    }

                    dos.close();
                    socket.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        };
        t.start();

        SaveTicket();

    }

}
